// Stand-in for the Kakao SDK's KakaoEnumTypeAdapter (not served here): Gson adapter for enums the Kakao API writes in lower case.
package com.kakao.sdk.common.json;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Each constant is written as its @SerializedName value, else its name in lower case. Reading
 * accepts that form or the constant's name in any case; an unknown value reads as null.
 */
public class KakaoEnumTypeAdapter<T> extends TypeAdapter<T> {
    private final Map<String, T> byJsonName = new HashMap<>();
    private final Map<T, String> jsonNames = new HashMap<>();

    /** enumClass must be an enum class. */
    public KakaoEnumTypeAdapter(Class<T> enumClass) {
        for (T constant : enumClass.getEnumConstants()) {
            String name = ((Enum<?>) constant).name();
            String jsonName = name.toLowerCase(Locale.ROOT);
            try {
                SerializedName annotation = enumClass.getField(name).getAnnotation(SerializedName.class);
                if (annotation != null) {
                    jsonName = annotation.value();
                }
            } catch (NoSuchFieldException e) {
                throw new AssertionError(e);
            }
            byJsonName.put(jsonName, constant);
            jsonNames.put(constant, jsonName);
        }
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(jsonNames.get(value));
        }
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        T constant = byJsonName.get(text);
        if (constant != null) {
            return constant;
        }
        for (T candidate : jsonNames.keySet()) {
            if (((Enum<?>) candidate).name().equalsIgnoreCase(text)) {
                return candidate;
            }
        }
        return null;
    }
}
