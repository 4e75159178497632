/*
 * Delivers in-app navigation requests to the web page through one registered bridge. A page calls
 * run(), which stores this instance in the shared joaralinkBridge. Native code later calls
 * openJoaralink, which writes the link type, link and return page into companion fields; the
 * registered instance then builds a joaralink URL from them and sends it as a bridge result. The
 * fields are shared by all callers, so each request overwrites the last one.
 */
package com.belnovex.mobile.hybrid.bridges

import android.net.Uri
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutBase
import com.belnovex.mobile.hybrid.bridge.model.output.MOutRegisterPageMoveByJoaralink
import com.belnovex.mobile.hybrid.bridge.model.output.MOutReturnPage

class BelnovexRegisterPageMoveByJoaralink(override var manager: BridgeManager) : Bridge() {
    /**
     * Each value picks one branch of sendJoaralink: only LINK, BOOKDETAIL and SEARCH use the link
     * string, and only CERTIFICATION, LOGIN and FOREIGN pass returnPage on.
     */
    enum class LinkType{ RECOMMENTSERVICE, BOOKDETAIL, FAQ, CERTIFICATION, LOGIN, LINK, SEARCH, HOME, FOREIGN, MANAGEITEM }

    companion object {
        /**
         * Set by the latest run() call; while it is null, openJoaralink records its arguments but
         * sends nothing, and run() does not resend them later.
         */
        var joaralinkBridge: BelnovexRegisterPageMoveByJoaralink? = null
        var linkType: LinkType? = null
        var returnPage: MOutReturnPage? = null
        var link: String = ""

        /**
         * Callable as a static method from Java; link and returnPage have defaults for the types
         * that ignore them.
         */
        @JvmStatic
        fun openJoaralink(
            linkType: LinkType,
            link: String = "",
            returnPage: MOutReturnPage? = null
        ) {
            BelnovexRegisterPageMoveByJoaralink.linkType = linkType
            BelnovexRegisterPageMoveByJoaralink.link = link
            BelnovexRegisterPageMoveByJoaralink.returnPage = returnPage
            joaralinkBridge?.sendJoaralink()
        }
    }

    /**
     * Reads the companion fields instead of taking parameters, so the assignments in openJoaralink
     * must come first; the !! holds because its only shown caller reaches it through
     * joaralinkBridge?.
     */
    private fun sendJoaralink() {
        when(linkType) {
            LinkType.RECOMMENTSERVICE -> {
                val base: MOutBase = MOutRegisterPageMoveByJoaralink("joaralink://recommendservice", null)
                BridgeResult.send(joaralinkBridge!!, resultObject = base.asJsonObject())
            }
            LinkType.BOOKDETAIL -> {
                val base: MOutBase = MOutRegisterPageMoveByJoaralink("joaralink://book?book_code=${link}", null)
                BridgeResult.send(joaralinkBridge!!, resultObject = base.asJsonObject())
            }
            LinkType.LINK -> {
                val base: MOutBase = MOutRegisterPageMoveByJoaralink(link, null)
                BridgeResult.send(joaralinkBridge!!, resultObject = base.asJsonObject())
            }
            LinkType.FAQ -> {
                val base: MOutBase = MOutRegisterPageMoveByJoaralink("joaralink://faq", null)
                BridgeResult.send(joaralinkBridge!!, resultObject = base.asJsonObject())
            }
            LinkType.CERTIFICATION -> {
                val base: MOutBase = MOutRegisterPageMoveByJoaralink("joaralink://certification", returnPage)
                BridgeResult.send(joaralinkBridge!!, resultObject = base.asJsonObject())
            }
            LinkType.LOGIN -> {
                val base: MOutBase = MOutRegisterPageMoveByJoaralink("joaralink://login", returnPage)
                BridgeResult.send(joaralinkBridge!!, resultObject = base.asJsonObject())
            }
            LinkType.SEARCH -> {
                val base: MOutBase = MOutRegisterPageMoveByJoaralink("joaralink://search?word=${Uri.encode(link)}", null)
                BridgeResult.send(joaralinkBridge!!, resultObject = base.asJsonObject())
            }
            LinkType.HOME -> {
                val base: MOutBase = MOutRegisterPageMoveByJoaralink("joaralink://list?type=type_home", null)
                BridgeResult.send(joaralinkBridge!!, resultObject = base.asJsonObject())
            }
            LinkType.FOREIGN -> {
                val base: MOutBase = MOutRegisterPageMoveByJoaralink("joaralink://iurl?url=/auth/global-me-verify?return_page=setting_verify",
                    returnPage)
                BridgeResult.send(joaralinkBridge!!, resultObject = base.asJsonObject())
            }
            LinkType.MANAGEITEM -> {
                val base: MOutBase = MOutRegisterPageMoveByJoaralink("joaralink://iurl?url=/item-manage/restore",
                    null)
                BridgeResult.send(joaralinkBridge!!, resultObject = base.asJsonObject())
            }
            // Reached only when no type has ever been set, since linkType starts null; nothing is
            // sent.
            null -> {}
        }
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        // Replaces any earlier registration, so later requests go to the most recent page.
        joaralinkBridge = this
        return ResultType.ManualDone
    }
}
