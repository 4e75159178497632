package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * One server notification of the "message" array (api_notification). readFlag is the message
 * state: "n" until read, "y" once read (the detail screen sends state=y for message_id).
 * htmlFlag "y" means the contents are HTML. Passed to ActivityNotificationDetail as
 * "notification_info".
 */
public final class Notification2 implements Parcelable {
    public String messageId;
    public String senderName;
    public String senderId;
    public String readFlag;
    public String htmlFlag;
    public String contents;
    public String createdAt;

    public static Notification2 fromJson(JSONObject json) {
        Notification2 item = new Notification2();
        item.messageId = AppUtils.optStringSafe("message_id", json);
        item.senderName = AppUtils.optStringSafe("sender_name", json);
        item.senderId = AppUtils.optStringSafe("sender_id", json);
        item.readFlag = AppUtils.optStringSafe("state", json);
        item.htmlFlag = AppUtils.optStringSafe("html_flag", json);
        item.contents = AppUtils.optStringSafe("contents", json);
        item.createdAt = AppUtils.optStringSafe("created", json);
        return item;
    }

    public Notification2() {
    }

    public Notification2(Parcel in) {
        this.messageId = in.readString();
        this.senderName = in.readString();
        this.senderId = in.readString();
        this.readFlag = in.readString();
        this.htmlFlag = in.readString();
        this.contents = in.readString();
        this.createdAt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.senderName);
        dest.writeString(this.senderId);
        dest.writeString(this.readFlag);
        dest.writeString(this.htmlFlag);
        dest.writeString(this.contents);
        dest.writeString(this.createdAt);
    }

    public static final Parcelable.Creator<Notification2> CREATOR = new Parcelable.Creator<Notification2>() {
        @Override
        public Notification2 createFromParcel(Parcel source) {
            return new Notification2(source);
        }

        @Override
        public Notification2[] newArray(int size) {
            return new Notification2[size];
        }
    };
}
