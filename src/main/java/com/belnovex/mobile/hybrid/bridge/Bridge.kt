/*
 * Base for handlers of JSON messages sent from the web page to native code. jsToNative stores the
 * JSON and calls run; the subclass override calls super.run, and parse reads the callback name and
 * builds inputObject. The ResultType it returns decides whether the bridge is dropped from or
 * added to the manager's workingBridges map, keyed by simple class name. getDownloadInfoList is a
 * helper that builds a JSON tree of the current member's downloaded books, each with its chapters
 * and their stored progress.
 */
package com.belnovex.mobile.hybrid.bridge

import android.util.Log
import androidx.annotation.CallSuper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.belnovex.mobile.ddd.domain.entity.serialization.BelnovexDataDeserializer
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.bridge.model.input.MInBase
import com.belnovex.mobile.hybrid.bridge.model.input.MInSignedInfo
import com.google.gson.JsonParser
import app.prefs.PrefsHelper

abstract class Bridge {
    
    /**
     * Done makes jsToNative remove this bridge from the working map at once, while ManualDone
     * registers it there.
     */
    enum class ResultType {
        Done,
        ManualDone,
    }
    
    /**
     * Must be assigned before jsToNative, done, manualDone or getDownloadInfoList, since reading
     * an unset lateinit throws UninitializedPropertyAccessException.
     */
    open lateinit var manager: BridgeManager
    
    val TAG = this::class.simpleName
    
    // common
    var jsonString: String? = null
    /**
     * Null when the message has no "callback" key, and an empty string when parsing failed.
     */
    var callback: String? = null
    var jsonObject: JsonObject? = null
    var inputType: Class<*>? = null
    /**
     * Only replaced when parse gets a non-null inputType, so otherwise it keeps its earlier value.
     */
    var inputObject: MInBase? = null
    
    fun parse(jsonString: String?, inputType: Class<*>?) {
        // Returns before touching any field, so values from a previous message stay in place.
        if (jsonString == null || jsonString.isEmpty()) return
        
        Log.d(TAG, jsonString)
        
        this.jsonString = jsonString
        
        // callback; on any parse failure fall back to an empty object and empty callback
        try {
            // A JSON array or primitive, malformed text, or a "callback" value that is not a
            // primitive throws here and ends in the catch.
            this.jsonObject = JsonParser.parseString(jsonString).asJsonObject
            
            callback = this.jsonObject?.getAsJsonPrimitive("callback")?.let {
                return@let it.asString
            }
            
        } catch (th: Throwable) {
            this.jsonObject = JsonObject()
            this.callback = ""
        }
        
        // inputObject
        if (inputType != null) {
            this.inputType = inputType
            // MInSignedInfo needs a Gson with a custom adapter for its nested SocialInfo type,
            // while all other types use a plain Gson.
            if (inputType == MInSignedInfo::class.java) {
                // special case
                this.inputObject =
                        GsonBuilder().apply {
                            registerTypeAdapter(
                                    MInSignedInfo.SocialInfo::class.java,
                                    BelnovexDataDeserializer<MInSignedInfo.SocialInfo>()
                            )
                        }.create().let { gson ->
                            jsonObject?.let { gson.fromJson(it, inputType) } as MInBase?
                        }
            } else {
                // inputType must be an MInBase subtype, or this cast throws, and that happens
                // outside the try.
                this.inputObject =
                        Gson().let { gson ->
                            jsonObject?.let { gson.fromJson(it, inputType) } as MInBase?
                        }
            }
        }
    }
    
    /**
     * Subclasses do their work in an override and must call super.run with their input class
     * first, so that callback and inputObject are filled before use.
     */
    @CallSuper
    open fun run(c: (Class<*>?) = null): ResultType {
        parse(jsonString, c)
        
        return ResultType.Done
    }
    
