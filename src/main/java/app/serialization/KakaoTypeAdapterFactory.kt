/*
 * A Gson factory that supplies Kakao SDK adapters. Date gets a KakaoDateTypeAdapter, and each enum
 * type gets a KakaoEnumTypeAdapter built for its class. Any other type returns null, so Gson moves
 * on to its next factory.
 */
package app.serialization

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.kakao.sdk.common.json.KakaoDateTypeAdapter
import com.kakao.sdk.common.json.KakaoEnumTypeAdapter
import java.util.Date

@Suppress("unused")
internal class KakaoTypeAdapterFactory : TypeAdapterFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType: Class<*> = type.rawType
        return when {
            // The identity check matches Date only, so subclasses of Date fall through to null.
            rawType === Date::class.java -> KakaoDateTypeAdapter() as TypeAdapter<T>
            rawType.isEnum -> KakaoEnumTypeAdapter(rawType) as TypeAdapter<T>
            else -> null
        }
    }
}
