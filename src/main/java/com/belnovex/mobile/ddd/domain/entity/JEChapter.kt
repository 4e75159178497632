package com.belnovex.mobile.ddd.domain.entity

import app.util.AppUtils
import com.google.gson.annotations.SerializedName as JsonField
import app.util.StringHelpers

/**
 * equals, hashCode and copy cover only the constructor properties, so the derived _content,
 * _subTitle and _episode are left out.
 */
data class JEChapter(

    // Episode 식별코드
    @field:JsonField("cid")
    var cid: String = "",

    @field:JsonField("book_code")
    var bookCode: String = "",

    @field:JsonField("content")
    var content: String = "",

    // 에피소드 제목
    @field:JsonField("sub_title")
    var subTitle: String = "",

    // 에피소드 순서
    @field:JsonField("sortno")
    var sortno: Int = 0,

    // 이전 에피소드 cid
    @field:JsonField("prev_cid")
    var prevCid: String = "",

    // 이후 에피소드 cid
    @field:JsonField("next_cid")
    var nextCid: String = "",

    // 즐겨찾기 설정 여부
    @field:JsonField("is_favorite")
    var isFavorite: Boolean = false,
    // 해당 회차의 추천 설정 여부
    @field:JsonField("chk_recommend")
    var chkRecommend: Boolean = false,
    // 해당 회차의 댓글 수
    @field:JsonField("cnt_comment")
    var cntComment: Int = 0,

    //회차 인덱스 번호
    @field:JsonField("episode")
    var episode: String = "",

    //옵션 적용값
    @field:JsonField("book_setting")
    var bookSetting: List<JEBookSetting> = emptyList(),

    //이전회차 권한정보
    @field:JsonField("prev_permission")
    var prevPermission: Boolean = false,

    //이후회차 권한정보
    @field:JsonField("next_permission")
    var nextPermission: Boolean = false,

    @field:JsonField("bestindexid")
    var bestIndexId: String? = "",
) {
    // HTML 엔티티 번호를 문자로 변환한 값 (setter는 backing field만 갱신)
    var _content: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(StringHelpers.decodeFromStorage(this.content))
    /**
     * The getter never reads the backing field, so a value assigned here is never returned.
     */
    var _subTitle: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(this.subTitle)
    var _episode: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(this.episode)

    // null로 들어온 필드를 기본값으로 채운다
    fun parseData() {
        // The declared types are non-null, but reflective JSON mapping can still store null, so
        // each field is reset to its default.
        this.cid = this.cid ?: ""
        this.bookCode = this.bookCode ?: ""
        this.content = this.content ?: ""
        this.subTitle = this.subTitle ?: ""
        this.prevCid = this.prevCid ?: ""
        this.nextCid = this.nextCid ?: ""
        this.episode = this.episode ?: ""
        // A null list becomes empty, and each element fills its own defaults.
        this.bookSetting = this.bookSetting?.onEach {
            it?.parseData()
        } ?: emptyList()
        // After parseData, bestIndexId is never null.
        this.bestIndexId = this.bestIndexId ?: ""
    }
}
