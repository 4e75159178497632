/*
 * Holds a social type, a linkage value, two optional tokens, a state and a code.
 * kotlinx.serialization and Gson both read it with the same snake_case keys. Equality, hashing and
 * text output are written out by hand and cover all six fields.
 */
package com.belnovex.mobile.view.setting.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.google.gson.annotations.SerializedName

/**
 * The class is annotated for both kotlinx.serialization and Gson (SerializedName). Without SerialName, kotlinx
 * uses the property names linkage, state and code, which already match the keys.
 */
@Serializable
internal class SocialLinkageRequest(
    @SerialName("social_type")
    @SerializedName("social_type")
    val socialType: String,
    @SerializedName("linkage")
    val linkage: String,
    @SerialName("access_token")
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerialName("refresh_token")
    @SerializedName("refresh_token")
    val refreshToken: String? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("code")
    val code: String? = null,
) {

    /**
     * Leaves accessToken null and passes the other values through in order. A call with exactly
     * five positional arguments resolves to this constructor rather than the primary one, because
     * Kotlin prefers a candidate that needs no default values, so the third argument becomes
     * refreshToken.
     */
    constructor(social_type: String, linkage: String, refreshToken: String?, state: String?, code: String?) :
            this(social_type, linkage, null, refreshToken, state, code)

    /**
     * Compares all six fields with ==, which handles nulls, so two requests are equal only if
     * every field matches.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is SocialLinkageRequest) {
            return false
        }
        if (socialType != obj.socialType) {
            return false
        }
        if (linkage != obj.linkage) {
            return false
        }
        if (accessToken != obj.accessToken) {
            return false
        }
        if (refreshToken != obj.refreshToken) {
            return false
        }
        if (state != obj.state) {
            return false
        }
        if (code != obj.code) {
            return false
        }
        return true
    }


    /**
     * Combines the same six fields as equals, multiplying by 31 at each step and counting a null
     * as 0, so equal requests always hash the same.
     */
    override fun hashCode(): Int {
        val i = socialType.hashCode() * 31
        val i2 = (linkage.hashCode() + i) * 31
        val i3 = (i2 + (accessToken?.hashCode() ?: 0)) * 31
        val i4 = (i3 + (refreshToken?.hashCode() ?: 0)) * 31
        val i5 = (i4 + (state?.hashCode() ?: 0)) * 31
        return i5 + (code?.hashCode() ?: 0)
    }

    /**
     * Labels each value with its snake_case JSON key rather than its property name.
     */
    override fun toString(): String {
        return "SocialLinkageRequest(social_type=" +
                this.socialType + ", linkage=" +
                this.linkage + ", access_token=" +
                this.accessToken + ", refresh_token=" +
                this.refreshToken + ", state=" +
                this.state + ", code=" +
                this.code + ')'
    }
}
