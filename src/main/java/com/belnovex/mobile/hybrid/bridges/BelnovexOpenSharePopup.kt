package com.belnovex.mobile.hybrid.bridges

import android.os.Handler

import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInOpenSharePopup

/**
 * 공유 팝업을 연다.
 * 공유 대상이 도서이면 book 값을 넣어줘야 한다.
 *
 * @param bookCode: Long (book일 경우 도서 코드)
 * @param type: String (book | url)
 * @param url: String (url 일 경우 url)
 */
class BelnovexOpenSharePopup(manager: BridgeManager) : Bridge() {

    override var manager: BridgeManager = manager

    companion object {
        @JvmStatic
        var bookCode: String = ""
    }

    override fun run(inputClass: Class<*>?): ResultType {
        super.run(MInOpenSharePopup::class.java)

        if (inputObject !is MInOpenSharePopup) {
            return Bridge.ResultType.Done
        }

        val openSharePopup = inputObject as MInOpenSharePopup

        bookCode = openSharePopup.bookCode.toString()
        val type = openSharePopup.type
        when(type){
            // 도서 공유
            "book" -> openSharePopup(openSharePopup.bookCode)
            // 도서이외에 링크 공유
            "url" -> openPostShare(openSharePopup.url)
        }

        return Bridge.ResultType.Done
    }

    private fun openSharePopup(code: Long) {
        bookCode = code.toString()
        // 공유화면은 UI 스레드에서 열람
        val handler = Handler(manager.activity.mainLooper)
        handler.post {
            // 공유 최신 다이알로그 화면
            BelnovexAlertDialog.showShareDialog(manager.context)
        }
    }

    private fun openPostShare(url: String){

        val handler = Handler(manager.activity.mainLooper)
        handler.post {
            // 공유 최신 다이얼로그 화면
            BelnovexAlertDialog.showShareDialog(manager.context, url)
        }
    }
}
