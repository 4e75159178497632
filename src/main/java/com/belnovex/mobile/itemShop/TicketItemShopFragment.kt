/*
 * Builds the ticket item shop screen and drives its purchase and subscription flows. onCreateView
 * inflates the layout, looks up every required view and packs them into SearchPageBinding, reads
 * the user's cash and mana from preferences, wires the click listeners, and then calls requestData
 * to load the ticket list. The buttons call showPurchaseDialog, which checks subscriptionStatus,
 * then the user's balance, before purchaseTicket posts the chosen item code. The RetrofitPay
 * results go to listener objects that receive this fragment, and requestParams is one map shared
 * by the list request and the purchase request.
 */
package com.belnovex.mobile.itemShop

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEPaymentEvent
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.requester.RetrofitPay
import app.ui.binding.PurchaseItemBinding
import app.ui.binding.SearchPageBinding
import app.ui.handlers.ClickDispatcher
import app.inapp.InAppPayModel
import app.inapp.ItemShopTicket
import app.inapp.ResponseForwardListener
import app.inapp.SpannableTextListener
import app.inapp.SubscribeExpectListener
import app.inapp.SubscribeStatusListener
import app.inapp.TicketListListener
import app.inapp.WalletViewModel
import app.itemshop.AgreementCheckListener
import app.itemshop.BindTicketViewAction
import app.itemshop.ExpectInfoAction
import app.itemshop.IndexCallback
import app.itemshop.LoadThumbnailAction
import app.itemshop.PurchaseResultHandler2
import app.itemshop.RemoveTokenResponseAction
import app.itemshop.StatusTextUpdater
import app.itemshop.SubscriptionCallback
import app.itemshop.SubscriptionExpectInfoBinder
import kotlin.jvm.internal.Ref
import app.util.StringHelpers
import kotlin.properties.Delegates
import app.reader.listeners.MultiTargetClickListener
import app.reader.listeners.MultiActionClickListener
import app.reader.listeners.ViewClickDispatcher
import app.prefs.PrefsHelper
import app.ui.ClickActionListener
import app.ui.SwitchClickListener

class TicketItemShopFragment : Fragment(), SubscriptionCallback {
    lateinit var listener: IndexCallback
    /**
     * Stays null until onCreateView assigns it; reading binding before that throws
     * NullPointerException from the !! in the getter.
     */
    private var _binding: SearchPageBinding? = null
    val binding get() = _binding!!
    lateinit var inAppPayModel: InAppPayModel
    lateinit var adapter: ItemShopAdapter
    lateinit var viewModelItemShop: WalletViewModel
    /**
     * Replaced with the base parameters in onCreateView. Because purchaseTicket writes item_code
     * into this same map, that key stays in it for any later request that passes requestParams.
     */
    var requestParams: MutableMap<String, String> = HashMap()
    val items = ArrayList<ItemShopTicket>()
    /**
     * These code, price and name fields start empty and are not assigned anywhere in this class;
     * showPurchaseDialog parses the price strings with toInt.
     */
    var manaItemCode: String = ""
    var ticketItemCode: String = ""
    var manaPrice: String = ""
    var ticketPrice: String = ""
    var ticketIdName: String = ""
    var ticketDate: String = ""

    /**
     * notNull delegates throw IllegalStateException if read before onCreateView assigns them from
     * preferences.
     */
    var userCash: Int by Delegates.notNull()
    var userMana: Int by Delegates.notNull()

    /**
     * showPurchaseDialog blocks every purchase when this is "ING", "CANCEL_WAIT" or "WAIT"; an
     * empty or any other value lets the purchase go on.
     */
    var subscriptionStatus: String = ""

    override fun onConfirm() {
    }

    override fun onCancel() {
    }

