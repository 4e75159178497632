/*
 * Shows a vertical list of webtoon page images, one row per URL. setBitmapList stores the URLs and
 * publishes the page count to jvmWebtoonReader. When jvmWebtoonReader.scrollAdapterBitmapList is
 * still empty, it also starts one download per URL through getBitmapFromURL. Each finished
 * download is written into that shared map under its index, after which its row is refreshed and
 * movePage receives the index. bind reads the same map, so a row shows the image, a failure label
 * or an empty image depending on what the map holds for its position.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webtoon

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.ImageRowBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.dpToPx
import com.belnovex.mobile.ddd.presentation.util.isValidGlideContext
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WebtoonReaderScrollAdapter(
    private val activity: Activity?,
    internal val jvmWebtoonReader: JVMWebtoonReader,
    internal val movePage: (position: Int?) -> Unit = {}
) : RecyclerView.Adapter<WebtoonReaderScrollAdapter.ViewHolder>() {
    // Page URLs in display order; the index of each URL is also its key in
    // scrollAdapterBitmapList, and getItemCount stays zero until setBitmapList fills this.
    private var imageList: List<String> = emptyList()

    override fun getItemCount(): Int = imageList.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.webtoon_reader_scroll_adapter_item, parent, false)
        val layout = view as LinearLayout
        // id of the child view that is looked up next, reported if it is missing
        var missingId = R.id.img_item
        val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.img_item)
        if (imageView != null) {
            missingId = R.id.img_load_fail
            val textView = ViewBindings.findChildViewById<TextView>(view, R.id.img_load_fail)
            if (textView != null) {
                return ViewHolder(ImageRowBinding(imageView, layout, textView))
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    internal suspend fun getBitmapFromURL(urlString: String): Bitmap? {
        // Connecting and decoding run on the IO dispatcher, so a caller on the main thread only
        // suspends here instead of blocking.
        return withContext(Dispatchers.IO) {
            // Any exception while opening, connecting or decoding leaves this null, so a failed
            // page yields null rather than an error; decodeStream can also return null for data it
            // cannot decode.
            var bitmap: Bitmap? = null
            try {
                val urlConnection =
                    URL(urlString).openConnection()
                val httpConn = urlConnection as HttpURLConnection
                try {
                    httpConn.doInput = true
                    httpConn.connect()
                    val inputStream = httpConn.inputStream
                    bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    // Disconnect runs even when reading or decoding throws.
                    httpConn.disconnect()
                }
            } catch (ignore: Exception) {
            }
            bitmap
        }
    }

    fun setBitmapList(imageList: List<String>) {
        this.imageList = imageList
        jvmWebtoonReader.totalPageLiveData.value = imageList.size
        // Downloads start only while the shared map is empty; if it already holds entries, no
        // requests are made and movePage gets null instead of an index.
        if (1 > jvmWebtoonReader.scrollAdapterBitmapList.size) {
            for (i in imageList.indices) {
                // Each page gets its own coroutine, so pages finish in any order; storing the
                // result, notifyItemChanged and movePage all run on the main thread once the IO
                // work returns, and a failed page is still stored as a null value under its index.
                CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                    val url = imageList[i]
                    val b = getBitmapFromURL(url)
                    jvmWebtoonReader.scrollAdapterBitmapList[i] = b
                    notifyItemChanged(i)
                    movePage(i)
                }
            }
        } else {
            movePage(null)
        }
    }

    inner class ViewHolder(private val binding: ImageRowBinding) :
        RecyclerView.ViewHolder(binding.rowLayout) {

        fun bind(position: Int) {
            // Indexing the map gives null both for a page still loading and for one that failed;
            // containsKey below tells these apart.
            val bitmap = jvmWebtoonReader.scrollAdapterBitmapList[position]
            // Only the first row gets 44 dp of top padding, and only when an activity is present;
            // other rows reset to zero because holders are reused.
            if (0 == position) {
                binding.rowIcon.setPadding(
                    0,
                    if (null != activity) activity.dpToPx(44f)
                    else 0, 0, 0
                )
            } else {
                binding.rowIcon.setPadding(0, 0, 0, 0)
            }

            // Without a usable activity nothing below runs, so the row keeps whatever image and
            // visibility it last had.
            if (null != activity && activity.isValidGlideContext()) {
                binding.rowIcon.setImageBitmap(null)
                val labelView = binding.rowLabel
                val iconView = binding.rowIcon
                if (null == bitmap) {
                    // A present key with a null value means the download finished and failed, so
                    // the failure label replaces the image; a missing key means loading is
                    // pending, so the empty image stays visible.
                    if (jvmWebtoonReader.scrollAdapterBitmapList.containsKey(position)) {
                        iconView.visibility = View.GONE
                        labelView.visibility = View.VISIBLE
                    } else {
                        iconView.visibility = View.VISIBLE
                        labelView.visibility = View.GONE
                    }
                } else {
                    iconView.visibility = View.VISIBLE
                    labelView.visibility = View.GONE
                    val display =
                        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                            .defaultDisplay
                    val metrics = DisplayMetrics()
                    display.getMetrics(metrics)
                    // Glide limits the decoded width to twice the screen width and keeps the
                    // original height, then fits the bitmap centered; on a 1080 px wide screen the
                    // width bound is 2160.
                    Glide.with(activity)
                        .load(bitmap)
                        .fitCenter()
                        .override(metrics.widthPixels * 2, Target.SIZE_ORIGINAL)
                        .into(iconView)
                }
            }
        }
    }
}