    // done
    fun done() {
        Log.d(TAG, "done")
        
        // Keys are simple class names, so all instances of one subclass share a single slot.
        if (this.manager.workingBridges[this::class.simpleName.toString()] != null) {
            this.manager.workingBridges.remove(this::class.simpleName.toString())
        }
    }
    
    // manual done
    fun manualDone() {
        Log.d(TAG, "manualDone")
        
        // A later manualDone from the same class replaces the earlier entry.
        this.manager.workingBridges[this::class.simpleName.toString()] = this
    }
    
    fun jsToNative(jsonString: String? = null) {
        Log.d(TAG, "jsToNative")
        
        // run
        this.jsonString = jsonString
        // The override is dispatched here, and its return value picks between unregistering and
        // registering the bridge.
        val runResult = run()
        when (runResult) {
            Bridge.ResultType.Done -> done()
            Bridge.ResultType.ManualDone -> manualDone()
        }
    }
    
    // util for downloadList
    fun getDownloadInfoList(): JsonObject {
        // This run is Kotlin's scope function taking a lambda, not Bridge.run, and
        // initializeDownloadUser is called before the download queries.
        val bookDownloadList: JsonArray = run {
            RoomHelper.initializeDownloadUser(manager.context)
            RoomHelper.selectEbookDownloadList(
                            memberNum = RoomHelper.getMemberNum(
                                    PrefsHelper.getString(manager.context, "str_user_member_no")
                            )
                    )
                    .let { Gson().toJsonTree(it).asJsonArray }
        }
        
        // For example, a book row with book_code "B1" and chapters with cid "c1" and "c2" comes
        // out with a "chapter" array of both chapters, each with the fields added below.
        for ((i1, bookDownload) in bookDownloadList.withIndex()) {
            // bookDownload
            val bookDownloadObject = bookDownload.asJsonObject
            // bookDownload.chapterList
            val bookChapters: JsonArray =
                    bookDownloadObject.get("book_code").asString.let { bookCode ->
                        RoomHelper.selectEbookChapterDownloadList(
                                        bookCode,
                                        RoomHelper.getMemberNum(
                                                PrefsHelper.getString(
                                                        manager.context,
                                                        "str_user_member_no"
                                                )
                                        )
                                )
                                .let { Gson().toJsonTree(it).asJsonArray }
                    }
            
            for ((i3, bookChapter: JsonElement) in bookChapters.withIndex()) {
                // - downloadChapterList
                val downloadChapterObject = bookChapter.asJsonObject
                
                // add property
                val chapterContentId = downloadChapterObject.get("cid").asString
                
                // The member number is read from prefs again for each chapter, not cached.
                RoomHelper.getEbookChapterInfo(
                                chapterContentId,
                                RoomHelper.getMemberNum(
                                        PrefsHelper.getString(
                                                manager.context,
                                                "str_user_member_no"
                                        )
                                )
                        )
                        .let {
                            // When no chapter info is found, addProperty stores JSON null, so all
                            // five keys are still present.
                            downloadChapterObject.addProperty("status", it?.downloadStatus)
                            downloadChapterObject.add(
                                    "progress",
                                    when (val percent = it?.downloadPercent) {
                                        // An explicit JsonNull is needed here because a null
                                        // percent would not fit the JsonPrimitive constructor.
                                        null -> JsonNull.INSTANCE
                                        else -> JsonPrimitive(percent)
                                    }
                            )
                            downloadChapterObject.addProperty("saveDate", it?.saveDate)
                            downloadChapterObject.addProperty("readDate", it?.readDate)
                            downloadChapterObject.addProperty("bookSize", it?.bookSize)
                        }
                
                bookChapters.set(i3, downloadChapterObject)
            } // for
            
            // bookDownload
            bookDownloadObject.remove("chapter")
            // Replaces any chapter data from the book row with the enriched array.
            bookDownloadObject.add("chapter", bookChapters)
            bookDownloadList.set(i1, bookDownloadObject)
        } // for
        
        // return
        return JsonObject().apply { add("downloadInfoList", bookDownloadList) }
    }
}