    /**
     * Shows or hides the bottom layout and the wrap-before container together; onCreateView hides
     * both before the data request starts.
     */
    fun setLoadingVisible(isVisible: Boolean) {
        val listViewContainer = binding.layoutWrapBefore
        val listView = binding.clayoutBottom
        if (isVisible) {
            listView.visibility = View.VISIBLE
            listViewContainer.visibility = View.VISIBLE
        } else {
            listView.visibility = View.GONE
            listViewContainer.visibility = View.GONE
        }
    }

    /**
     * Sends the base parameters plus good_no and shows a progress dialog first; this method does
     * not dismiss it. The reply reaches the given action through SubscriptionExpectInfoBinder,
     * which wraps this fragment.
     */
    fun requestSubscriptionInfo(goodNo: String, listener: ExpectInfoAction) {
        val params = HashMap<String, String>()
        val baseParams = RetrofitRequester.getBaseParameter(requireContext())
        baseParams["good_no"] = goodNo
        BelnovexProgressDialog.showDialog(requireContext())
        val callback = SubscriptionExpectInfoBinder(this, listener)
        RetrofitPay().getSubscriptionsExpectInfo(baseParams, SubscribeExpectListener(callback))
    }

    /**
     * The ticket name and date are read when the call is made, so changing them afterwards does
     * not affect the text built for this purchase's result.
     */
    fun purchaseTicket(itemCode: String) {
        // 구매할 아이템 코드를 요청 파라미터에 설정
        requestParams["item_code"] = itemCode
        val params = requestParams
        val ticketName = ticketIdName
        val ticketDate = ticketDate
        val action = BindTicketViewAction(this)
        RetrofitPay().postBuyNoblessTicket(params, SpannableTextListener(ticketName, ticketDate, action))
    }

