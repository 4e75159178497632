/*
 * Runs the voucher purchase screen. It binds the layout by hand, loads the user's balances,
 * coupons and products, and starts or resumes in-app billing. onViewCreated sets up the request
 * parameters before initPayment, then wires the click handlers and sends the status and coupon
 * requests whose listeners fill the screen. Choosing a coupon updates the shared requestParams map
 * and the bonus line. The purchase button either runs the coupon purchase directly or asks the
 * callback to register billing info and then rebuilds payment.
 */
package app.itemshop

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.belnovex.mobile.ApplicationBELNOVEX
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEPaymentEvent
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.requester.RetrofitPay
import app.inapp.AutochargeStatusListener
import app.inapp.EmptyAction
import app.inapp.InAppPayModel
import app.inapp.MembershipCouponListener
import app.inapp.ProductInfo
import app.inapp.PurchaseErrorHandler
import app.inapp.PurchaseRegisterHandler
import app.inapp.QueryInAppProductsAction
import app.inapp.WalletViewModel
import app.util.StringHelpers
import app.prefs.PrefsHelper
import app.ui.binding.ItemShopBinding
import app.ui.binding.PurchaseItemBinding
import java.util.HashMap
import java.util.Locale

/**
 * Also acts as a SubscriptionCallback, where a cancel rebuilds the payment model through
 * initPayment.
 */
class ItemShopVoucherFragment : Fragment() , SubscriptionCallback {
    companion object {
        const val ZERO = 0
    }

    lateinit var binding: ItemShopBinding
    lateinit var inAppPayModel: InAppPayModel
    lateinit var adapter: PurchaseItemAdapter
    /**
     * Products matched by product id in onPurchaseClickListener; cleared on each onViewCreated
     * before new products arrive.
     */
    val items: ArrayList<ProductInfo> = arrayListOf()
    lateinit var viewModelItemShop: WalletViewModel
    var sourceActivity: String? = null
    /**
     * labels, couponCodes and bonusPercents are parallel lists: one position picks a coupon's
     * display text, its code and its bonus rate in selectCoupon.
     */
    var labels = ArrayList<String>()
    val couponCodes = ArrayList<String>()
    val bonusPercents = ArrayList<String>()
    val names = ArrayList<String>()
    /**
     * Index into couponCodes read when the purchase button is pressed; it starts at the first
     * coupon.
     */
    var selectedIndex: Int = 0
    /**
     * Shared by the purchase handler and the coupon request. onViewCreated replaces it with the
     * base parameters, with coupon_code starting empty, and selectCoupon later overwrites
     * coupon_code.
     */
    var requestParams: MutableMap<String, String> = HashMap()
    /**
     * Both are kept as strings and parsed with toFloat in updateBonusText, so they must hold
     * numeric text; baseAmount also forms the product id voucher_<baseAmount>.
     */
    var baseAmount: String = "0"
    var bonusPercent: String = "0"
    var callback: ItemShopDialogHelper? = null

    // Shows the coupon at [position] and applies its code and bonus rate
    fun selectCoupon(position: Int, view: TextView) {
        // All three lists are read at the same index, so position must be valid for each of them.
        view.text = labels[position]
        bonusPercent = bonusPercents[position]
        requestParams["coupon_code"] = couponCodes[position]
        updateBonusText()
    }

    override fun onConfirm() {

    }

    override fun onCancel() {
        // Cancelling rebuilds the payment model and registers the purchase handlers again from
        // scratch.
        initPayment()
    }

    private fun initPayment() {
        val activity = requireActivity()
        val context = requireContext()
        // A fresh model is created on every call, so the handlers set below are attached to this
        // instance only.
        inAppPayModel = InAppPayModel.create(activity, context)
        // The handler is built with the current requestParams. Only a true result switches the
        // screen to the result panel; a false one changes nothing here.
        val purchaseHandler = PurchaseRegisterHandler(inAppPayModel, requestParams) { bool->
            if (bool) {
                val itemName = inAppPayModel.shopVoucher.title
                binding.includeItemshopResult.apply {
                    purchaseLayout.visibility = View.VISIBLE
                    // Hides the pre-purchase wrapper so only the result panel remains visible.
                    binding.llayoutWrapBefore.visibility = View.GONE

                    val isDarkMode: Boolean = this@ItemShopVoucherFragment.activity?.isDarkMode() == true
                    if (isDarkMode) {
                        tickImage.setImageResource(R.drawable.ddd_card_tick_night)
                    } else {
                        tickImage.setImageResource(R.drawable.ddd_card_tick)
                    }

                    itemText.visibility = View.VISIBLE
                    val text = SpannableStringBuilder(itemName)
                    // Removes the literal prefix word and its trailing space from the title, so
                    // only the rest is colored blue; a title made of that word followed by 100
                    // colors just 100.
                    val blueText = itemName.replace("딱지 ", "")
                    StringHelpers.colorFirstMatch(text, blueText, "#4386dc")
                    itemText.text = text

                    commentText.text =
                        "구매해주셔서 감사합니다.\n이제 편안하게 미리내의 유료 서비스를\n이용하실 수 있습니다.\n미리내와 함께 즐거운 시간되시길 바랍니다"

                    // The result button hands off to the dialog callback and does nothing if no
                    // callback is set.
                    purchaseButton.setOnClickListener {
                        callback?.onPurchaseSuccess()
                    }
                }
            }
        }

        inAppPayModel.apply {
            payHelper.onPurchaseCallback = purchaseHandler
            payHelper.onFailure = PurchaseErrorHandler(
                this,
                context,
                EmptyAction
            )

            // Runs before any billing connection, whatever the stored value checked below.
            retryPendingVerifications()

            val currentContext = this@ItemShopVoucherFragment.requireContext()
            // Billing is only set up when the stored integer under this key is above ZERO;
            // otherwise the model is created but never connected.
            if (PrefsHelper.getInt(
                    ApplicationBELNOVEX.requireInstance(),
                    "sp_key_in_app_request_data"
                ) > ZERO
            ) {
                initBillingClient("", "", false)

                payHelper.connectBillingClient(
                    QueryInAppProductsAction(
                        inAppPayModel,
                        currentContext
                    )
                )
            }
        }
    }

