/*
 * Runs the support-coupon screen. onCreateView inflates the layout, keeps the binding, gets the
 * activity-scoped WalletViewModel and loads the base request parameters. onViewCreated then fills
 * in the nickname, cash and mana text, picks theme icons and reloads the grade image on each
 * walletLiveData emission. binding and requestParams are public because SubmitCouponAction reads
 * and changes them, so onCreateView must have run before that action is invoked.
 */
package app.itemshop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ebook.ReaderDialogClickListener
import app.inapp.WalletViewModel
import app.prefs.PrefsHelper
import app.ui.binding.CouponSupportBinding
import com.bumptech.glide.Glide
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.retrofit.RetrofitRequester

class CouponFragment : Fragment() {
    /**
     * Starts empty and is replaced in onCreateView by the base parameters, and SubmitCouponAction
     * later adds buy_count to it.
     */
    var requestParams: MutableMap<String, String> = HashMap()
    var binding: CouponSupportBinding? = null
    lateinit var viewModelItemShop: WalletViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val inflated = CouponSupportBinding.bind(inflater.inflate(R.layout.ddd_itemshop_support_coupon, container, false))
        binding = inflated
        viewModelItemShop =
            ViewModelProvider(requireActivity()).get(WalletViewModel::class.java)
        requestParams = RetrofitRequester.getBaseParameter(requireContext())

        return inflated.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.binding!!

        binding.apply {
            // The fields are blanked first, and they are refilled below only when the fragment
            // still has an activity.
            nickname.text = ""
            cashText.text = ""
            manaText.text = ""
        }

        viewModelItemShop.walletLiveData.observe(viewLifecycleOwner) {
            // A null emission is ignored, so the image already loaded stays in place.
            val profileResult = it ?: return@observe

            val url = profileResult.gradeImageUrl.toString()

            activity?.let { context ->
                Glide.with(context)
                    .load(url)
                    .into(binding.userStatus)
            }
        }


        activity?.let { context ->
            binding.nickname.text = PrefsHelper.getString(context, "str_user_nickname")
            binding.cashText.text = WalletViewModel.getCashText(context)
            binding.manaText.text = WalletViewModel.getManaText(context)
            // The icons are chosen once here, so a theme change takes effect only when the view is
            // created again.
            val isDark = context.isDarkMode()
            val black = binding.manaIcon
            val won = binding.wonIcon
            if(isDark) {
                won.setImageResource(R.drawable.ddd_ico_won_dark)
                black.setImageResource(R.drawable.ddd_ico_mana_dark)
            }else{
                won.setImageResource(R.drawable.ddd_ico_won)
                black.setImageResource(R.drawable.ddd_ico_mana)
            }
        }

        // The purchase button is handed to ReaderDialogClickListener with mode 6, this binding and
        // the fragment.
        val callClickEvent = ReaderDialogClickListener(6, binding, this)
        binding.purchaseButton.setOnClickListener(callClickEvent)
    }

    companion object {
        const val DEFAULT_INT = 0
    }

}