    /**
     * Uses a fresh base parameter map rather than requestParams, so an item_code left by an
     * earlier purchase is not sent with this request.
     */
    fun removeSubscription() {
        val baseParams = RetrofitRequester.getBaseParameter(requireContext())
        RetrofitPay().postRemoveSubscriptionsToken(
            baseParams,
            ResponseForwardListener(RemoveTokenResponseAction)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val itemShopLayout = inflater.inflate(R.layout.ddd_itemshop_ticket, container, false)

        // 필수 뷰가 없으면 해당 리소스 이름으로 예외를 던진다
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + itemShopLayout.resources.getResourceName(id))

        val checkboxContainer = ViewBindings.findChildViewById<LinearLayout>(itemShopLayout, R.id.checkboxContainer)
            ?: missingView(R.id.checkboxContainer)
        val clayoutBottom = ViewBindings.findChildViewById<LinearLayout>(itemShopLayout, R.id.clayoutBottom)
            ?: missingView(R.id.clayoutBottom)
        val imageMana = ViewBindings.findChildViewById<ImageView>(itemShopLayout, R.id.ddd_ico_mana)
            ?: missingView(R.id.ddd_ico_mana)
        val imageWon = ViewBindings.findChildViewById<ImageView>(itemShopLayout, R.id.ddd_ico_won)
            ?: missingView(R.id.ddd_ico_won)
        val imageThree = ViewBindings.findChildViewById<ImageView>(itemShopLayout, R.id.image_ticket_banner)
            ?: missingView(R.id.image_ticket_banner)
        val includeView = ViewBindings.findChildViewById<View>(itemShopLayout, R.id.include_itemshop_result)
            ?: missingView(R.id.include_itemshop_result)
        val includeDialog = PurchaseItemBinding.bind(includeView)
        val itemshopTitle = ViewBindings.findChildViewById<TextView>(itemShopLayout, R.id.itemshop_ticket_title)
            ?: missingView(R.id.itemshop_ticket_title)
        // Looked up only to require that the view exists; the result is discarded and the view is
        // not passed to the binding.
        ViewBindings.findChildViewById<LinearLayout>(itemShopLayout, R.id.itemshop_ticket_title_layout)
            ?: missingView(R.id.itemshop_ticket_title_layout)
        val iviewQues = ViewBindings.findChildViewById<ImageView>(itemShopLayout, R.id.iviewQues)
            ?: missingView(R.id.iviewQues)
        val layoutIntro = ViewBindings.findChildViewById<LinearLayout>(itemShopLayout, R.id.llayoutIntro)
            ?: missingView(R.id.llayoutIntro)
        val layoutPop = ViewBindings.findChildViewById<LinearLayout>(itemShopLayout, R.id.llayoutPop)
            ?: missingView(R.id.llayoutPop)
        val layoutWrap = ViewBindings.findChildViewById<LinearLayout>(itemShopLayout, R.id.llayoutWrap)
            ?: missingView(R.id.llayoutWrap)
        val layoutWrapBefore = ViewBindings.findChildViewById<LinearLayout>(itemShopLayout, R.id.llayoutWrapBefore)
            ?: missingView(R.id.llayoutWrapBefore)
        val noblessIntro = ViewBindings.findChildViewById<LinearLayout>(itemShopLayout, R.id.nobless_item_info_layout)
            ?: missingView(R.id.nobless_item_info_layout)
        val noblessItemList = ViewBindings.findChildViewById<ConstraintLayout>(itemShopLayout, R.id.nobless_item_list_layout)
            ?: missingView(R.id.nobless_item_list_layout)
        val noblessTotalPrice = ViewBindings.findChildViewById<TextView>(itemShopLayout, R.id.noblessItemPrice)
            ?: missingView(R.id.noblessItemPrice)
        val noblessRangeDate = ViewBindings.findChildViewById<TextView>(itemShopLayout, R.id.noblessItemStartEnd)
            ?: missingView(R.id.noblessItemStartEnd)
        // Presence check only, the same as the title layout above.
        ViewBindings.findChildViewById<RadioButton>(itemShopLayout, R.id.rBtn)
            ?: missingView(R.id.rBtn)
        val listView = ViewBindings.findChildViewById<RecyclerView>(itemShopLayout, R.id.rView)
            ?: missingView(R.id.rView)
        val scrollView = ViewBindings.findChildViewById<NestedScrollView>(itemShopLayout, R.id.scroll_view)
            ?: missingView(R.id.scroll_view)
        val actionButton = ViewBindings.findChildViewById<Button>(itemShopLayout, R.id.subcriptionButton)
            ?: missingView(R.id.subcriptionButton)
        val subscriptionLayout = ViewBindings.findChildViewById<LinearLayout>(itemShopLayout, R.id.subcriptionLayout)
            ?: missingView(R.id.subcriptionLayout)
        val footerRight = ViewBindings.findChildViewById<LinearLayout>(itemShopLayout, R.id.subscriptionButtonInfoLayout)
            ?: missingView(R.id.subscriptionButtonInfoLayout)
        val checkBox = ViewBindings.findChildViewById<CheckBox>(itemShopLayout, R.id.subscriptionCheckBox)
            ?: missingView(R.id.subscriptionCheckBox)
        // Presence check only; tv_content is not stored.
        ViewBindings.findChildViewById<TextView>(itemShopLayout, R.id.tv_content)
            ?: missingView(R.id.tv_content)
        val tvPrivacyPolicy = ViewBindings.findChildViewById<TextView>(itemShopLayout, R.id.tvPrivacyPolicy)
            ?: missingView(R.id.tvPrivacyPolicy)
        val tvPrivacyUsage = ViewBindings.findChildViewById<TextView>(itemShopLayout, R.id.tvPrivacyUsage)
            ?: missingView(R.id.tvPrivacyUsage)
        val captionText = ViewBindings.findChildViewById<TextView>(itemShopLayout, R.id.tviewMemberStatus)
            ?: missingView(R.id.tviewMemberStatus)
        val labelThree = ViewBindings.findChildViewById<TextView>(itemShopLayout, R.id.tviewMemberStatus2)
            ?: missingView(R.id.tviewMemberStatus2)
        val labelFour = ViewBindings.findChildViewById<TextView>(itemShopLayout, R.id.tviewNoblessStatus)
            ?: missingView(R.id.tviewNoblessStatus)
        val buttonPurchaseMana = ViewBindings.findChildViewById<Button>(itemShopLayout, R.id.tviewPurchaseMana)
            ?: missingView(R.id.tviewPurchaseMana)
        val buttonPurchaseTicket = ViewBindings.findChildViewById<Button>(itemShopLayout, R.id.tviewPurchaseTicket)
            ?: missingView(R.id.tviewPurchaseTicket)
        val coinButton = ViewBindings.findChildViewById<TextView>(itemShopLayout, R.id.tviewUser)
            ?: missingView(R.id.tviewUser)
        val closeImage = ViewBindings.findChildViewById<ImageView>(itemShopLayout, R.id.user_status)
            ?: missingView(R.id.user_status)

        // The arguments must follow SearchPageBinding's constructor order. The cast throws
        // ClassCastException if the layout root is not a ConstraintLayout.
        _binding = SearchPageBinding(
            itemShopLayout as ConstraintLayout,
            checkboxContainer,
            clayoutBottom,
            imageMana,
            imageWon,
            imageThree,
            includeDialog,
            itemshopTitle,
            iviewQues,
            layoutIntro,
            layoutPop,
            layoutWrap,
            layoutWrapBefore,
            noblessIntro,
            noblessItemList,
            noblessTotalPrice,
            noblessRangeDate,
            listView,
            scrollView,
            actionButton,
            subscriptionLayout,
            footerRight,
            checkBox,
            tvPrivacyPolicy,
            tvPrivacyUsage,
            captionText,
            labelThree,
            labelFour,
            buttonPurchaseMana,
            buttonPurchaseTicket,
            coinButton,
            closeImage
        )
        // Scoped to the activity, so the same WalletViewModel instance is returned to anything
        // that asks the same activity's provider.
        viewModelItemShop = ViewModelProvider(requireActivity()).get(WalletViewModel::class.java)

        val layout = binding.root
        // Must be set before requestData at the end of this method, which sends this map.
        requestParams = RetrofitRequester.getBaseParameter(requireContext())
        // items is a fragment field and outlives the view, so it is cleared to keep a recreated
        // view from showing tickets from an earlier load.
        items.clear()
        setLoadingVisible(false)

        // The local copy shadows the property, so the getter and its !! are not run again for each
        // use below.
        val binding = binding
        binding.coinButton.text = ""
        binding.captionText.text = ""
        binding.labelThree.text = ""

        // Bound to viewLifecycleOwner, so the observer is removed when this view is destroyed, not
        // when the fragment is.
        viewModelItemShop.walletLiveData.observe(
            viewLifecycleOwner,
            Observer(LoadThumbnailAction(this, binding))
        )

        // Applied only when JEPaymentEvent holds a cached ticket bitmap; otherwise the banner
        // keeps its layout image.
        JEPaymentEvent.getInstance().getTicketBitmap()?.let {
            this.binding.imageThree.setImageBitmap(it)
        }

        val userStatusMana = PrefsHelper.getString(activity, "int_user_mana")
        val userStatusCash = PrefsHelper.getString(activity, "int_user_cash")
        // 쉼표와 소수점을 제거한 금액을 100으로 나눈 값을 보유 캐시로 사용
        val filteredCash = runCatching {
            // Example: "1,000.00" becomes "100000" and then 1000. Any text that fails toInt,
            // including an empty value, makes runCatching return null.
            if (userStatusCash.contains(",")) {
                (userStatusCash
                    .replace(",", "")
                    .replace(".", "")
                    .toInt() / 100).toString()
            } else {
                (userStatusCash.replace(".", "")
                    .toInt() / 100).toString()
            }
        }.getOrNull()
        // When parsing failed, parseCount gets an empty string instead of null.
        userCash = StringHelpers.parseCount(filteredCash ?: "")
        userMana = StringHelpers.parseCount(userStatusMana)

        // If the fragment has no activity, the three texts stay empty as set above.
        activity?.let {
            // 회원정보 및 소장내역 가져오기
            binding.coinButton.text = PrefsHelper.getString(it, "str_user_nickname")
            binding.captionText.text = WalletViewModel.getCashText(it)
            binding.labelThree.text = WalletViewModel.getManaText(it)
        }

        binding.iviewQues.setOnClickListener(ViewClickDispatcher(binding, 14))

        binding.layoutWrap.setOnClickListener(ClickActionListener(binding, 13))

        binding.layoutIntro.visibility = View.VISIBLE

        // The string argument picks the branch in showPurchaseDialog and must match its literals
        // exactly.
        binding.buttonPurchaseMana.setOnClickListener {
            showPurchaseDialog("마나")
        }
        binding.buttonPurchaseTicket.setOnClickListener {
            showPurchaseDialog("딱지")
        }
        binding.actionButton.setOnClickListener(MultiActionClickListener(this, 14))
        binding.checkBox.setOnCheckedChangeListener(
            AgreementCheckListener(binding)
        )

        binding.checkboxContainer.setOnClickListener(MultiTargetClickListener(binding, 14))

        binding.tvPrivacyUsage.setOnClickListener(
            SwitchClickListener(this, 17)
        )

        binding.tvPrivacyPolicy.setOnClickListener(
            ClickDispatcher(this, 12)
        )

        // Without a context, isDarkMode is false and the light icons are used.
        val context = context
        val isDarkMode = context != null && context.isDarkMode()
        if (isDarkMode) {
            binding.imageWon.setImageResource(R.drawable.ddd_ico_won_dark)
            binding.imageMana.setImageResource(R.drawable.ddd_ico_mana_dark)
            binding.iviewQues.setImageResource(R.drawable.ddd_icon_info_gray_dark)
        } else {
            binding.imageWon.setImageResource(R.drawable.ddd_ico_won)
            binding.imageMana.setImageResource(R.drawable.ddd_ico_mana)
            binding.iviewQues.setImageResource(R.drawable.ddd_icon_info_gray)
        }

        // Runs last because it needs both the binding and requestParams set above.
        requestData()

        return layout
    }

