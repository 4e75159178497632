/*
 * Inflates the detail header and wires seven header buttons to listeners that each get this
 * fragment. When the host activity supplies detail info, it also fills the title, the writer and
 * the image. Each onResume starts a 3-second zoom of the header image to 110%. resetAnimation
 * cancels that zoom and puts the scale back to 1, and animating tracks whether a zoom is running.
 */
package app.booklist2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import app.util.GlideUtils
import org.json.JSONObject

/**
 * Full-height book detail header for Belnovex-born works: the work's own image
 * (joaraborn_img_file1) with the title, the writer and the header buttons.
 */
class BookDetailFragment : Fragment() {

    /** True while the header image is zooming in. */
    var animating = false

    /**
     * Null until onCreateView runs; both animation methods return early while it is null.
     */
    private var headerImage: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_main_bookdetail_info_jb, container, false)
        headerImage = view.findViewById(R.id.iview_bookdetail_jb_image)
        view.findViewById<View>(R.id.tview_bookdetail_jb_exit).setOnClickListener(ExitDetailClickListener(this))
        view.findViewById<View>(R.id.tview_bookdetail_jb_home).setOnClickListener(HomeClickListener(this))
        view.findViewById<View>(R.id.tview_bookdetail_jb_giftbox).setOnClickListener(GiftboxClickListener(this))
        view.findViewById<View>(R.id.tview_bookdetail_jb_ssn).setOnClickListener(SsnButtonClickListener(this))
        view.findViewById<View>(R.id.tview_bookdetail_jb_more).setOnClickListener(PopupClickListener(this))
        view.findViewById<View>(R.id.tview_bookdetail_jb_vote).setOnClickListener(CriticismVoteClickListener(this))
        view.findViewById<View>(R.id.tview_bookdetail_jb_vote_notice).setOnClickListener(VoteNoticeClickListener(this))

        // With no detail info the texts and the image keep whatever the layout gives them.
        val info = getItemBookDetailInfo()
        if (info != null) {
            view.findViewById<TextView>(R.id.tview_bookdetail_jb_subject).text = info.subject
            view.findViewById<TextView>(R.id.tview_bookdetail_jb_writer).text = info.writer_name
            GlideUtils.getGlideRequests(requireContext()).load(info.joaraborn_img_file1).into(headerImage!!)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and animates from the image's current scale. If the image already
        // sits at 1.1, nothing visibly changes, but animating stays true until the 3 seconds end.
        playAnimation()
    }

    /**
     * Null when the fragment is detached or the host is not an ActivityBookDetail; the safe cast
     * covers both cases.
     */
    fun getItemBookDetailInfo(): ItemBookDetailInfo? =
        (activity as? ActivityBookDetail)?.getBookDetailInfo()

    /**
     * The "book" object of the detail response.
     */
    fun getBookData(): JSONObject = getItemBookDetailInfo()?.bookDetailChapter ?: JSONObject()

    /**
     * Zooms the header image slowly in; the app bar resets it when fully expanded again.
     */
    fun playAnimation() {
        val image = headerImage ?: return
        animating = true
        // withEndAction runs only when the animation ends normally. A cancel skips it, which is
        // why resetAnimation clears animating itself.
        image.animate().scaleX(1.1f).scaleY(1.1f).setDuration(3000L)
            .withEndAction { animating = false }
            .start()
    }

    fun resetAnimation() {
        val image = headerImage ?: return
        // Cancelling first keeps a running zoom from overwriting the scale set below.
        image.animate().cancel()
        image.scaleX = 1f
        image.scaleY = 1f
        animating = false
    }
}
