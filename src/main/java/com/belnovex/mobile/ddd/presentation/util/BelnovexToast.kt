/*
 * Shows custom-layout toasts one at a time from a first-in, first-out queue. showToast enqueues a
 * toast and starts the chain only when nothing is showing. Each shown toast posts an expiry on the
 * main looper. That expiry cancels the toast and, if the toast is still current, shows the next
 * one in the queue. cancelAll resets the queue, the flag and the current toast together.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.belnovex.mobile.R
import java.util.LinkedList

object BelnovexToast {

    data class ToastInfo(
        val context: Context,
        val message: String,
        val length: Long?
    )

    private val toastQueue: LinkedList<ToastInfo> = LinkedList()
    /**
     * The flag is true from the first show until the queue is found empty or cancelAll runs, and
     * it stops showToast from starting a second chain.
     */
    private var isShowingToast = false
    private var currentToast: Toast? = null

    fun showToast(context: Context?, message: String?, length: Long? = null) {
        if (context == null || message == null) return

        toastQueue.add(ToastInfo(context, message, length))

        if (!isShowingToast) {
            showNextToast()
        }
    }

    private fun showNextToast() {
        if (toastQueue.isEmpty()) {
            isShowingToast = false
            return
        }

        isShowingToast = true
        val (context, message, length) = toastQueue.poll()

        currentToast?.cancel()
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.ddd_belnovex_toast, null)
        val messageText = layout.findViewById<TextView>(R.id.message)
        messageText.text = message

        val toast = Toast(context)
        // The next toast waits length milliseconds, or 2000 when length is null, whatever this
        // system duration is.
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.setGravity(
            Gravity.BOTTOM or Gravity.FILL_HORIZONTAL,
            0,
            context.dpToPx(50F)
        )
        toast.view = layout
        toast.show()
        currentToast = toast

        val delay = length ?: 2000L
        Handler(Looper.getMainLooper()).postDelayed({
            onToastExpired(toast)
        }, delay)
    }

    private fun onToastExpired(toast: Toast) {
        toast.cancel()
        // Ignored unless still current, since cancelAll or a newer toast may have replaced it.
        if (currentToast != toast) return
        currentToast = null
        showNextToast()
    }

    /**
     * An expiry already posted for the cancelled toast still runs later but is ignored.
     */
    fun cancelAll() {
        currentToast?.cancel()
        currentToast = null
        toastQueue.clear()
        isShowingToast = false
    }
}