    /**
     * The subscription checks come first, so any active, pending or cancelling subscription stops
     * both item types before prices are read. An itemType other than the two literals does
     * nothing.
     */
    fun showPurchaseDialog(itemType: String) {
        if (subscriptionStatus == "ING") {
            BelnovexAlertDialog.showDialog(
                context = context,
                message = "이미 정기구독 이용권을 이용하고 있습니다. 구독 해지 신청 후, 이용기간이 만료된 이후에 다시 결제해 주시기 바랍니다.",
                secondBtnAction = {}
            )
        } else if (subscriptionStatus == "CANCEL_WAIT") {
            BelnovexAlertDialog.showDialog(
                context = context,
                message = "현재 정기구독 이용기간이 남아 있습니다. 기간이 만료된 이후에 다시 결제해 주시기 바랍니다.",
                secondBtnAction = {}
            )
        } else if (subscriptionStatus == "WAIT") {
            BelnovexAlertDialog.showDialog(
                context = context,
                message = "이미 정기구독 이용권 이용 예정입니다. 구독 이용 예정 해지 후 다시 결제해 주시기 바랍니다.",
                secondBtnAction = {}
            )
        } else if (itemType == "딱지") {
            // The ticket path asks for confirmation first and checks the balance only when the
            // second button is pressed. Example: userCash 5 and ticketPrice "10" give 5 < 10, so
            // the shortage dialog is shown instead of a purchase.
            with(binding) {
                BelnovexAlertDialog.showDialog(
                    context = context,
                    message = "선택한 이용권을 구매하시겠습니까?",
                    firstBtnAction = {},
                    secondBtnAction = {
                        if (userCash < ticketPrice.toInt()) {
                            // Posting to the main looper defers the shortage dialog until the
                            // current dialog callback has returned.
                            Handler(Looper.getMainLooper()).post {
                                BelnovexAlertDialog.showDialog(
                                    context = context,
                                    message = "보유하신 딱지가 부족합니다.",
                                    secondBtnAction = {}
                                )
                            }
                        } else {
                            purchaseTicket(ticketItemCode)
                        }
                    }
                )
            }
        } else if (itemType == "마나") {
            // The mana path checks the balance before confirming. Example: userMana 30 and
            // manaPrice "50" show the shortage dialog without ever asking for confirmation.
            if (userMana < manaPrice.toInt()) {
                BelnovexAlertDialog.showDialog(
                    context = context,
                    message = "보유하신 마나가 부족합니다.",
                    secondBtnAction = {}
                )
            } else {
                BelnovexAlertDialog.showDialog(
                    context = context,
                    message = "선택한 이용권을 구매하시겠습니까?",
                    firstBtnAction = {},
                    secondBtnAction = {
                        purchaseTicket(manaItemCode)
                    }
                )
            }
        }
    }

