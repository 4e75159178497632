/*
 * A fragment for writing a message to the reader named in its arguments. onAttach registers the
 * back handling, onCreateView builds the view binding by hand and fetches the activity-scoped view
 * model and the receiver name, and onViewCreated wires the views, so setView relies on both
 * earlier steps. On open it asks the view model whether the receiver can be messaged: status 0
 * shows the returned text in a state label, and a hidden label plus non-blank text enables
 * sending. Back press and the cancel icon share one rule: close at once when the draft is empty,
 * otherwise confirm in a bottom dialog first.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import app.ui.binding.ReaderCommentMessageBinding

import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderComment

import kotlinx.coroutines.launch

class ReaderCommentMessage: Fragment() {

    private lateinit var binding: ReaderCommentMessageBinding
    /**
     * Obtained through ViewModelProvider(requireActivity()), so every fragment of the same
     * activity shares this instance; it is set only in onCreateView.
     */
    lateinit var jvmReaderComment: JVMReaderComment
    /**
     * Shown in the header and passed as the receiver to both view model calls.
     */
    var receivedNickname: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The callback is tied to this fragment's lifecycle, so it stops intercepting back once
        // the fragment is destroyed; it reads binding, which exists only after onCreateView.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Any non-empty draft, even whitespace, asks first; the first dialog button does
                // nothing and keeps the draft, the second removes the fragment.
                if (binding.messageContent.text.isNotEmpty()) {
                    activity?.let {
                        BelnovexAlertDialog.showBottomDialog(
                            context = it,
                            message = "쪽지 작성을 그만두시겠어요?\n작성된 내용은 저장되지 않고 삭제됩니다" ,
                            firstBtnAction = {},
                            secondBtnAction = {
                                parentFragmentManager.beginTransaction().remove(this@ReaderCommentMessage).commit()
                            }
                        )
                    }
                } else {
                    parentFragmentManager.beginTransaction().remove(this@ReaderCommentMessage).commit()
                }
            }
        })
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, saveInstanceState: Bundle?): View {
        val rootView: View = layoutInflater.inflate(R.layout.fragment_reader_comment_message, viewGroup, false)

        // Id of the view currently looked up, reported if it is missing
        var missingId = R.id.message_content
        // Lookups are nested so that missingId always names the first absent view, e.g. if
        // message_state is missing the throw reports message_state, not message_content.
        val messageContent = ViewBindings.findChildViewById<EditText>(rootView, R.id.message_content)
        if (messageContent != null) {
            missingId = R.id.message_send_btn
            val messageSendBtn = ViewBindings.findChildViewById<TextView>(rootView, R.id.message_send_btn)
            if (messageSendBtn != null) {
                missingId = R.id.message_state
                val messageState = ViewBindings.findChildViewById<TextView>(rootView, R.id.message_state)
                if (messageState != null) {
                    missingId = R.id.receiving_message_name
                    val receivingMessageName = ViewBindings.findChildViewById<TextView>(rootView, R.id.receiving_message_name)
                    if (receivingMessageName != null) {
                        missingId = R.id.top_container
                        // top_container is only checked for presence; the binding does not keep
                        // it.
                        if (ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.top_container) != null) {
                            missingId = R.id.write_cancel
                            val writeCancel = ViewBindings.findChildViewById<ImageView>(rootView, R.id.write_cancel)
                            if (writeCancel != null) {
                                // The layout root must be a ConstraintLayout, or this cast throws.
                                binding = ReaderCommentMessageBinding(
                                    rootView as ConstraintLayout,
                                    messageContent,
                                    messageSendBtn,
                                    messageState,
                                    receivingMessageName,
                                    writeCancel
                                )

                                jvmReaderComment = ViewModelProvider(requireActivity())[JVMReaderComment::class.java]
                                receivedNickname = arguments?.getString("receiverNickname").toString()

                                return binding.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after onCreateView, because setView reads binding, jvmReaderComment and
        // receivedNickname.
        setView()
    }

    private fun setView() {
        with(binding) {
            receivingMessageName.text = receivedNickname

            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled with the
            // fragment.
            if (activity != null) {
                lifecycleScope.launch {
                    // Status 0 shows the response text; any other status hides the label with
                    // INVISIBLE, which keeps its space, and that hidden state is what later allows
                    // sending.
                    jvmReaderComment.getMessageSendable(receivedNickname) { apiResponse ->
                        apiResponse.let { response ->
                            when (response.status) {
                                0 -> {
                                    messageState.visibility = View.VISIBLE
                                    messageState.text = response.message
                                }
                                else -> {
                                    messageState.visibility = View.INVISIBLE
                                }
                            }
                        }
                    }
                }
            }

            // Routed through the companion function so the icon and back press follow the same
            // close rule.
            writeCancel.setOnClickListener { onWriteCancelClicked(binding, this@ReaderCommentMessage, it) }

            // it is the context here; the send click lambda below names its parameter _ so that it
            // still means this context for the color and toast calls.
            context?.let {
                messageContent.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {

                    }

                    override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // Example: label visible after status 0 keeps the button disabled for any
                        // text; label hidden and text "  " is blank, so disabled; label hidden and
                        // "hi" enables it.
                        if (messageState.visibility != View.INVISIBLE || messageContent.text.isBlank()) {
                            messageSendBtn.setTextColor(ContextCompat.getColor(it, R.color.ddd_disabled_30))
                            messageSendBtn.isEnabled = false
                        } else {
                            messageSendBtn.setTextColor(ContextCompat.getColor(it, R.color.ddd_secondary_d_blue_70))
                            messageSendBtn.isEnabled = true

                            // The text is read when the button is clicked, not when this listener
                            // is set.
                            messageSendBtn.setOnClickListener { _ ->
                                jvmReaderComment.sendMessage(receivedNickname, messageContent.text.toString()) {
                                    // The toast and the removal happen only inside the callback
                                    // handed to sendMessage.
                                    BelnovexToast.showToast(context = it, message = "쪽지를 발송했어요")
                                    parentFragmentManager.beginTransaction().remove(this@ReaderCommentMessage).commit()
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    // The static forms the merged click dispatchers call; the listeners above go through them too.
    companion object {
        /**
         * Removes the given fragment through its parentFragmentManager; the view argument is not
         * read.
         */
        fun onWriteCancelClicked(binding: ReaderCommentMessageBinding, fragment: ReaderCommentMessage, v: View?) {
            with(fragment) {
                with(binding) {
                    // Uses isNotEmpty, unlike the send check's isBlank, so a whitespace-only draft
                    // that cannot be sent still asks for confirmation.
                    if (messageContent.text.isNotEmpty()) {
                        activity?.let {
                            BelnovexAlertDialog.showBottomDialog(
                                context = it,
                                message = "쪽지 작성을 그만두시겠어요?\n작성된 내용은 저장되지 않고 삭제됩니다" ,
                                firstBtnAction = {},
                                secondBtnAction = {
                                    parentFragmentManager.beginTransaction().remove(fragment).commit()
                                }
                            )
                        }
                    } else {
                        parentFragmentManager.beginTransaction().remove(fragment).commit()
                    }
                }
            }
        }
    }
}
