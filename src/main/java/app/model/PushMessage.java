/*
 * Carries one push notification's data. It turns a raw key-value map of payload entries into typed
 * fields and passes them between Android components as a Parcelable. fromMap copies each known key
 * and substitutes "" for any key that is absent. writeToParcel and the Parcel constructor marshal
 * the same 22 fields in one fixed order, and Android uses CREATOR to rebuild instances. A new
 * field must be written and read at the same position in both methods, or every later field would
 * land in the wrong slot.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public final class PushMessage implements Parcelable {
    /**
     * Leaves all fields null; only fromMap or the Parcel constructor fill them.
     */
    public PushMessage() {
    }

    public String status;
    public String id;
    public String bookCode;
    public String bookDcode;
    public String bookCid;
    public String bookChapter;
    public String bookTitle;
    public String bookImg;
    public String message;
    public String created;
    public String modified;
    public String type;
    public String title;
    public String scheme;
    public String imgUrl;
    public String groupId;
    public String channelId;
    public String dbId;
    public String fcmChecked;
    public String from;
    /**
     * Typed as Serializable because fromMap casts the wake-lock entry only to Serializable, not to
     * String; it is the one field marshalled with writeSerializable.
     */
    public Serializable wakeLockId;
    public String collapseKey;

    /**
     * The map is raw, so each value is cast at runtime. A present key whose value is another type
     * throws ClassCastException, and a present key mapped to null leaves that field null instead
     * of "". For example, a map holding only "title" mapped to "Hi" yields title "Hi" and "" for
     * every other String field.
     */
    public static PushMessage fromMap(HashMap resultMap) {
        PushMessage result = new PushMessage();

        result.status = resultMap.containsKey("status") ? (String) resultMap.get("status") : "";
        result.id = resultMap.containsKey("id") ? (String) resultMap.get("id") : "";
        result.bookCode = resultMap.containsKey("book_code") ? (String) resultMap.get("book_code") : "";
        result.bookDcode = resultMap.containsKey("book_dcode") ? (String) resultMap.get("book_dcode") : "";
        result.bookCid = resultMap.containsKey("book_cid") ? (String) resultMap.get("book_cid") : "";
        result.bookChapter = resultMap.containsKey("book_chapter") ? (String) resultMap.get("book_chapter") : "";
        result.bookTitle = resultMap.containsKey("book_title") ? (String) resultMap.get("book_title") : "";
        result.bookImg = resultMap.containsKey("book_img") ? (String) resultMap.get("book_img") : "";
        result.message = resultMap.containsKey("message") ? (String) resultMap.get("message") : "";
        result.created = resultMap.containsKey("created") ? (String) resultMap.get("created") : "";
        result.modified = resultMap.containsKey("modified") ? (String) resultMap.get("modified") : "";
        result.type = resultMap.containsKey("type") ? (String) resultMap.get("type") : "";
        result.title = resultMap.containsKey("title") ? (String) resultMap.get("title") : "";
        result.scheme = resultMap.containsKey("scheme") ? (String) resultMap.get("scheme") : "";
        result.imgUrl = resultMap.containsKey("img_url") ? (String) resultMap.get("img_url") : "";
        result.groupId = resultMap.containsKey("group_id") ? (String) resultMap.get("group_id") : "";
        result.channelId = resultMap.containsKey("channel_id") ? (String) resultMap.get("channel_id") : "";
        result.dbId = resultMap.containsKey("db_id") ? (String) resultMap.get("db_id") : "";
        result.fcmChecked = resultMap.containsKey("fcm_checked") ? (String) resultMap.get("fcm_checked") : "";
        result.from = resultMap.containsKey("from") ? (String) resultMap.get("from") : "";
        // A missing wake-lock id falls back to "", which is itself Serializable, so the field is
        // null only when the key is present and maps to null.
        result.wakeLockId = resultMap.containsKey("android.support.content.wakelockid") ? (Serializable) resultMap.get("android.support.content.wakelockid") : "";
        result.collapseKey = resultMap.containsKey("collapse_key") ? (String) resultMap.get("collapse_key") : "";

        return result;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.id);
        dest.writeString(this.bookCode);
        dest.writeString(this.bookDcode);
        dest.writeString(this.bookCid);
        dest.writeString(this.bookChapter);
        dest.writeString(this.bookTitle);
        dest.writeString(this.bookImg);
        dest.writeString(this.message);
        dest.writeString(this.created);
        dest.writeString(this.modified);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.scheme);
        dest.writeString(this.imgUrl);
        dest.writeString(this.groupId);
        dest.writeString(this.channelId);
        dest.writeString(this.dbId);
        dest.writeString(this.fcmChecked);
        dest.writeString(this.from);
        dest.writeSerializable(this.wakeLockId);
        dest.writeString(this.collapseKey);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatched order would not
     * fail outright but would shift values into the wrong fields.
     */
    public PushMessage(Parcel in) {
        this.status = in.readString();
        this.id = in.readString();
        this.bookCode = in.readString();
        this.bookDcode = in.readString();
        this.bookCid = in.readString();
        this.bookChapter = in.readString();
        this.bookTitle = in.readString();
        this.bookImg = in.readString();
        this.message = in.readString();
        this.created = in.readString();
        this.modified = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.scheme = in.readString();
        this.imgUrl = in.readString();
        this.groupId = in.readString();
        this.channelId = in.readString();
        this.dbId = in.readString();
        this.fcmChecked = in.readString();
        this.from = in.readString();
        this.wakeLockId = in.readSerializable();
        this.collapseKey = in.readString();
    }

    /**
     * Android looks up this static field by name to unmarshal PushMessage instances from a Parcel.
     */
    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new PushMessage[size];
        }
    };
}
