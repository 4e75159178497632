/*
 * Shows a full-screen guide overlay for the webtoon reader that tells the user which view mode is
 * active. onCreateView inflates the layout, binds the icon and label by hand, and gets the reader
 * view model scoped to the activity, so it shares state with the reader screen. onViewCreated then
 * wires the observers. Each time the viewer changes, the settings observer is registered again, so
 * the icon reflects both the view type and the viewer's row direction.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.ui.binding.FrameItemBinding
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonReaderSettings
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonViewer
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReader

class WebtoonReaderGuideView : BelnovexView<FrameItemBinding>() {

    /**
     * Activity-scoped view model assigned in onCreateView; setView must run after that, or the
     * lateinit access throws.
     */
    private lateinit var jvmWebtoonReader: JVMWebtoonReader


    private fun setView() {
        with(binding) {
            // Consume every touch so it doesn't reach the reader underneath
            frameSecond.setOnTouchListener { _: View, _: MotionEvent ->
                true
            }

            jvmWebtoonReader.jeWebtoonViewerLiveData.observe(viewLifecycleOwner, Observer {
                // Removing earlier settings observers first stops each viewer emission from
                // stacking another observer, and the new lambda captures the latest viewer as it.
                jvmWebtoonReader.settingsLiveData.removeObservers(viewLifecycleOwner)
                jvmWebtoonReader.settingsLiveData.observe(viewLifecycleOwner, Observer { settings ->
                    if(settings.viewType == JEWebtoonReaderSettings.ViewType.SCROLL) {
                        imageIcon.setImageResource(R.drawable.ddd_webtoon_guide_scroll_icon)
                        label.text = "스크롤"
                    } else {
                        // In paged mode, PAGERIGHT gets the horizontal icon and any other row type
                        // gets the reversed one.
                        if(it.rowType == JEWebtoonViewer.RowType.PAGERIGHT)
                            imageIcon.setImageResource(R.drawable.ddd_webtoon_guide_horizontal_icon)
                        else
                            imageIcon.setImageResource(R.drawable.ddd_webtoon_guide_reverse_horizontal_icon)
                        label.text = "페이지"
                    }
                })
            })
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_webtoon_reader_guide, container, false)
        val layout = view as FrameLayout
        // Tracks which lookup is pending, so the exception names the first child that is missing.
        var missingId = R.id.viewtype_icon
        val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.viewtype_icon)
        if (icon != null) {
            missingId = R.id.viewtype_text
            val text = ViewBindings.findChildViewById<TextView>(view, R.id.viewtype_text)
            if (text != null) {
                // The root FrameLayout is passed for two binding fields.
                binding = FrameItemBinding(layout, layout, icon, text)
                val activity: FragmentActivity = requireActivity()
                jvmWebtoonReader = ViewModelProvider(activity).get(JVMWebtoonReader::class.java)
                return binding.root
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here because viewLifecycleOwner is only available once onCreateView has returned a
        // view.
        setView()
    }
}