    /**
     * The lambda is only built here and handed to PurchaseResultHandler2; the subscription info
     * request runs only if that handler invokes it.
     */
    fun requestData() {
        val onSubscriptionRefresh = {
            val infoHandler = SelectionUpdater(this)
            val viewModel = viewModelItemShop
            val params = requestParams
            val action = StatusTextUpdater(this, infoHandler)
            RetrofitPay().getKcpSubscribeInfoJoa(params, SubscribeStatusListener(viewModel, action))
        }

        // Each call makes a new adapter over the same items list and replaces the one on the
        // RecyclerView.
        adapter = ItemShopAdapter(items)
        binding.listView.let { recyclerView ->
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
        }

        val viewModel = viewModelItemShop
        val params = requestParams
        val resultHandler = PurchaseResultHandler2(this, onSubscriptionRefresh)
        val pay = RetrofitPay()
        // The ObjectRef is a mutable holder seeded with an empty ItemShopTicket; it and a new list
        // are given to TicketListListener along with the view model and result handler.
        val selectedTicket = Ref.ObjectRef<ItemShopTicket>()
        selectedTicket.element = ItemShopTicket()
        val tickets = ArrayList<ItemShopTicket>()
        pay.getItemNoblessTicketList(params, TicketListListener(viewModel, resultHandler, selectedTicket, tickets))

        // Set after the list request is started, on the adapter created in this same call.
        adapter.listener = ItemSelectHandler(this)
    }

