package app.reader.listeners

import android.widget.Toast
import com.gallelio.ui.activity.FolioActivity
import com.belnovex.mobile.R

class RecommendResultCallback(val activity: FolioActivity) : (Boolean, Int) -> Unit {
    override fun invoke(result: Boolean, index: Int) {
        // A false result is shown as "already recommended". Success sets the same icon
        // EbookDataHandler uses when recommended holds.
        if (result) {
            val resId =  R.drawable.viewer_top_recommend_on_btn
            activity.binding.menuBar.recommendButton.setImageResource(resId)

            Toast.makeText(activity, "추천하였습니다.", Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(activity, "해당 작품은 이미 추천하였습니다.", Toast.LENGTH_SHORT).show()
        }
    }
}
