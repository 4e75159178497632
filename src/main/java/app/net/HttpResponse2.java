/*
 * Holds the result of one HTTP call: status code, message, body, raw response text, a source tag
 * and any exception, passed between components as a Parcelable. A new instance has code 0 and
 * empty strings. The network callbacks treat such a response as a failed call, because its code is
 * not 200.
 */
package app.net;

import android.os.Parcel;
import android.os.Parcelable;

public final class HttpResponse2 implements Parcelable {

    public String message;
    public int code;
    public String body;
    public String source;
    public Exception error;
    public String rawResponse;

    public HttpResponse2() {
        this.message = "";
        this.code = 0;
        this.body = "";
        this.source = "";
        this.error = null;
        this.rawResponse = "";
    }

    /**
     * Fields are read in the order writeToParcel writes them, and error is restored through Java
     * serialization.
     */
    public HttpResponse2(Parcel in) {
        message = in.readString();
        code = in.readInt();
        body = in.readString();
        source = in.readString();
        error = (Exception)in.readSerializable();
        rawResponse = in.readString();
    }

    public void setBody(String b) { body = b; }
    public void setCode(int c) { code = c; }
    public void setError(Exception error) { this.error = error; }
    public void setMessage(String m) { message = m; }
    public void setRawResponse(String rawResponse) { this.rawResponse = rawResponse; }
    /**
     * Always sets source to the fixed tag "api", whatever its previous value.
     */
    public void setSourceApi() { source = "api"; }
    public String getBody() { return body; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(message);
        out.writeInt(code);
        out.writeString(body);
        out.writeString(source);
        out.writeSerializable(error);
        out.writeString(rawResponse);
    }

    public static final Creator<HttpResponse2> CREATOR = new Creator<HttpResponse2>() {
        @Override
        public HttpResponse2 createFromParcel(Parcel parcel) {
            return new HttpResponse2(parcel);
        }

        @Override
        public HttpResponse2[] newArray(int i) {
            return new HttpResponse2[i];
        }
    };

}
