/*
 * Holds one book episode's data, built from a server JSON object in fromJson and passed between
 * Android components as a Parcelable. fromJson reads each field by its JSON key and runs the text
 * fields through the AppUtils and StringHelpers decoders. It also turns the book_setting array
 * into BookSetting objects. writeToParcel and the Parcel constructor must handle exactly the same
 * fields in exactly the same order, because a Parcel has no keys. CREATOR lets the platform
 * rebuild an instance from a Parcel, and toString prints the fields under their JSON key names.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.StringHelpers

class ItemBookContents() : Parcelable {
    var isSupportCoupon: Boolean = false
    @JvmField var bookCode: String? = null
    var category: String? = null
    @JvmField var cid: String? = null
    @JvmField var chapterCount: Int = 0
    @JvmField var commentCount: Int = 0
    var content: String? = null
    var episode: String? = null
    var isEval: Boolean = false
    @JvmField var isFavorite: Boolean = false
    @JvmField var nextCid: String? = null
    @JvmField var nextPermission: Boolean = false
    @JvmField var prevCid: String? = null
    @JvmField var prevPermission: Boolean = false
    var showCostCategory: String? = null
    @JvmField var sortNo: Int = 0
    var subTitle: String? = null
    @JvmField var subject: String? = null
    var writerId: String? = null
    var isPremium: Boolean = false
    var premiumPrice: String? = null
    var isFinish: Boolean = false
    var finishPrice: String? = null
    var isBlockedBook: Boolean = false
    var isPreview: Boolean = false
    var previewPrice: String? = null
    @JvmField var skinId: Int = 0
    /**
     * Starts empty so fromJson can append to it directly; the Parcel constructor replaces it with
     * the list read back from the Parcel.
     */
    var bookSettings: ArrayList<BookSetting> = ArrayList()
    var eventEpisodeHeader: String? = null
    var eventEpisode: String? = null
    var isRecommend: Boolean = false
    @JvmField var isEbook: Boolean = false
    var ebookDownloadUrl: String? = null
    @JvmField var bestIndexId: String? = null

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written by position, starting with bestIndexId and ending with isBlockedBook, and
     * the Parcel constructor reads them back in this same order. Adding, removing or reordering a
     * line here without the matching change there shifts every later read. Booleans go through
     * writeValue, which stores each one as a boxed value the constructor reads back with
     * readValue.
     */
    override fun writeToParcel(target: Parcel, flags: Int) {
        target.writeString(bestIndexId)
        target.writeString(bookCode)
        target.writeString(category)
        target.writeString(cid)
        target.writeInt(chapterCount)
        target.writeInt(commentCount)
        target.writeString(content)
        target.writeString(episode)
        target.writeValue(isEval)
        target.writeValue(isFavorite)
        target.writeValue(isSupportCoupon)
        target.writeString(nextCid)
        target.writeValue(nextPermission)
        target.writeString(prevCid)
        target.writeValue(prevPermission)
        target.writeString(showCostCategory)
        target.writeInt(sortNo)
        target.writeString(subTitle)
        target.writeString(subject)
        target.writeString(writerId)
        target.writeValue(isPremium)
        target.writeString(premiumPrice)
        target.writeValue(isFinish)
        target.writeString(finishPrice)
        target.writeValue(isPreview)
        target.writeString(previewPrice)
        target.writeInt(skinId)
        // The list is written element by element, so each BookSetting must be a type writeList can
        // store.
        target.writeList(bookSettings)
        target.writeString(eventEpisodeHeader)
        target.writeString(eventEpisode)
        target.writeValue(isRecommend)
        target.writeValue(isEbook)
        target.writeString(ebookDownloadUrl)
        // isBlockedBook comes last in the write order, and the constructor reads it last too.
        target.writeValue(isBlockedBook)
    }

    /**
     * Labels reuse the JSON keys from fromJson, for example chapterCount prints as cnt_chapter.
     * String values are wrapped in single quotes, and a null prints as null.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("ItemBookContents").append('{').append("bestindexid='").append(bestIndexId).append('\'')
        sb.append(", book_code='").append(bookCode).append('\'')
        sb.append(", category='").append(category).append('\'')
        sb.append(", cid='").append(cid).append('\'')
        sb.append(", cnt_chapter=").append(chapterCount)
        sb.append(", cnt_comment=").append(commentCount)
        sb.append(", content='").append(content).append('\'')
        sb.append(", episode='").append(episode).append('\'')
        sb.append(", is_eval=").append(isEval)
        sb.append(", is_favorite=").append(isFavorite)
        sb.append(", is_support_coupon=").append(isSupportCoupon)
        sb.append(", next_cid='").append(nextCid).append('\'')
        sb.append(", next_permission=").append(nextPermission)
        sb.append(", prev_cid='").append(prevCid).append('\'')
        sb.append(", prev_permission=").append(prevPermission)
        sb.append(", showcostcategory='").append(showCostCategory).append('\'')
        sb.append(", sortno=").append(sortNo)
        sb.append(", sub_title='").append(subTitle).append('\'')
        sb.append(", subject='").append(subject).append('\'')
        sb.append(", writer_id='").append(writerId).append('\'')
        sb.append(", is_premium=").append(isPremium)
        sb.append(", premium_price='").append(premiumPrice).append('\'')
        sb.append(", is_finish=").append(isFinish)
        sb.append(", finish_price='").append(finishPrice).append('\'')
        sb.append(", is_preview=").append(isPreview)
        sb.append(", preview_price='").append(previewPrice).append('\'')
        sb.append(", skin_id=").append(skinId)
        sb.append(", book_setting=").append(bookSettings)
        sb.append(", event_episode_header='").append(eventEpisodeHeader).append('\'')
        sb.append(", event_episode='").append(eventEpisode).append('\'')
        sb.append(", chk_recommend=").append(isRecommend)
        sb.append(", is_ebook=").append(isEbook)
        sb.append(", ebook_download_url='").append(ebookDownloadUrl).append("'}")
        return sb.toString()
    }

    /**
     * Mirrors writeToParcel one read per write. A Parcel produced by a different field order would
     * put values into the wrong fields, or fail a cast.
     */
    constructor(parcel: Parcel) : this() {
        bestIndexId = parcel.readString()
        bookCode = parcel.readString()
        category = parcel.readString()
        cid = parcel.readString()
        chapterCount = parcel.readInt()
        commentCount = parcel.readInt()
        content = parcel.readString()
        episode = parcel.readString()
        // The cast to Boolean relies on writeToParcel having written a non-null Boolean at this
        // position; any other type or a null here throws.
        isEval = parcel.readValue(ItemBookContents::class.java.classLoader) as Boolean
        isFavorite = parcel.readValue(ItemBookContents::class.java.classLoader) as Boolean
        isSupportCoupon =
            parcel.readValue(ItemBookContents::class.java.classLoader) as Boolean
        nextCid = parcel.readString()
        nextPermission =
            parcel.readValue(ItemBookContents::class.java.classLoader) as Boolean
        prevCid = parcel.readString()
        prevPermission =
            parcel.readValue(ItemBookContents::class.java.classLoader) as Boolean
        showCostCategory = parcel.readString()
        sortNo = parcel.readInt()
        subTitle = parcel.readString()
        subject = parcel.readString()
        writerId = parcel.readString()
        isPremium = parcel.readValue(ItemBookContents::class.java.classLoader) as Boolean
        premiumPrice = parcel.readString()
        isFinish = parcel.readValue(ItemBookContents::class.java.classLoader) as Boolean
        finishPrice = parcel.readString()
        isPreview =
            parcel.readValue(ItemBookContents::class.java.classLoader) as Boolean
        previewPrice = parcel.readString()
        skinId = parcel.readInt()
        // The unchecked cast trusts that this position holds the list written by writeList. The
        // ItemBookContents class loader is used to recreate its elements.
        bookSettings = parcel.readArrayList(ItemBookContents::class.java.classLoader) as ArrayList<BookSetting>
        eventEpisodeHeader = parcel.readString()
        eventEpisode = parcel.readString()
        isRecommend =
            parcel.readValue(ItemBookContents::class.java.classLoader) as Boolean
        isEbook = parcel.readValue(ItemBookContents::class.java.classLoader) as Boolean
        ebookDownloadUrl = parcel.readString()
        isBlockedBook =
            parcel.readValue(ItemBookContents::class.java.classLoader) as Boolean
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ItemBookContents?> =
            object : Parcelable.Creator<ItemBookContents?> {
                override fun createFromParcel(source: Parcel): ItemBookContents? {
                    return ItemBookContents(source)
                }

                // newArray only allocates null slots; the platform fills them.
                override fun newArray(size: Int): Array<ItemBookContents?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun fromJson(json: JSONObject): ItemBookContents {
            val itemBook = ItemBookContents()
            itemBook.bestIndexId = AppUtils.optStringSafe("bestindexid", json)
            itemBook.bookCode = AppUtils.optStringSafe("book_code", json)
            itemBook.category = AppUtils.optStringSafe("category", json)
            itemBook.cid = AppUtils.optStringSafe("cid", json)
            itemBook.chapterCount = AppUtils.optIntSafe("cnt_chapter", json)
            itemBook.commentCount = AppUtils.optIntSafe("cnt_comment", json)
            // Innermost first, the raw value passes through decodeHtmlEntities, then
            // StringHelpers.decodeFromStorage, then decodeHtmlEntities again. Changing this order
            // changes the text that comes out.
            itemBook.content = AppUtils.decodeHtmlEntities(StringHelpers.decodeFromStorage(AppUtils.decodeHtmlEntities(AppUtils.optStringSafe("content", json))))
            itemBook.episode = AppUtils.decodeHtmlEntities(AppUtils.optStringSafe("episode", json))
            itemBook.isEval = AppUtils.optBooleanSafe("is_eval", json)
            itemBook.isFavorite = AppUtils.optBooleanSafe("is_favorite", json)
            itemBook.isSupportCoupon = AppUtils.optBooleanSafe("is_support_coupon", json)
            itemBook.nextCid = AppUtils.optStringSafe("next_cid", json)
            itemBook.nextPermission = AppUtils.optBooleanSafe("next_permission", json)
            itemBook.prevCid = AppUtils.optStringSafe("prev_cid", json)
            itemBook.prevPermission = AppUtils.optBooleanSafe("prev_permission", json)
            itemBook.showCostCategory = AppUtils.optStringSafe("showcostcategory", json)
            itemBook.sortNo = AppUtils.optIntSafe("sortno", json)
            itemBook.subTitle = AppUtils.decodeHtmlEntities(AppUtils.optStringSafe("sub_title", json))
            itemBook.subject = AppUtils.decodeHtmlEntities(AppUtils.optStringSafe("subject", json))
            itemBook.writerId = AppUtils.optStringSafe("writer_id", json)
            itemBook.isPremium = AppUtils.optBooleanSafe("is_premium", json)
            itemBook.premiumPrice = AppUtils.optStringSafe("premium_price", json)
            itemBook.isFinish = AppUtils.optBooleanSafe("is_finish", json)
            itemBook.finishPrice = AppUtils.optStringSafe("finish_price", json)
            itemBook.isPreview = AppUtils.optBooleanSafe("is_preview", json)
            itemBook.previewPrice = AppUtils.optStringSafe("preview_price", json)
            itemBook.skinId = AppUtils.optIntSafe("skin_id", json)
            // The result is typed non-null, so the length check and loop need no null guard.
            val bookSettingElements: JSONArray = AppUtils.optJSONArraySafe("book_setting", json)
            if (bookSettingElements.length() > 0) {
                var index = 0
                while (index < bookSettingElements.length()) {
                    // Each element is parsed on its own. If element 1 of 3 throws a JSONException,
                    // it is logged and skipped, and elements 0 and 2 are still added, so
                    // bookSettings can be shorter than the array.
                    try {
                        itemBook.bookSettings.add(BookSetting.fromJson(bookSettingElements.getJSONObject(index)))
                    } catch (error: JSONException) {
                        // The frame at index 2 of the current thread's stack trace serves as the
                        // log tag.
                        val element = Thread.currentThread().stackTrace[2]
                        AppUtils.logError(element.toString(), error)
                    }
                    index++
                }
            }
            itemBook.eventEpisodeHeader = AppUtils.optStringSafe("event_episode_header", json)
            itemBook.eventEpisode = AppUtils.optStringSafe("event_episode", json)
            itemBook.isRecommend = AppUtils.optBooleanSafe("chk_recommend", json)
            itemBook.isBlockedBook = AppUtils.optBooleanSafe("is_blocked_book", json)
            itemBook.isEbook = AppUtils.optBooleanSafe("is_ebook", json)
            itemBook.ebookDownloadUrl = AppUtils.optStringSafe("ebook_download_url", json)
            return itemBook
        }

    }

}
