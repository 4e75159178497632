/*
 * Mode 0 restores the reader settings to their defaults. It saves a fresh ReaderConfig, reloads it
 * into the host activity and refreshes the dialog. It then resets brightness to 50 and paging to
 * scroll, closes the dialog and broadcasts a settings-changed event. Any other mode applies theme
 * TYPE2.
 */
package app.ui

import android.view.View
import android.widget.Toast
import app.config.ReaderConfig
import app.event.ReaderSettingsChangedEvent
import app.text.ReaderUtils
import com.gallelio.ui.activity.FolioActivity

class ResetSettingsClickListener(
    private val dialog: EbookSettingsDialog,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode) {
            0 -> {
                val defaultConfig = ReaderConfig()
                // The defaults are saved before loading, so the activity receives the stored
                // values; if loading returns null, a new default is used instead. The cast below
                // requires a FolioActivity host.
                ReaderUtils.ConfigStore.saveConfig(dialog.requireContext(), defaultConfig)
                (dialog .activity as FolioActivity).config =
                    ReaderUtils.ConfigStore.loadConfig(dialog.requireContext()) ?: ReaderConfig()

                dialog.refreshSettingsUi()

                // 바로 적용
                dialog.listener?.onSettingsChanged(ReaderConfig())

                dialog.setBrightness(50)
                dialog.setPageType("SCROLL")
                if (dialog.requireActivity() is FolioActivity)  {
                    Toast.makeText(dialog.context, "설정이 초기화 되었습니다.", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                    (dialog.activity as FolioActivity).setPageDirection(ReaderConfig.ReaderOrientation.VERTICAL)
                }
                // The event is posted last, after saving and the UI updates, so subscribers read
                // the reset state.
                org.greenrobot.eventbus.EventBus.getDefault().post(ReaderSettingsChangedEvent())
            }
            else -> {
                dialog.setTheme("TYPE2")
            }
        }
    }
}