    /**
     * Shows or hides the bottom bar and the pre-purchase wrapper together; onViewCreated starts
     * with both hidden.
     */
    fun setProgressVisible(isVisibility: Boolean) {
        with(binding) {
            if (isVisibility) {
                clayoutBottom.visibility = View.VISIBLE
                llayoutWrapBefore.visibility = View.VISIBLE
            } else {
                clayoutBottom.visibility = View.GONE
                llayoutWrapBefore.visibility = View.GONE
            }
        }
    }

    /**
     * The bonus count is baseAmount times bonusPercent over 100, shown with two decimals: a base
     * of 5000 and a rate of 10 give 5000 × 0.1 = 500.00. Non-numeric strings make toFloat throw.
     */
    fun updateBonusText() {
        val bonus = bonusPercent.toFloat() / 100
        val bonusAmount = (baseAmount.toFloat() * bonus)
        val bonusText = "* 추가적립되는 딱지는 ${"%.2f".format(bonusAmount)} 장입니다."
        binding.bonusVoucher.text = bonusText
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.ddd_itemshop_voucher, container, false)
        // Every required child is looked up in turn; the id of the first missing one is reported
        var id = R.id.bonus_voucher
        // run is inline, so the return of binding.root leaves onCreateView with the finished
        // binding, while a return@run only exits this block and reaches the throw below.
        run {
            val bonusVoucher = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.clayoutBottom
            val clayoutBottom = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.container
            // container, title and tv_content are only checked for presence and are not passed
            // into the binding.
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.ddd_ico_mana
            val dddIcoMana = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.ddd_ico_won
            val dddIcoWon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.first_pay
            val firstPay = ViewBindings.findChildViewById<LottieAnimationView>(view, id) ?: return@run
            id = R.id.image_ticket_banner
            val imageTicketBanner = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.include_itemshop_result
            val includeItemshopResult = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            // The included result layout gets its own binding, which initPayment's success handler
            // later fills.
            val purchaseItemBinding = PurchaseItemBinding.bind(includeItemshopResult)
            id = R.id.iviewQues
            val iviewQues = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.layout_ticket_banner
            val layoutTicketBanner = ViewBindings.findChildViewById<CardView>(view, id) ?: return@run
            id = R.id.llayoutPop
            val llayoutPop = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutPurchase
            val llayoutPurchase = ViewBindings.findChildViewById<Button>(view, id) ?: return@run
            id = R.id.llayoutSpinnerWrap
            val llayoutSpinnerWrap = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutWrap
            val llayoutWrap = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutWrapBefore
            val llayoutWrapBefore = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.rView
            val rView = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.spinner
            val spinner = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = androidx.media.R.id.title
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_content
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewMemberStatus
            val tviewMemberStatus = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewMemberStatus2
            val tviewMemberStatus2 = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewNoblessStatus
            val tviewNoblessStatus = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewUser
            val tviewUser = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.userStatus
            val userStatus = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run

            // The root view must be a ConstraintLayout, or this cast throws.
            binding = ItemShopBinding(
                view as ConstraintLayout, bonusVoucher, clayoutBottom, dddIcoMana,
                dddIcoWon, firstPay, imageTicketBanner, purchaseItemBinding, iviewQues,
                layoutTicketBanner, llayoutPop, llayoutPurchase, llayoutSpinnerWrap,
                llayoutWrap, llayoutWrapBefore, rView, spinner, tviewMemberStatus,
                tviewMemberStatus2, tviewNoblessStatus, tviewUser, userStatus
            )
            // Scoped to the activity, so this view model lives as long as the activity rather than
            // this fragment.
            viewModelItemShop = ViewModelProvider(requireActivity()).get(WalletViewModel::class.java)
            return binding.root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the payment model created by the latest initPayment when the view goes away.
        inAppPayModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must come before initPayment, because the purchase handler is built with whatever
        // map requestParams holds at that moment.
        requestParams = RetrofitRequester.getBaseParameter(requireContext())
        requestParams["coupon_code"] = ""
        items.clear()
        setProgressVisible(false)
        initPayment()

        binding.apply {
            llayoutPurchase.setOnClickListener {
                onPurchaseClickListener()
            }
        }
        val activity = activity
        sourceActivity = activity?.intent?.getStringExtra("activity")

        // The autocharge status request uses its own fresh parameter map, separate from
        // requestParams.
        val params = RetrofitRequester.getBaseParameter(requireContext())
        RetrofitPay().postAutochargeCashMemberStatus(params,
            AutochargeStatusListener(context, PageTextUpdater(this, EmptyCallback))
        )
        // Cleared first so no placeholder text from the layout shows before the nickname and
        // balances are filled in below.
        binding.tviewUser.text = ""
        binding.tviewMemberStatus.text = ""
        binding.tviewMemberStatus2.text = ""

        // Observed with viewLifecycleOwner so updates stop when the view is destroyed.
        viewModelItemShop.walletLiveData.observe(viewLifecycleOwner, ProductImageLoader(this@ItemShopVoucherFragment, binding))

        // The ticket banner is shown only when a cash bitmap is available; otherwise it keeps its
        // layout visibility.
        JEPaymentEvent.getInstance().getCashBitmap()?.let {
            binding.layoutTicketBanner.visibility = View.VISIBLE
            binding.imageTicketBanner.setImageBitmap(it)
        }

        val activityUser = activity
        val iviewQues = binding.iviewQues

        if (activityUser != null) {
            binding.tviewUser.text = PrefsHelper.getString(activityUser, "str_user_nickname")
            val isFirstPay = PrefsHelper.getBoolean(activityUser, "is_first_pay")
            val isForeign = PrefsHelper.getString(activityUser, "str_user_is_foreign").uppercase(
                Locale.ROOT)

            // The first-pay animation is hidden when the flag is false or the user is marked
            // foreign; uppercasing lets a stored lowercase y match too.
            if (isFirstPay == false || isForeign == "Y") {
                binding.firstPay.visibility = View.GONE
            }

            val isDarkMode: Boolean = activityUser.isDarkMode()
            if (isDarkMode) {
                binding.dddIcoWon.setImageResource(R.drawable.ddd_ico_won_dark)
                binding.dddIcoMana.setImageResource(R.drawable.ddd_ico_mana_dark)
                iviewQues.setImageResource(R.drawable.ddd_icon_info_gray_dark)
            } else {
                binding.dddIcoWon.setImageResource(R.drawable.ddd_ico_won)
                binding.dddIcoMana.setImageResource(R.drawable.ddd_ico_mana)
                iviewQues.setImageResource(R.drawable.ddd_icon_info_gray)
            }
        }

        context?.let { context ->
            binding.tviewMemberStatus.text = WalletViewModel.getCashText(context)
            binding.tviewMemberStatus2.text = WalletViewModel.getManaText(context)
        }

        // The info icon opens the popup, and tapping llayoutWrap closes it again.
        iviewQues.setOnClickListener {
            binding.llayoutPop.visibility = View.VISIBLE
        }

        binding.llayoutWrap.setOnClickListener {
            binding.llayoutPop.visibility = View.GONE
        }

        // Coupons are requested with requestParams, whose coupon_code is still empty at this
        // point.
        context?.let {
            RetrofitPay().getMembershipCoupon(
                requestParams,
                MembershipCouponListener(
                    CouponListHandler(
                        this, it, ItemListLoader(this, binding)
                    )
                )
            )
        }
    }

