package scroll

import android.view.View
import android.widget.TextView
import com.belnovex.mobile.view.setting.ActivitySettingV2
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Result of the settings screen's update check: with an update on Play the update button shows
 * (its click opens the store page), otherwise the up-to-date text does.
 */
class AutoScrollCheckListener(
    private val activity: ActivitySettingV2,
    private val versionAction: TextView,
    private val updateCheck: TextView
) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            versionAction.visibility = View.VISIBLE
            versionAction.setOnClickListener(activity.itemClickListener)
            updateCheck.visibility = View.GONE
        } else {
            versionAction.visibility = View.GONE
            updateCheck.visibility = View.VISIBLE
        }
    }
}