    /**
     * Returns the subscription area to its starting state: inner layout shown, info hidden, footer
     * hidden, box unchecked, and button enabled with its subscribe label. Then it scrolls to the
     * top.
     */
    fun resetSubscriptionView() {
        with(binding) {
            innerLayout.visibility = View.VISIBLE
            noblessItemInfoLayout.visibility = View.GONE
            footerRight.visibility = View.GONE
            checkBox.isChecked = false
            actionButton.isEnabled = true
            actionButton.text = "구독하기"
            scrollView.let { scrollView ->
                try {
                    // While the observer is alive, the scroll waits for the next layout pass so it
                    // runs after the visibility changes above are laid out. The listener removes
                    // itself on its first call so it runs only once.
                    if (scrollView != null && scrollView.viewTreeObserver.isAlive) {
                        scrollView.viewTreeObserver.addOnGlobalLayoutListener(object :
                            ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                try {
                                    scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    scrollView.smoothScrollTo(0, 0)
                                } catch (e: Exception) {
                                    Log.e("ScrollView", "스크롤 처리 중 오류 발생", e)
                                }
                            }
                        })
                    } else if (scrollView != null) {
                        // Falls back to posting the scroll when the tree observer is no longer
                        // alive.
                        scrollView.post { scrollView.smoothScrollTo(0, 0) }
                    }
                } catch (e: Exception) {
                    Log.e("ScrollView", "레이아웃 리스너 설정 중 오류 발생", e)
                }
            }
        }
    }

    companion object

}
