package app.perf.log

import aa.h_2

import com.belnovex.mobile.R

import ef.a0_2
import ef.b1_2
import ef.c1_2
import ef.j0_2
import ef.k1_2
import ef.y_2

import he.c0_2
import he.e0_2
import he.k0_2
import he.l0_2
import he.v0_2
import he.w0_2
import he.x_2

import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.Locale
import java.util.TreeMap

import k6.d_2

import kotlin.jvm.internal.z_2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonPrimitive

import org.json.JSONObject

import qc.c_2
import qc.n_2

import qh.j_2

import re.l_2
import re.p_2

import app.cache2.r0_2
import app.cache2.u0_2

import xb.f_2
import xb.i_2
import xb.t_2

import xc.e_2

import yb.d0_2
import yb.s_2
import yb.u_2

open class LogDelegate : d_2, j_2, com.google.gson.internal.j_2 {

    companion object {
        @JvmField
        val shared = LogDelegate()

        @JvmField
        val HEX_DIGITS = "0123456789abcdef".toCharArray()

        @JvmField
        var instance: LogDelegate? = null

        @JvmStatic
        fun w0_2.wrapWithOrigin(origin: x_2?): w0_2 {
            // A null origin returns the receiver unchanged. Only the two handled subtypes can be
            // wrapped; any other subtype throws.
            if (origin == null) return this
            return when (this) {
                is c0_2 -> e0_2(this, origin)
                is he.s_2 -> he.u_2(this, origin)
                else -> throw i_2()
            }
        }

        @JvmStatic
        fun e_2.mapTypeParameters(to: ad.a_2): k0_2 {
            val typeParameters = this.p()
            val parameters = to.p()

            // Parameters are paired by position, so both lists must have equal length. This assert
            // runs only when JVM assertions are enabled.
            assert(typeParameters.size == parameters.size)

            val m = d0_2.R(s_2.N0(typeParameters.map { it.g() }, parameters.map { a6.b_2.r(it.n()) }))
            return l0_2.a_2.c(l0_2.b, m)
        }

        @JvmStatic
        fun boxedType(type: Class<*>): Class<*> = when (type) {
            Int::class.javaPrimitiveType -> Int::class.javaObjectType
            Boolean::class.javaPrimitiveType -> Boolean::class.javaObjectType
            Double::class.javaPrimitiveType -> Double::class.javaObjectType
            Long::class.javaPrimitiveType -> Long::class.javaObjectType
            Char::class.javaPrimitiveType -> Char::class.javaObjectType
            Float::class.javaPrimitiveType -> Float::class.javaObjectType
            Short::class.javaPrimitiveType -> Short::class.javaObjectType
            Byte::class.javaPrimitiveType -> Byte::class.javaObjectType
            Void.TYPE -> Void::class.java
            else -> type
        }

        @JvmStatic
        fun requirePositiveParallelism(parallelism: Int) {
            // Zero and negative levels are rejected.
            if (parallelism < 1) {
                throw IllegalArgumentException(
                    "Expected positive parallelism level, but got $parallelism"
                )
            }
        }

        @JvmStatic
        fun decodeBytes(bytes: ByteArray, isUtf8: Boolean, ctype: Charset?): String = if (ctype != null) {
            String(bytes, ctype)
        } else if (isUtf8) {
            String(bytes, tf.b_2.b)
        } else try {
            String(bytes, charset("Cp437"))
        } catch (e: UnsupportedCharsetException) {
            String(bytes)
        }

        @JvmStatic
        fun qc.d_2.jvmErasure(): c_2<*> {
            if (this is c_2<*>) return this
            if (this !is n_2) throw u0_2("Cannot calculate JVM erasure for type: $this")

            // The method recurses on the chosen bound's classifier, which may itself be a type
            // parameter. With no upper bounds the erasure is Any.
            val conjunction = upperBounds
            // prefers a bound whose class kind is neither 2 nor 5
            val representativeBound = conjunction.firstOrNull { bound ->
                val classDescriptor = (bound as r0_2).d.y0().l() as? e_2
                classDescriptor != null && classDescriptor.r() != 2 && classDescriptor.r() != 5
            } ?: s_2.l0(conjunction)

            if (representativeBound == null) return z_2.a(Any::class.java)
            val classifier = representativeBound.c()
                ?: throw u0_2("Cannot calculate JVM erasure for type: $representativeBound")
            return classifier.jvmErasure()
        }

        @JvmStatic
        fun w0_2.withOrigin(origin: x_2): w0_2 = this.wrapWithOrigin(origin.getDelegate())

        @JvmStatic
        fun enumEntriesOf(entries: Array<Enum<*>>): ec.b_2<Enum<*>> {
            return ec.b_2(entries)
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun com.google.gson.internal.p_2.serializerFor(
            m: qc.m_2, failOnMissingTypeArgSerializer: Boolean
        ): KSerializer<Any?>? {
            val clazz = o5.d_2.r(m)
            val isNullable = m.d()

            // Star projections throw here, before any lookup is tried.
            val arguments = m.a()
                .map { requireNotNull(it.b) { "Star projections in type arguments are not allowed, but had $m" } }

            val serializer: KSerializer<Any?>? = if (arguments.isEmpty()) {
                (g6.a_2.e(clazz)
                    ?: b1_2.a[clazz]
                    ?: M(clazz, u_2.a)) as KSerializer<Any?>?
            } else {
                // In strict mode each argument goes through h_2.Q. Otherwise the whole lookup
                // returns null as soon as one argument has no serializer.
                fun getTypeArgumentSerializer(): List<KSerializer<Any?>>? {
                    return if (failOnMissingTypeArgSerializer) {
                        arguments.map { h_2.Q(this, it) as KSerializer<Any?> }
                    } else {
                        arguments.map { serializerFor(it, false) ?: return null }
                    }
                }

                when {
                    clazz == z_2.a(Collection::class.java) || clazz == z_2.a(List::class.java) ||
                            clazz == z_2.a(ArrayList::class.java) -> {
                        // Destructuring takes only the leading elements, so one argument
                        // serializer is used for element types.
                        val (argSerializer) = getTypeArgumentSerializer() ?: return null
                        ef.e_2(argSerializer) as KSerializer<Any?>
                    }
                    clazz == z_2.a(HashSet::class.java) -> {
                        val (argSerializer) = getTypeArgumentSerializer() ?: return null
                        a0_2(argSerializer) as KSerializer<Any?>
                    }
                    clazz == z_2.a(Set::class.java) || clazz == z_2.a(LinkedHashSet::class.java) -> {
                        val (argSerializer) = getTypeArgumentSerializer() ?: return null
                        ef.l0_2(argSerializer) as KSerializer<Any?>
                    }
                    clazz == z_2.a(HashMap::class.java) -> {
                        val (keySerializer, valueSerializer) = getTypeArgumentSerializer() ?: return null
                        y_2(keySerializer, valueSerializer) as KSerializer<Any?>
                    }
                    clazz == z_2.a(Map::class.java) || clazz == z_2.a(LinkedHashMap::class.java) -> {
                        val (keySerializer, valueSerializer) = getTypeArgumentSerializer() ?: return null
                        j0_2(keySerializer, valueSerializer) as KSerializer<Any?>
                    }
                    clazz == z_2.a(Map.Entry::class.java) -> {
                        val (keySerializer, valueSerializer) = getTypeArgumentSerializer() ?: return null
                        ef.r0_2(keySerializer, valueSerializer) as KSerializer<Any?>
                    }
                    clazz == z_2.a(xb.k_2::class.java) -> {
                        val (keySerializer, valueSerializer) = getTypeArgumentSerializer() ?: return null
                        ef.w0_2(keySerializer, valueSerializer) as KSerializer<Any?>
                    }
                    clazz == z_2.a(xb.o_2::class.java) -> {
                        val (aSerializer, bSerializer, cSerializer) = getTypeArgumentSerializer() ?: return null
                        k1_2(aSerializer, bSerializer, cSerializer) as KSerializer<Any?>
                    }
                    a6.b_2.y(clazz).isArray -> {
                        val (argSerializer) = getTypeArgumentSerializer() ?: return null
                        // The array serializer also needs the element class, which comes from the
                        // first type argument.
                        c1_2(arguments[0].c() as c_2<Any>, argSerializer) as KSerializer<Any?>
                    }
                    else -> {
                        // The lookup with argument serializers is tried before the plain class
                        // lookup.
                        val argSerializers = getTypeArgumentSerializer() ?: return null
                        (g6.a_2.e(clazz, *argSerializers.toTypedArray())
                            ?: g6.a_2.e(clazz)
                            ?: b1_2.a[clazz]
                            ?: M(clazz, argSerializers)) as KSerializer<Any?>?
                    }
                }
            }

            return if (serializer != null) {
                // Nullability is applied last, around whichever serializer was found.
                if (isNullable) h_2.v(serializer) as KSerializer<Any?> else serializer
            } else null
        }

        @JvmStatic
        fun <T> synchronizedLazy(initializer: kc.a_2<T>): xb.n_2<T> = xb.n_2(initializer)

        @JvmStatic
        fun pd.b_2.readClassId(index: Int): sd.a_2 {
            val fqName = this.a(index)
            val topLevelId = this.b(index)

            // With no slash, the class sits in the root package. Slashes in the package part
            // become dots.
            val indexOfSlash = p_2.N(fqName, '/', 0, 6)
            val packageFqName =
                if (indexOfSlash == -1) "" else
                    fqName.substring(0, indexOfSlash).replace('/', '.')
            val relativeClassName = p_2.d0('/', fqName, fqName)
            return sd.a_2(
                sd.b_2(packageFqName), sd.b_2(relativeClassName), topLevelId
            )
        }

        @JvmStatic
        fun pd.b_2.readClassName(index: Int): sd.d_2 =
            sd.d_2.b(getString(index))

        @JvmStatic
        fun <T> createLazyValue(
            mode: xb.g_2,
            initializer: kc.a_2<T>
        ): f_2<T> {
            // This dispatch relies on the declaration order of xb.g_2's constants, so reordering
            // them changes which lazy type is built.
            return when (mode.ordinal) {
                0 -> xb.n_2(initializer)
                1 -> xb.m_2(initializer)
                2 -> t_2(initializer)
                else -> throw i_2()
            }
        }

        /**
         * This returns null when the receiver is not a v0_2.
         */
        @JvmStatic
        fun x_2.getDelegate(): x_2? = (this as? v0_2)?.y()

        @JvmField
        val toggleSrcAttrs = intArrayOf(R.attr.offSrc, R.attr.onSrc)

        @JvmField
        val preferenceAttrs = intArrayOf(R.attr.imageResource, R.attr.textSummary, R.attr.textTitle)

        @JvmField
        val bannerAttrs = intArrayOf(
            R.attr.autoScroll,
            R.attr.isInfinite,
            R.attr.scrollInterval,
            R.attr.viewpagerAspectRatio,
            R.attr.wrap_content
        )

        @JvmField
        val tagGroupAttrs = intArrayOf(
            R.attr.atg_backgroundColor,
            R.attr.atg_borderColor,
            R.attr.atg_borderStrokeWidth,
            R.attr.atg_checkedBackgroundColor,
            R.attr.atg_checkedBorderColor,
            R.attr.atg_checkedMarkerColor,
            R.attr.atg_checkedTextColor,
            R.attr.atg_dashBorderColor,
            R.attr.atg_horizontalPadding,
            R.attr.atg_horizontalSpacing,
            R.attr.atg_inputHint,
            R.attr.atg_inputHintColor,
            R.attr.atg_inputTextColor,
            R.attr.atg_isAppendMode,
            R.attr.atg_pressedBackgroundColor,
            R.attr.atg_pressedTextColor,
            R.attr.atg_textColor,
            R.attr.atg_textSize,
            R.attr.atg_verticalPadding,
            R.attr.atg_verticalSpacing
        )

        @JvmField
        val zoomAttrs = intArrayOf(
            R.attr.default_scale,
            R.attr.max_scale,
            R.attr.min_scale,
            R.attr.zoom_duration
        )

        /**
         * This accepts both cases, for example 'b' gives 11 and 'F' gives 15.
         */
        @JvmStatic
        fun Char.hexDigitValue(): Int = when {
            this in '0'..'9' -> code - '0'.code
            this in 'a'..'f' -> code - 'a'.code + 10
            this in 'A'..'F' -> code - 'A'.code + 10
            else -> throw IllegalArgumentException("Unexpected hex digit: $this")
        }

        /**
         * The header name is matched ignoring case, but "charset" inside the value is matched
         * case-sensitively. The last matching parameter across all Content-Type values wins, and
         * the result is "utf-8" when none qualifies. For example, "text/html; charset=EUC-KR"
         * yields "EUC-KR". The value is not trimmed or unquoted.
         */
        @JvmStatic
        fun extractCharset(responseHeaders: Map<String, List<String>>): String {
            var encoding = "utf-8" /* default */
            for (key in responseHeaders.keys) {
                if ("Content-Type".equals(key, ignoreCase = true)) {
                    // The key comes from the map's own key set, so this lookup finds an entry.
                    val headers: List<String> = responseHeaders[key]!!

                    for (header in headers) {
                        val contentTypeParams = header.split(";") //charset=UTF-8
                        for (contentTypeParam in contentTypeParams) {
                            if (contentTypeParam.contains("charset")) {
                                val keyValuePair = contentTypeParam.split("=")
                                // a parameter without '=' carries no value
                                if (keyValuePair.size > 1 && keyValuePair[1].length > 2) {
                                    encoding = keyValuePair[1]
                                }
                            }
                        }
                        // This logs once per Content-Type value, showing the encoding chosen so
                        // far.
                        if (!z1.b_2.c) {
                            z1.b_2.s("HttpConnectionUtil", "encoding type from response : $encoding")
                        }
                    }
                }
            }
            return encoding
        }

        @JvmStatic
        fun parseBoolean(json: JsonPrimitive): Boolean? {
            val content = json.a()
            return when {
                l_2.y(content, "true") -> true
                l_2.y(content, "false") -> false
                else -> null
            }
        }
    }

    override fun a(value: Any): Any = z9.e_2.a.h(value)

    /**
     * A TreeMap keeps keys in natural order, so inserted keys must be mutually comparable or
     * insertion throws ClassCastException.
     */
    override fun n(): Any = TreeMap<Any, Any>()

    override fun b(buildSettingsDefaults: LogDelegate, settingsJson: JSONObject): l6.e_2 {
        // optInt falls back to the given default when a key is missing, but getJSONObject throws
        // JSONException when "fabric", "app" or "features" is missing.
        val settingsJsonVersion = settingsJson.optInt("settings_version", 0)
        val cacheDuration = settingsJson.optInt("cache_duration", 3600)
        val fabricJSON = settingsJson.getJSONObject("fabric")
        val appJSON = settingsJson.getJSONObject("app")

        // Only the exact, case-sensitive status "new" counts as a newly created app.
        val createStatus = "new" == appJSON.getString("status")
        val bundleId = fabricJSON.getString("bundle_id")
        val orgId = fabricJSON.getString("org_id")

        val updateUrl = if (!createStatus) {
            String.format(Locale.US, "https://update.crashlytics.com/spi/v1/platforms/android/apps/%s", bundleId)
        } else null

        val reportsNewUrl = String.format(Locale.US, "https://reports.crashlytics.com/spi/v1/platforms/android/apps/%s/reports", bundleId)
        val ndkReportsUrl = String.format(Locale.US, "https://reports.crashlytics.com/sdk-api/v1/platforms/android/apps/%s/minidumps", bundleId)
        val minUpdateRequired = appJSON.optBoolean("update_required", false)
        val reportUploadVariant = appJSON.optInt("report_upload_variant", 0)
        val ndkReportUploadVariant = appJSON.optInt("native_report_upload_variant", 0)

        val sessionData = l6.a_2()
        val promptData = l6.c_2(8)
        val crashReportingEnabled = settingsJson.getJSONObject("features").optBoolean("collect_reports", true)
        val featuresData = l6.b_2(crashReportingEnabled)

        // When "expires_at" is absent, expiry is now plus cache_duration seconds, so the default
        // 3600 gives 3,600,000 ms from now. Multiplying by 1000L does the math in Long, so a large
        // duration cannot overflow Int.
        val expiresAt = if (!settingsJson.has("expires_at")) {
            cacheDuration * 1000L + System.currentTimeMillis()
        } else settingsJson.optLong("expires_at")

        return l6.e_2(expiresAt, sessionData, promptData, featuresData)
    }
}
