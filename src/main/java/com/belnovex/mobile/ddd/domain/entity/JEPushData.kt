/*
 * Carries the user's push notification settings as Gson reads them from snake_case JSON keys:
 * on/off flags for general, notice, payment and message pushes, a message preview flag, and a push
 * stop flag with start and end time strings, each setting paired with a date string.
 */
package com.belnovex.mobile.ddd.domain.entity

import com.belnovex.mobile.ddd.domain.model.BelnovexData

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; Gson can use
 * it, and keys absent from the JSON keep these defaults, with messagePushStatus starting true and
 * the other flags false.
 */
data class JEPushData(
    @SerializedName("push_status") var pushStatus: Boolean = false,
    @SerializedName("push_date") var pushDate: String = "",
    @SerializedName("notice_push_status") var noticePushStatus: Boolean = false,
    @SerializedName("notice_push_date") var noticePushDate: String = "",
    @SerializedName("payment_push_status") var paymentPushStatus: Boolean = false,
    @SerializedName("payment_push_date") var paymentPushDate: String = "",
    @SerializedName("push_stop_status") var pushStopStatus: Boolean = false,
    @SerializedName("push_stop_start_time") var pushStopStartTime: String = "",
    @SerializedName("push_stop_end_time") var pushStopEndTime: String = "",
    @SerializedName("message_push_status") var messagePushStatus: Boolean = true,
    @SerializedName("message_push_date") var messagePushDate: String = "",
    @SerializedName("message_push_preview_status") var messagePushPreviewStatus: Boolean = false,
    @SerializedName("message_push_preview_date") var messagePushPreviewDate: String = "",
) : BelnovexData {
    // Deserialization may leave the non-null fields null; restore empty strings.
    override fun parseData() {
        // A key present with an explicit JSON null still writes null through reflection, which is
        // why these checks can be true despite the non-null declared types.
        if (pushDate == null) pushDate = ""
        if (noticePushDate == null) noticePushDate = ""
        if (paymentPushDate == null) paymentPushDate = ""
        if (pushStopStartTime == null) pushStopStartTime = ""
        if (pushStopEndTime == null) pushStopEndTime = ""
        if (messagePushDate == null) messagePushDate = ""
        if (messagePushPreviewDate == null) messagePushPreviewDate = ""
    }

    /**
     * Replaces the data class toString with the same fields written out by hand in declaration
     * order, so a new property must be added here to appear in the output.
     */
    override fun toString(): String {
        return "JEPushData(" +
                "pushStatus=$pushStatus, " +
                "pushDate=$pushDate, " +
                "noticePushStatus=$noticePushStatus, " +
                "noticePushDate=$noticePushDate, " +
                "paymentPushStatus=$paymentPushStatus, " +
                "paymentPushDate=$paymentPushDate, " +
                "pushStopStatus=$pushStopStatus, " +
                "pushStopStartTime=$pushStopStartTime, " +
                "pushStopEndTime=$pushStopEndTime, " +
                "messagePushStatus=$messagePushStatus, " +
                "messagePushDate=$messagePushDate, " +
                "messagePushPreviewStatus=$messagePushPreviewStatus, " +
                "messagePushPreviewDate=$messagePushPreviewDate" +
                ")"
    }
}
