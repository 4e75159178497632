/*
 * Describes one HTTP call: its URL, method, headers, an ordered list of key/value params, a
 * cookie, a raw body and an optional file, and passes between components as a Parcelable. Params
 * are kept as a list, so addParam can add a repeated key, while setParam and putParam replace the
 * first match or append a new entry. The Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them.
 */
package app.net;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Credentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpRequest implements Parcelable {

    public String url;
    public String method;
    public Map<String, String> headers;
    public ArrayList<Credentials> params;
    public String cookie;
    public byte[] body;
    /** A file to upload with the params, sent as multipart form data. */
    public String fileName;
    public byte[] fileData;
    public boolean useHttps;

    /**
     * Defaults to a GET with an empty URL and empty header and param collections; the cookie, body
     * and file fields stay null.
     */
    public HttpRequest() {
        this.method = "GET";
        this.url = "";
        this.useHttps = false;
        this.headers = new HashMap<>();
        this.params = new ArrayList<>();
    }

    public HttpRequest(Parcel in) {
        method = in.readString();
        url = in.readString();
        headers = in.readHashMap(HttpRequest.class.getClassLoader());
        params = in.readArrayList(HttpRequest.class.getClassLoader());
        cookie = in.readString();
        body = in.createByteArray();
        fileName = in.readString();
        fileData = in.createByteArray();
        useHttps = in.readInt() != 0;
    }

    public String getCookie() {
        return cookie;
    }

    public byte[] getBody() {
        return body;
    }

    public String getMethod() {
        return method;
    }

    public List<Credentials> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Removes every param with this key. The x-- step re-checks the same index after the list
     * shifts: [a, a, b] becomes [b], whereas without the step back the second a would be skipped.
     */
    public void removeParam(String key) {
        if (params.size() > 0) {
            for (int x = 0; x < params.size(); x++) {
                if (params.get(x).getFirst().equals(key)) {
                    params.remove(params.get(x));
                    x--;
                }
            }
        }
    }

    public void addAllParams(ArrayList<Credentials> requestParams) {
        if (requestParams.size() > 0) {
            for(int x = 0; x < requestParams.size(); x++) {
                addParam(requestParams.get(x).getFirst(), requestParams.get(x).getSecond());
            }
        }
    }

    public void addParam(String key, String val) {
        params.add(new Credentials(key, val));
    }

    /**
     * Replaces the first param whose key matches with a new Credentials holding the same key and
     * value, or appends one if no key matches; any later entries with the same key are left alone.
     */
    public void setParam(Credentials credentials) {
        boolean isSet = false;
        for (int x = 0; x < params.size(); x++) {
            if (params.get(x).getFirst().equals(credentials.getFirst())) {
                String key = credentials.getFirst();
                String val = credentials.getSecond();
                Credentials newCred = new Credentials(key, val);
                params.set(x, newCred);
                isSet = true;
                break;
            }
        }
        if (!isSet) {
            addParam(credentials.getFirst(), credentials.getSecond());
        }
    }

    public void putParam(String attribute, String value) {
        boolean found = false;
        for(int x = 0; x < params.size(); x++) {
            if (params.get(x).getFirst().equals(attribute)) {
                Credentials c = new Credentials(attribute, value);
                params.set(x, c);
                found = true;
                break;
            }
        }
        if (!found) {
            addParam(attribute, value);
        }
    }

    public void setUrl(String url) {
        if (useHttps) this.url = url.replace("http://", "https://");
        else this.url = url;
    }

    /**
     * Adds amount to the numeric "page" param and returns the new value: page "3" plus 1 stores
     * "4" and returns 4. It returns 0 when no page param exists, and a non-numeric value throws
     * NumberFormatException.
     */
    public int addToPage(int amount) {
        for(int x = 0; x < params.size(); x++) {
            Credentials c = params.get(x);
            if (c != null) {
                if (c.getFirst().equals("page")) {
                    int newVal = Integer.parseInt(c.getSecond()) + amount;
                    String updated = Integer.toString(newVal);
                    Credentials cred = new Credentials("page", updated);
                    params.set(x, cred);
                    return newVal;
                }
            }
        }
        return 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor. useHttps is written as the int 1 or 0 and
     * read back as true for any non-zero value.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(method);
        out.writeString(url);
        out.writeMap(headers);
        out.writeList(params);
        out.writeString(cookie);
        out.writeByteArray(body);
        out.writeString(fileName);
        out.writeByteArray(fileData);
        out.writeInt(useHttps ? 1 : 0);
    }

    public static final Creator<HttpRequest> CREATOR = new Creator<HttpRequest>() {
        @Override
        public HttpRequest createFromParcel(Parcel parcel) {
            return new HttpRequest(parcel);
        }

        @Override
        public HttpRequest[] newArray(int i) {
            return new HttpRequest[i];
        }
    };

}
