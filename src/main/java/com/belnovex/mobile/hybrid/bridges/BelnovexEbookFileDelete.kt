package com.belnovex.mobile.hybrid.bridges

import app.prefs.PrefsHelper
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.input.MInEbookFileDelete

/**
 * Deletes downloaded ebook files with their download records. Type "book" takes book codes and
 * removes every chapter of each book; type "chapter" takes chapter ids. Answers code 0, or 1 when
 * a file was missing or the type is unknown.
 */
class BelnovexEbookFileDelete(override var manager: BridgeManager) : Bridge() {

    override fun run(c: Class<*>?): ResultType {
        super.run(MInEbookFileDelete::class.java)

        val input = inputObject as? MInEbookFileDelete ?: return ResultType.Done
        val context = manager.context
        RoomHelper.initializeDownloadUser(context)

        var failed = false
        when (input.type) {
            "book" -> input.idList.forEach { bookCode ->
                RoomHelper.deleteEbookDownloadBook(context, bookCode) { failed = true }
            }
            "chapter" -> input.idList.forEach { cid ->
                val memberNo = PrefsHelper.getString(context, "str_user_member_no")
                val bookCode = RoomHelper.getUserMappingInfoToCid(cid, memberNo) ?: ""
                RoomHelper.deleteEbookDownloadChapter(context, bookCode, cid) { failed = true }
            }
            else -> failed = true
        }

        BridgeResult.send(this, if (failed) 1 else 0)
        return ResultType.Done
    }
}
