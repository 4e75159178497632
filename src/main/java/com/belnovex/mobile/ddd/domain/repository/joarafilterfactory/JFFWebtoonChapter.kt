/*
 * Builds the error filter and purchase actions for a webtoon chapter screen.
 * createPurchaseErrorFilter puts four lazily built strategies in front of the common error filter,
 * and hasBook decides whether the last one is the marathon or the regular chapter-purchase
 * strategy. buyChapter shows a progress dialog, collects the service's result flow, and hides the
 * dialog on either outcome before reporting it. goItemShop checks the stored verification flag
 * before it opens the item shop.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import android.content.Intent
import app.prefs.PrefsHelper
import app.util.AppUtils
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.service.WebtoonChapterService
import com.belnovex.mobile.ddd.infrastructure.network.ErrorActionStrategy
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexFilter
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexWebtoonFilterFactory
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ddd.presentation.view.webtoon.JFWebtoonReader
import com.belnovex.mobile.itemShop.ActivityItemShop

/**
 * parameters is passed unchanged as the request body of buyChapter, and each strategy receives
 * this factory as its owner.
 */
class JFFWebtoonChapter(
    activity: Activity,
    executionInfo: UseCaseExecutionInfo,
    private val webtoonChapterService: WebtoonChapterService? = null,
    var parameters: Map<String, Any>
) : BelnovexWebtoonFilterFactory(activity, executionInfo) {

    /**
     * Each strategy is created on first access, which normally happens in
     * createPurchaseErrorFilter; invoking the provider object returns the actual strategy.
     */
    private val errorNeedPurchaseCashWithErrorCode: ErrorActionStrategy by lazy {
        ErrorNeedPurchaseCashWithErrorCodeStrategy(activity, this, executionInfo)()
    }

    private val errorNeedLogin: ErrorActionStrategy by lazy {
        ErrorNeedLoginStrategyProvider(activity, this, executionInfo)()
    }

    private val errorNeedPurchaseCash: ErrorActionStrategy by lazy {
        ErrorNeedPurchaseCashWebtoonStrategy(activity, this, executionInfo)()
    }

    private val errorNeedPurchaseChapter: ErrorActionStrategy by lazy {
        needPurchaseErrorStrategy(activity, executionInfo)
    }

    private val errorNeedPurchaseChapterForMarathon: ErrorActionStrategy by lazy {
        marathonNeedPurchaseErrorStrategy(activity)
    }

    // 회차 구매
    suspend fun buyChapter(hideDialog: Boolean = false) {
        // The dialog is shown before collection starts, and both result branches hide it.
        BelnovexProgressDialog.showDialog(activity)
        webtoonChapterService?.buyChapter(executionInfo, parameters)?.collect { res ->
            when (res) {
                is JEResult.Success -> {
                    BelnovexProgressDialog.hideDialog()
                    BelnovexToast.showToast(activity, "구매가 완료되었습니다.")
                    // errorClearAction is optional; when it is null, the success path stops after
                    // the toast.
                    executionInfo.errorClearAction?.invoke()
                }
                is JEResult.Error -> {
                    BelnovexProgressDialog.hideDialog()
                    // 실패 메시지 (출력하지 않음)
                    val failMessage = "api_url: cash_minus / message: ${res.exception?.localizedMessage}fail"
                    // The user sees only the generic API error dialog; the exception text is never
                    // shown.
                    BelnovexAlertDialog.apiErrorDialog(activity)
                }
            }
        }
    }

    // 아이템샵 페이지 이동
    fun goItemShop(type: ActivityItemShop.ItemShopType) {
        // Because of uppercase(), both "y" and "Y" count as verified. Any other stored value opens
        // the verify dialog, whose first button runs failureAction.
        if (PrefsHelper.getString(activity, "str_user_is_member_verify").uppercase() != "Y") {
            BelnovexAlertDialog.verifyDialog(activity, firstBtnAction = { executionInfo.failureAction?.invoke() })
        } else {
            val intent = Intent(this@JFFWebtoonChapter.activity, ActivityItemShop::class.java)
            intent.putExtra("type", type)
            intent.putExtra("activity", this@JFFWebtoonChapter.activity.javaClass.simpleName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            // Launching through the reader's shared launcher sends the result back to the reader.
            // NO_HISTORY keeps the item shop out of the back stack.
            JFWebtoonReader.startForResult.launch(intent)
            AppUtils.overrideLeftSlideAnimation(this@JFFWebtoonChapter.activity)
        }
    }

    // 구매 에러 처리를 위해 웹툰 필터팩토리에 해당하는 필터를 자동으로 생성해주는 메소드
    fun createPurchaseErrorFilter(hasBook: Boolean = false): BelnovexFilter = createCommonErrorFilter().prepend(
        if (hasBook) {
            // The strategies run ahead of the common filter in list order. The two lists differ
            // only in their last element.
            listOf(errorNeedPurchaseCashWithErrorCode, errorNeedLogin, errorNeedPurchaseCash, errorNeedPurchaseChapterForMarathon)
        } else {
            listOf(errorNeedPurchaseCashWithErrorCode, errorNeedLogin, errorNeedPurchaseCash, errorNeedPurchaseChapter)
        }
    )
}
