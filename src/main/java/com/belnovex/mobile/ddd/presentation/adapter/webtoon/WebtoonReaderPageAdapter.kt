/*
 * Shows reader pages in a RecyclerView, one image per item or two per item when the shared
 * JVMWebtoonReader is in two-page mode. setBitmapList stores the URL list. When the reader's
 * pageAdapterBitmapList is empty, it downloads each image in the background into that map, then
 * refreshes the matching item and calls movePage as each download finishes. onCreateViewHolder
 * picks a single or paired layout. ViewHolder.bind maps an item position to image indices, reads
 * their bitmaps from the shared map, and shows the image, an empty view while loading, or the
 * failure text. Touches on the images are forwarded to gesture detectors that are assigned from
 * outside.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webtoon

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide
import android.widget.LinearLayout
import app.ui.binding.ZoomImageBinding
import app.ui.binding.ZoomImagePairBinding
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.isValidGlideContext
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReader

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * movePage receives the index of each image as its download completes, or null when the bitmaps
 * were already stored.
 */
class WebtoonReaderPageAdapter(
    private val activity: Activity?,
    private val jvmWebtoonReader : JVMWebtoonReader,
    private val movePage : (Int?) -> Unit = {}
) : RecyclerView.Adapter<WebtoonReaderPageAdapter.ViewHolder>() {

    // URLs in page order; index i here is also the key i in pageAdapterBitmapList.
    var imageList: List<String> = emptyList()

    // Receives touches on single-page images. In two-page mode the left and right detectors
    // receive them instead, chosen by side and isRowTypePageLeft. A detector left null simply
    // drops the event.
    var gestureDetector : GestureDetector? = null
    var leftGestureDetector : GestureDetector? = null
    var rightGestureDetector : GestureDetector? = null

    // Runs on the IO dispatcher and returns null on any exception or when the stream cannot be
    // decoded, so callers store null as the marker of a failed page.
    private suspend fun getBitmapFromURL(urlString: String): Bitmap? {
        return withContext(Dispatchers.IO) {
            var bitmap: Bitmap? = null
            try {
                val url = URL(urlString)

                (url.openConnection() as HttpURLConnection).run {
                    try {
                        doInput = true
                        connect()
                        bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                        return@withContext bitmap
                    } finally {
                        // Runs after the return as well, so the connection is released whether
                        // decoding succeeds or throws.
                        disconnect()
                    }
                }
            } catch (e: Exception) {
                return@withContext null
            }
        }
    }

    override fun getItemCount(): Int {

        return if (jvmWebtoonReader.isTwoPage) {
            // Two images per item, rounded up; without a first page, item 0 holds image 0 alone.
            // For example, 6 images give 3 items with a first page and 4 without; 5 give 3.
            imageList.size / 2 + if (imageList.size % 2 != 0 || (jvmWebtoonReader.isTwoPageWithoutFirstPage && imageList.isNotEmpty())) 1 else 0
        }  else {
            imageList.size
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setBitmapList(imageList: List<String>) {
        this@WebtoonReaderPageAdapter.imageList = imageList
        // Both branches give the image count, because getItemCount returns imageList.size outside
        // two-page mode. For example, 5 images in two-page mode report 5, not 3.
        jvmWebtoonReader.totalPageLiveData.value = if (jvmWebtoonReader.isTwoPage) this@WebtoonReaderPageAdapter.imageList.size else getItemCount()

        // 위치값 기억하기위해 & pageAdapterBitmapList 저장하기위해 CoroutineScope(Dispatchers.Main).launch 사용
        if (jvmWebtoonReader.pageAdapterBitmapList.isEmpty()) {
            // Downloads run only when the shared map is empty, so an adapter given an already
            // filled map reuses those bitmaps and just calls movePage(null). Each image gets its
            // own coroutine on Main; the fetch itself switches to IO. The put, the notification
            // and movePage run back on Main, in whatever order the downloads finish.
            for (i in imageList.indices) {
                CoroutineScope(Dispatchers.Main).launch {
                    getBitmapFromURL(imageList[i]).apply {
                        // A null result is still put, so containsKey tells a failed page (key with
                        // null) apart from one still loading (no key).
                        jvmWebtoonReader.pageAdapterBitmapList.put(i, this)
                        // In two-page mode the item that holds image i is refreshed, mapped as in bind.
                        this@WebtoonReaderPageAdapter.notifyItemChanged(if (jvmWebtoonReader.isTwoPageWithFirstPage) i / 2 else if (jvmWebtoonReader.isTwoPageWithoutFirstPage) (i + 1) / 2 else i)
                        // Called once per finished image, not once per list.
                        movePage.invoke(i)
                    }
                }
            }
        } else {
            movePage.invoke(null)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // The layout is fixed by isTwoPage when the holder is created, while bind casts the
        // binding by the current mode. Holders built under one mode therefore cannot be rebound
        // after the mode changes.
        return if (jvmWebtoonReader.isTwoPage) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.webtoon_reader_two_page_adapter_item, parent, false)
            // The binding is assembled from views looked up by id, so these ids must exist in the
            // inflated layout.
            ViewHolder(
                ZoomImagePairBinding(
                    view as LinearLayout, view.findViewById(R.id.empty_touch_view), view.findViewById(R.id.first_img_item),
                    view.findViewById(R.id.first_img_load_fail), view.findViewById(R.id.second_img_item), view.findViewById(R.id.second_img_load_fail)
                ),
                this
            )
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.webtoon_reader_page_adapter_item, parent, false)
            ViewHolder(
                ZoomImageBinding(view as LinearLayout, view.findViewById(R.id.img_item), view.findViewById(R.id.img_load_fail)),
                this
            )
        }
    }

    // Binds one item from the stored bitmaps and never downloads. Items stay empty until
    // setBitmapList's coroutines put their results and notify.
    inner class ViewHolder(binding: ViewBinding, adapter: WebtoonReaderPageAdapter) : RecyclerView.ViewHolder(binding.root) {
        private val binding = binding
        private val adapter = adapter

        fun bind(position: Int) {
            // Used only in single-page mode, where the position is the image index.
            val bitmap = jvmWebtoonReader.pageAdapterBitmapList[position]

            if (jvmWebtoonReader.isTwoPage) {
                // Index of the item's first image: 2p with a first page, 2p-1 without, and 0 for
                // item 0. For example, item 3 shows image 6 with a first page or image 5 without.
                val previousPosition = when(position) {
                    0 -> {
                        0
                    }
                    else -> {
                        when(jvmWebtoonReader.isTwoPageWithFirstPage) {
                            true -> {
                                position * 2
                            }
                            else -> {
                                position * 2 - 1
                            }
                        }
                    }
                }
                val previousBitmap = jvmWebtoonReader.pageAdapterBitmapList[previousPosition]
                // -1 means there is no second page at this position
                val nextPosition = if (jvmWebtoonReader.isTwoPageWithFirstPage) {
                    // With a first page the second image is 2p+1, except on the last item of an
                    // odd count; for example, 5 images make item 2 show image 4 alone. Without a
                    // first page, item 0 has no second image and item p shows 2p.
                    when(position) {
                        (itemCount - 1) -> {
                            if (imageList.size % 2 != 0) {
                                -1
                            } else {
                                position * 2 + 1
                            }
                        }
                        else -> {
                            position * 2 + 1
                        }
                    }
                } else {
                    when(position) {
                        0 -> {
                            -1
                        }
                        else -> {
                            position * 2
                        }
                    }
                }
                // Looks up -1 when there is no second image. setBitmapList only puts indices of
                // the list, so this takes the still-loading branch and the bottom view stays
                // empty.
                val nextBitmap = jvmWebtoonReader.pageAdapterBitmapList[nextPosition]

                (binding as ZoomImagePairBinding).apply {
                    dividerView.apply {
                        // The divider shows only on the lone first item without a first page. It
                        // consumes every touch and routes it to the same detector the bottom image
                        // would use.
                        when (position == 0 && !jvmWebtoonReader.isTwoPageWithFirstPage) {
                            true -> {
                                visibility = View.VISIBLE
                                setOnTouchListener { _, event ->
                                    if (jvmWebtoonReader.isRowTypePageLeft) {
                                        leftGestureDetector?.onTouchEvent(event)
                                    } else {
                                        rightGestureDetector?.onTouchEvent(event)
                                    }
                                    true
                                }
                            }
                            else -> {
                                visibility = View.GONE
                            }
                        }
                    }

                    // Scale types are set only for this direction; otherwise the views keep the
                    // scale types they already have.
                    if (jvmWebtoonReader.isRowTypePageLeft) {
                        imageTop.scaleType = ImageView.ScaleType.FIT_START
                        imageBottom.scaleType = ImageView.ScaleType.FIT_END
                    }

                    // When the activity is null or not valid for Glide, images and captions keep
                    // their previous state.
                    if(activity != null && this@WebtoonReaderPageAdapter.activity.isValidGlideContext()) {
                        // Cleared first so a recycled view does not show the previous item's page
                        // while the new one loads or fails.
                        imageTop.setImageBitmap(null)
                        imageBottom.setImageBitmap(null)

                        // Null with a key present means the download failed, so the caption
                        // replaces the image. Null with no key means the page is still loading,
                        // and the empty image stays visible until notifyItemChanged rebinds.
                        when (previousBitmap == null) {
                            true -> {
                                when {
                                    jvmWebtoonReader.pageAdapterBitmapList.containsKey(previousPosition) -> {
                                        imageTop.visibility = View.GONE
                                        captionTop.visibility = View.VISIBLE
                                    }
                                    else -> {
                                        imageTop.visibility = View.VISIBLE
                                        captionTop.visibility = View.GONE
                                    }
                                }
                            }
                            else -> {
                                imageTop.visibility = View.VISIBLE
                                captionTop.visibility = View.GONE

                                Glide.with(this@WebtoonReaderPageAdapter.activity).load(previousBitmap).into(imageTop)
                            }
                        }

                        when (nextBitmap == null) {
                            true -> {
                                when {
                                    jvmWebtoonReader.pageAdapterBitmapList.containsKey(nextPosition) -> {
                                        imageBottom.visibility = View.GONE
                                        captionBottom.visibility = View.VISIBLE
                                    }
                                    else -> {
                                        imageBottom.visibility = View.VISIBLE
                                        captionBottom.visibility = View.GONE
                                    }
                                }
                            }
                            else -> {
                                imageBottom.visibility = View.VISIBLE
                                captionBottom.visibility = View.GONE

                                Glide.with(this@WebtoonReaderPageAdapter.activity).load(nextBitmap).into(imageBottom)
                            }
                        }
                    }

                    // Caps pinch zoom at four times, and double-tap handling is cleared on both
                    // images.
                    imageTop.maximumScale = 4f
                    imageBottom.maximumScale = 4f

                    imageTop.setOnDoubleTapListener(null)
                    imageBottom.setOnDoubleTapListener(null)

                    // The top image feeds the right detector when isRowTypePageLeft and the left
                    // detector otherwise; the bottom image does the reverse. Unlike single-page
                    // mode, touches pass on whatever the zoom scale.
                    imageTop.setOnCustomTouchListener { _, event ->
                        if (jvmWebtoonReader.isRowTypePageLeft) {
                            rightGestureDetector?.onTouchEvent(event)
                        } else {
                            leftGestureDetector?.onTouchEvent(event)
                        }
                    }
                    imageBottom.setOnCustomTouchListener { _, event ->
                        if (jvmWebtoonReader.isRowTypePageLeft) {
                            leftGestureDetector?.onTouchEvent(event)
                        } else {
                            rightGestureDetector?.onTouchEvent(event)
                        }
                    }
                }
            } else {
                (binding as ZoomImageBinding).apply {
                    val activity = this@WebtoonReaderPageAdapter.activity
                    when {
                        // Same loaded, failed or loading choice as in two-page mode, keyed by the
                        // position itself.
                        activity != null && activity.isValidGlideContext() -> {
                            zoomImage.setImageBitmap(null)
                            when (bitmap == null) {
                                true -> {
                                    when {
                                        jvmWebtoonReader.pageAdapterBitmapList.containsKey(position) -> {
                                            zoomImage.visibility = View.GONE
                                            titleText.visibility = View.VISIBLE
                                        }
                                        else -> {
                                            zoomImage.visibility = View.VISIBLE
                                            titleText.visibility = View.GONE
                                        }
                                    }
                                }
                                else -> {
                                    zoomImage.visibility = View.VISIBLE
                                    titleText.visibility = View.GONE

                                    // fitCenter scales the bitmap to fit inside the view while
                                    // keeping its aspect ratio.
                                    Glide.with(activity).load(bitmap).fitCenter()
                                        .into(zoomImage)
                                }
                            }
                        }
                    }
                    // These settings and the listener are applied on every bind, replacing those
                    // from the item previously bound to this holder.
                    zoomImage.maximumScale = 4f
                    zoomImage.setOnDoubleTapListener(null)
                    zoomImage.setOnCustomTouchListener { _, event ->
                        // gestures only pass through while the page is not zoomed in
                        if (zoomImage.scale <= 1.0) {
                            gestureDetector?.onTouchEvent(event)
                        }
                    }
                }
            }
        }
    }
}
