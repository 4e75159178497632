/*
 * Dispatches one click to one of six unrelated screen actions chosen by kind, reading its
 * receivers from the three untyped constructor arguments. Each branch casts target, second and
 * third to the types its kind expects, so a listener built with mismatched arguments throws
 * ClassCastException when clicked. The actions report an ebook row click to the adapter, pick the
 * register sort in the reader panel, highlight a web view selection, start a purchase, open the
 * book viewer, or rebuild the member-info phone section from stored preferences. Kotlin Ref cells
 * passed in let a branch read or write a variable it shares with the code that built the listener.
 */
package app.ebook

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchase
import com.belnovex.mobile.bookdetail.BookDetailDialogModel
import com.belnovex.mobile.bookdetail.DialogAlert
import app.ebook.model.DBEbookRecord as EbookRecord
import app.ui.binding.BookDetailBinding
import app.ui.binding.ContentLayoutBinding
import app.booklist2.InfoMemberFragment
import app.text.Preferences
import app.animation.ReaderSettingsPanel
import app.prefs.PrefsHelper
import app.ebook.binding.SortOptionViews
import kotlin.jvm.internal.Ref

/**
 * Click listener shared by several screens; [kind] selects the action.
 */
class ActionClickListener(
    val target: Any,
    val kind: Int,
    val second: Any,
    val third: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = target as EbookRecordAdapter
                val holder = second as EbookRecordAdapter.ItemViewHolder
                val data = third as EbookRecord
                // adapterPosition is passed as is, so it is NO_POSITION (-1) when the holder is no
                // longer bound; nothing happens if checkListener is null.
                adapter.checkListener?.onRecordClicked(holder.adapterPosition, data)
            }
            1 -> {
                val panel = target as ReaderSettingsPanel
                val views = second as SortOptionViews
                val sortSelected = third as Ref.ObjectRef<String>
                // The choice is persisted first, then mirrored into the caller's shared Ref cell,
                // and refreshSort runs last, after both already hold REGISTER.
                Preferences.saveValue(panel.context, "SORT_HIGHLIGHT", "REGISTER")
                // Grey marks the unselected option and black the selected one.
                views.sortOtherText.setTextColor(Color.parseColor("#B3B3B3"))
                views.sortRegisterText.setTextColor(Color.parseColor("#000000"))
                sortSelected.element = "REGISTER"
                panel.refreshSort()
            }
            2 -> {
                val webView = target as FolioWebView
                val highlightControls = second as LinearLayout
                val functionControls = third as LinearLayout
                Log.v("FolioWebView", "-> onClick -> underlineHighlight")
                // The style argument 5 goes straight to the web view; afterwards the highlight
                // toolbar is hidden and the function toolbar takes its place.
                webView.highlightSelection(5)
                highlightControls.visibility = View.GONE
                functionControls.visibility = View.VISIBLE
            }
            3 -> {
                val activity = target as ActivityBookDetailPurchase
                val binding = second as BookDetailBinding
                val context = third as Context
                activity.purchase()
            }
            // The dialog is read from the shared Ref at click time, so it is whatever the creator
            // last stored there and may be null.
            4 -> {
                (second as BookDetailDialogModel).openBookViewer(
                    (target as Ref.ObjectRef<DialogAlert?>).element,
                    third as Map<String, String>
                )
            }
            else -> {
                val fragment = target as InfoMemberFragment
                val activity = second as FragmentActivity
                val memberBinding = third as ContentLayoutBinding
                fragment.hideKeyboard()
                // post defers the scroll until the view's queued work, such as a pending layout,
                // has run, so it reaches the new bottom; with no fragment view nothing scrolls.
                fragment.view?.post { memberBinding.topScrollView.fullScroll(View.FOCUS_DOWN) }

                val removeDash = "-"
                // Dashes are stripped, so a stored 123-456 becomes 123456; the raw key is read
                // again below to test whether any phone is stored.
                val userPhone1 = PrefsHelper.getString(activity, "str_user_hp")
                    .replace(removeDash, "", false)
                // True only when str_email_register is exactly N; any other value sends control
                // into the else-if chain.
                val emailRegister = PrefsHelper.getString(activity, "str_email_register") == "N"
                val binding = memberBinding

                // Two layouts result. Certification layout: stored phone hidden, certification
                // block shown with the new-number field prefilled, change button hidden, certify
                // button shown. Display layout: stored phone and change button shown, cancel and
                // certification hidden. With a stored phone, str_sms_auth N picks certification
                // and any other value picks display, whichever way this outer test went, so the
                // outer test matters only when no phone is stored.
                if (emailRegister) {
                    if (PrefsHelper.getString(activity, "str_user_hp").isNotEmpty()) {
                        if (PrefsHelper.getString(activity, "str_sms_auth") == "N") {
                            binding.etextInfoMemberPhone.visibility = View.GONE
                            binding.etextInfoMemberPhone.text = userPhone1
                            binding.phoneCertification.visibility = View.VISIBLE
                            binding.newPhoneNumber.setText(userPhone1)
                            binding.changePhoneNumber.visibility = View.GONE
                            binding.doNewPhoneNumberCetification.visibility = View.VISIBLE
                        } else {
                            binding.etextInfoMemberPhone.visibility = View.VISIBLE
                            binding.etextInfoMemberPhone.text = userPhone1
                            binding.changePhoneNumber.visibility = View.VISIBLE
                            binding.cancleChangePhoneNumber.visibility = View.GONE
                            binding.phoneCertification.visibility = View.GONE
                        }
                    } else {
                        // Email flag N with no stored phone always gets the display layout.
                        binding.etextInfoMemberPhone.visibility = View.VISIBLE
                        binding.etextInfoMemberPhone.text = userPhone1
                        binding.changePhoneNumber.visibility = View.VISIBLE
                        binding.cancleChangePhoneNumber.visibility = View.GONE
                        binding.phoneCertification.visibility = View.GONE
                    }
                } else if (PrefsHelper.getString(activity, "str_user_hp").isNotEmpty()) {
                    if (PrefsHelper.getString(activity, "str_sms_auth") == "N") {
                        binding.etextInfoMemberPhone.visibility = View.GONE
                        binding.etextInfoMemberPhone.text = userPhone1
                        binding.phoneCertification.visibility = View.VISIBLE
                        binding.newPhoneNumber.setText(userPhone1)
                        binding.changePhoneNumber.visibility = View.GONE
                        binding.doNewPhoneNumberCetification.visibility = View.VISIBLE
                    } else {
                        binding.etextInfoMemberPhone.visibility = View.VISIBLE
                        binding.etextInfoMemberPhone.text = userPhone1
                        binding.changePhoneNumber.visibility = View.VISIBLE
                        binding.cancleChangePhoneNumber.visibility = View.GONE
                        binding.phoneCertification.visibility = View.GONE
                    }
                } else if (PrefsHelper.getString(activity, "str_user_is_member_verify") == "N") {
                    binding.etextInfoMemberPhone.visibility = View.VISIBLE
                    binding.etextInfoMemberPhone.text = userPhone1
                    binding.changePhoneNumber.visibility = View.VISIBLE
                    binding.cancleChangePhoneNumber.visibility = View.GONE
                    binding.phoneCertification.visibility = View.GONE
                } else {
                    binding.etextInfoMemberPhone.visibility = View.GONE
                    binding.etextInfoMemberPhone.text = userPhone1
                    binding.phoneCertification.visibility = View.VISIBLE
                    binding.newPhoneNumber.setText(userPhone1)
                    binding.changePhoneNumber.visibility = View.GONE
                    binding.doNewPhoneNumberCetification.visibility = View.VISIBLE
                }

                // These resets run in every branch. They clear any auth step in progress and set
                // phoneAuthDone back to "N", even where cancleChangePhoneNumber was already hidden
                // above.
                binding.phoneCertificationConfirm.visibility = View.GONE
                binding.cancleChangePhoneNumber.visibility = View.GONE
                binding.imageExtra2.visibility = View.GONE
                binding.textLabel4.visibility = View.GONE
                binding.frameExtra.visibility = View.GONE
                // The send button label is set back to the same fixed text, whatever a previous
                // send changed it to, and the typed code field is emptied.
                binding.smsSendCetification.text = "인증받기"
                binding.newPhoneCertificationNumber.setText("")
                fragment.phoneAuthDone = "N"
            }
        }
    }
}