    /**
     * Chooses between two purchase paths depending on whether in-app request data is stored.
     */
    private fun onPurchaseClickListener() {
        val jsonString = PrefsHelper.getString(
            ApplicationBELNOVEX.requireInstance(),
            "sp_key_in_app_request_data"
        )

        // The coupon is picked by selectedIndex, and the product id comes from baseAmount: a
        // baseAmount of 5000 gives voucher_5000 for both prod_id and item_id.
        val couponCode = couponCodes[selectedIndex]
        val productId = "voucher_$baseAmount"
        val prodIdInfo = PurchaseProdIdInfo(
            prod_id = productId,
            item_id = "voucher_$baseAmount",
            is_bonus_free = false,
            coupon_code = couponCode
        )

        // When data is stored, the product id must be among the loaded items, or
        // NoSuchElementException is thrown before the coupon purchase runs.
        if (jsonString.isNullOrEmpty().not() && jsonString.length > ZERO) {
            items.firstOrNull {
                it.product.equals(productId)
            } ?: throw NoSuchElementException("Product not found")
            PurchaseCouponAction(this, couponCode).invoke()
            return
        }

        // When nothing is stored, the encoded purchase info goes to the callback, and on success
        // initPayment runs again to rebuild billing. Nothing happens if callback is null.
        callback?.postUpdateBillingInfo(
            productId, PurchaseProdIdInfo.encodeJson(prodIdInfo)
        ) { bool ->
            if (bool) {
                initPayment()
            }
        }
    }
}
