// Stand-in for the Kakao SDK's KakaoDateTypeAdapter (not served here): Gson adapter for Kakao API dates, ISO-8601 in UTC such as "2019-05-27T10:12:54Z".
package com.kakao.sdk.common.json;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds a new UTC format on every call, since SimpleDateFormat is not thread-safe; JSON null maps
 * to a null Date, and text in any other form throws JsonParseException.
 */
public class KakaoDateTypeAdapter extends TypeAdapter<Date> {
    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(format().format(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            return format().parse(text);
        } catch (ParseException e) {
            throw new JsonParseException("Not a Kakao date: " + text, e);
        }
    }
}
