/*
 * Collects standalone helpers in a companion object, alongside an instance side that implements
 * d_2, j_2 and Gson's ObjectConstructor. The helpers cover several areas: Kotlin reflection types
 * (enhancement wrapping, type-parameter substitution, JVM erasure, class ids from metadata names),
 * kotlinx.serialization lookup from a KType, lazy values chosen by thread-safety mode, charset
 * choice for raw bytes and HTTP headers, hex digit parsing, primitive boxing, and Android
 * attribute id arrays. The helpers take all their input as arguments and share no state. The only
 * mutable shared field is `instance`, which starts null. On the instance side, construct hands
 * Gson a fresh sorted map, and b turns a settings JSON object into an l6.e_2 whose expiry time it
 * computes.
 */
package app.perf.log

import com.belnovex.mobile.R
import com.google.gson.internal.ObjectConstructor

import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.Locale
import java.util.TreeMap

import k6.d_2

import kotlin.enums.EnumEntriesList
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.impl.AbstractClassDescriptor
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.FlexibleType
import kotlin.reflect.jvm.internal.impl.types.FlexibleTypeWithEnhancement
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.SimpleTypeWithEnhancement
import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitution
import kotlin.reflect.jvm.internal.impl.types.TypeWithEnhancement
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.HashMapSerializer
import kotlinx.serialization.internal.HashSetSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.LinkedHashSetSerializer
import kotlinx.serialization.internal.MapEntrySerializer
import kotlinx.serialization.internal.PairSerializer
import kotlinx.serialization.internal.ReferenceArraySerializer
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.internal.builtinSerializerOrNull
import kotlinx.serialization.internal.compiledSerializerImpl
import kotlinx.serialization.internal.constructSerializerForGivenTypeArgs
import kotlinx.serialization.internal.kclass
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

import net.lingala.zip4j.util.InternalZipConstants

import org.json.JSONObject

import qh.j_2

open class LogDelegate : d_2, j_2, ObjectConstructor<Any> {

    companion object {
        /**
         * Built once when the companion is initialised, so every read returns the same object.
         */
        @JvmField
        val shared = LogDelegate()

        /**
         * Index n from 0 to 15 gives the lowercase digit for that value, for example index 11
         * gives 'b', which is the reverse of hexDigitValue for lowercase input.
         */
        @JvmField
        val HEX_DIGITS = "0123456789abcdef".toCharArray()

        /**
         * Mutable and null until something assigns it, so every reader has to handle null.
         */
        @JvmField
        var instance: LogDelegate? = null

        /**
         * A null origin returns the receiver unchanged. Otherwise the receiver is wrapped in the
         * enhancement type that matches its kind, so a SimpleType stays simple and a FlexibleType
         * stays flexible.
         */
        @JvmStatic
        fun UnwrappedType.wrapWithOrigin(origin: KotlinType?): UnwrappedType {
            if (origin == null) return this
            return when (this) {
                is SimpleType -> SimpleTypeWithEnhancement(this, origin)
                is FlexibleType -> FlexibleTypeWithEnhancement(this, origin)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Builds a substitution that replaces each declared type parameter of the receiver with
         * the default type of the parameter at the same position in `to`.
         */
        @JvmStatic
        fun ClassDescriptor.mapTypeParameters(to: AbstractClassDescriptor): TypeSubstitution {
            val typeParameters = this.declaredTypeParameters
            val parameters = to.declaredTypeParameters

            // This check only runs when JVM assertions are enabled. Without it, zip silently pairs
            // up only as many parameters as the shorter list holds.
            assert(typeParameters.size == parameters.size)

            // Example: receiver parameters [A, B] and target parameters [X, Y] give the map A→X,
            // B→Y, each value wrapped as a type projection.
            val m = typeParameters.map { it.typeConstructor }.zip(parameters.map { TypeUtilsKt.asTypeProjection(it.defaultType) }).toMap()
            return TypeConstructorSubstitution.createByConstructorsMap(m)
        }

        /**
         * Primitive class objects map to their wrapper classes, for example int gives Integer. Any
         * non-primitive class, including wrappers and arrays, comes back as it was passed.
         */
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
            // The primitive void type maps to java.lang.Void.
            Void.TYPE -> Void::class.java
            else -> type
        }

        /**
         * Zero and negative values throw. For example, 0 gives "Expected positive parallelism
         * level, but got 0".
         */
        @JvmStatic
        fun requirePositiveParallelism(parallelism: Int) {
            if (parallelism < 1) {
                throw IllegalArgumentException(
                    "Expected positive parallelism level, but got $parallelism"
                )
            }
        }

        /**
         * Charsets are tried in this order: the explicit charset, then UTF-8 when the flag is set,
         * then Cp437, and finally the platform default.
         */
        @JvmStatic
        fun decodeBytes(bytes: ByteArray, isUtf8: Boolean, ctype: Charset?): String = if (ctype != null) {
            String(bytes, ctype)
        } else if (isUtf8) {
            String(bytes, InternalZipConstants.CHARSET_UTF_8)
        } else try {
            String(bytes, charset("Cp437"))
        } catch (e: UnsupportedCharsetException) {
            // Reached only when the runtime lacks Cp437, and decodes with the JVM's default
            // charset instead.
            String(bytes)
        }

        /**
         * Works by recursion. A type parameter is reduced to one of its bounds, and that bound's
         * classifier is erased in turn until a KClass remains, so for T : U and U : Number the
         * result is Number.
         */
        @JvmStatic
        fun KClassifier.jvmErasure(): KClass<*> {
            if (this is KClass<*>) return this
            // Any classifier that is neither a class nor a type parameter cannot be erased and
            // fails here.
            if (this !is KTypeParameter) throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")

            val conjunction = upperBounds
            // prefers a bound whose class kind is neither INTERFACE nor ANNOTATION_CLASS
            val representativeBound = conjunction.firstOrNull { bound ->
                val classDescriptor = (bound as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                classDescriptor != null && classDescriptor.kind != ClassKind.INTERFACE && classDescriptor.kind != ClassKind.ANNOTATION_CLASS
            } ?: conjunction.firstOrNull()

            // A type parameter with no bounds at all erases to Any.
            if (representativeBound == null) return Reflection.getOrCreateKotlinClass(Any::class.java)
            val classifier = representativeBound.classifier
                ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $representativeBound")
            return classifier.jvmErasure()
        }

        /**
         * Only the origin's enhancement is passed on. If origin is not a TypeWithEnhancement,
         * getDelegate yields null and the receiver is returned unwrapped.
         */
        @JvmStatic
        fun UnwrappedType.withOrigin(origin: KotlinType): UnwrappedType = this.wrapWithOrigin(origin.getDelegate())

        @JvmStatic
        fun enumEntriesOf(entries: Array<Enum<*>>): EnumEntriesList<Enum<*>> {
            return EnumEntriesList(entries)
        }

        /**
         * Resolves a serializer for a full KType, including its type arguments. Known collection,
         * map, tuple and array classes get matching built-in serializers, and other classes go
         * through compiled, builtin and contextual lookup. Type arguments are resolved
         * recursively. The result is made nullable when the type is marked nullable.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun SerializersModule.serializerFor(
            m: KType, failOnMissingTypeArgSerializer: Boolean
        ): KSerializer<Any?>? {
            val clazz = m.kclass()
            val isNullable = m.isMarkedNullable

            // A star projection has no type, so requireNotNull throws IllegalArgumentException
            // naming the whole type.
            val arguments = m.arguments
                .map { requireNotNull(it.type) { "Star projections in type arguments are not allowed, but had $m" } }

            // Non-generic classes try the compiled serializer first, then a builtin one, then the
            // module's contextual registration. A null from all three makes the whole result null.
            val serializer: KSerializer<Any?>? = if (arguments.isEmpty()) {
                (clazz.compiledSerializerImpl()
                    ?: clazz.builtinSerializerOrNull()
                    ?: getContextual(clazz, emptyList())) as KSerializer<Any?>?
            } else {
                // In strict mode each argument goes through serializer. Otherwise the whole lookup
                // returns null as soon as one argument has no serializer.
                fun getTypeArgumentSerializer(): List<KSerializer<Any?>>? {
                    return if (failOnMissingTypeArgSerializer) {
                        // Here the module's serializer(KType) is used, which throws when no
                        // serializer exists rather than returning null.
                        arguments.map { serializer(it) as KSerializer<Any?> }
                    } else {
                        // Inside the inlined map, `return null` exits getTypeArgumentSerializer,
                        // and each caller's `?: return null` then exits serializerFor.
                        arguments.map { serializerFor(it, false) ?: return null }
                    }
                }

                when {
                    // Collection, List and ArrayList all decode into an ArrayList.
                    clazz == Reflection.getOrCreateKotlinClass(Collection::class.java) || clazz == Reflection.getOrCreateKotlinClass(List::class.java) ||
                            clazz == Reflection.getOrCreateKotlinClass(ArrayList::class.java) -> {
                        // Destructuring takes only the first element of the argument list.
                        val (argSerializer) = getTypeArgumentSerializer() ?: return null
                        ArrayListSerializer(argSerializer) as KSerializer<Any?>
                    }
                    clazz == Reflection.getOrCreateKotlinClass(HashSet::class.java) -> {
                        val (argSerializer) = getTypeArgumentSerializer() ?: return null
                        HashSetSerializer(argSerializer) as KSerializer<Any?>
                    }
                    // Plain Set shares the insertion-ordered LinkedHashSet serializer, while only
                    // HashSet gets the HashSet one. The same split applies to Map and HashMap
                    // below.
                    clazz == Reflection.getOrCreateKotlinClass(Set::class.java) || clazz == Reflection.getOrCreateKotlinClass(LinkedHashSet::class.java) -> {
                        val (argSerializer) = getTypeArgumentSerializer() ?: return null
                        LinkedHashSetSerializer(argSerializer) as KSerializer<Any?>
                    }
                    clazz == Reflection.getOrCreateKotlinClass(HashMap::class.java) -> {
                        val (keySerializer, valueSerializer) = getTypeArgumentSerializer() ?: return null
                        HashMapSerializer(keySerializer, valueSerializer) as KSerializer<Any?>
                    }
                    clazz == Reflection.getOrCreateKotlinClass(Map::class.java) || clazz == Reflection.getOrCreateKotlinClass(LinkedHashMap::class.java) -> {
                        val (keySerializer, valueSerializer) = getTypeArgumentSerializer() ?: return null
                        LinkedHashMapSerializer(keySerializer, valueSerializer) as KSerializer<Any?>
                    }
                    clazz == Reflection.getOrCreateKotlinClass(Map.Entry::class.java) -> {
                        val (keySerializer, valueSerializer) = getTypeArgumentSerializer() ?: return null
                        MapEntrySerializer(keySerializer, valueSerializer) as KSerializer<Any?>
                    }
                    clazz == Reflection.getOrCreateKotlinClass(Pair::class.java) -> {
                        val (keySerializer, valueSerializer) = getTypeArgumentSerializer() ?: return null
                        PairSerializer(keySerializer, valueSerializer) as KSerializer<Any?>
                    }
                    clazz == Reflection.getOrCreateKotlinClass(Triple::class.java) -> {
                        val (aSerializer, bSerializer, cSerializer) = getTypeArgumentSerializer() ?: return null
                        TripleSerializer(aSerializer, bSerializer, cSerializer) as KSerializer<Any?>
                    }
                    // The element class comes from the first type argument's classifier. For
                    // example, Array<String> passes String::class alongside the String serializer.
                    clazz.java.isArray -> {
                        val (argSerializer) = getTypeArgumentSerializer() ?: return null
                        ReferenceArraySerializer(arguments[0].classifier as KClass<Any>, argSerializer) as KSerializer<Any?>
                    }
                    else -> {
                        // Other generic classes try the constructor that takes argument
                        // serializers first, then the same fallbacks as the non-generic path, with
                        // the resolved argument serializers handed to getContextual.
                        val argSerializers = getTypeArgumentSerializer() ?: return null
                        (clazz.constructSerializerForGivenTypeArgs(*argSerializers.toTypedArray())
                            ?: clazz.compiledSerializerImpl()
                            ?: clazz.builtinSerializerOrNull()
                            ?: getContextual(clazz, argSerializers)) as KSerializer<Any?>?
                    }
                }
            }

            return if (serializer != null) {
                // Example: List<String?> gives an ArrayListSerializer around a nullable String
                // serializer, and List<String>? additionally wraps that list serializer as
                // nullable.
                if (isNullable) (serializer as KSerializer<Any>).nullable as KSerializer<Any?> else serializer
            } else null
        }

        @JvmStatic
        fun <T> synchronizedLazy(initializer: () -> T): SynchronizedLazyImpl<T> = SynchronizedLazyImpl(initializer)

        /**
         * Example: "kotlin/collections/List" gives package "kotlin.collections" and relative name
         * "List". A name with no slash gives an empty package and keeps the whole string as the
         * relative name.
         */
        @JvmStatic
        fun NameResolver.readClassId(index: Int): ClassId {
            val fqName = this.getQualifiedClassName(index)
            // This flag is what ClassId receives as its third argument.
            val topLevelId = this.isLocalClassName(index)

            val indexOfSlash = fqName.lastIndexOf('/')
            val packageFqName =
                if (indexOfSlash == -1) "" else
                    fqName.substring(0, indexOfSlash).replace('/', '.')
            // When there is no '/', substringAfterLast returns the second argument, which is the
            // full name.
            val relativeClassName = fqName.substringAfterLast('/', fqName)
            return ClassId(
                FqName(packageFqName), FqName(relativeClassName), topLevelId
            )
        }

        @JvmStatic
        fun NameResolver.readClassName(index: Int): Name =
            Name.guessByFirstCharacter(getString(index))

        /**
         * Ordinal 0 is SYNCHRONIZED, 1 is PUBLICATION and 2 is NONE, and they build the
         * synchronized, safe-publication and unsynchronized lazy types in that order.
         */
        @JvmStatic
        fun <T> createLazyValue(
            mode: LazyThreadSafetyMode,
            initializer: () -> T
        ): Lazy<T> {
            // This dispatch relies on the declaration order of LazyThreadSafetyMode's constants, so
            // reordering them changes which lazy type is built.
            return when (mode.ordinal) {
                0 -> SynchronizedLazyImpl(initializer)
                1 -> SafePublicationLazyImpl(initializer)
                2 -> UnsafeLazyImpl(initializer)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * This returns null when the receiver is not a TypeWithEnhancement.
         */
        @JvmStatic
        fun KotlinType.getDelegate(): KotlinType? = (this as? TypeWithEnhancement)?.enhancement

        /**
         * Each position in these id arrays is the index that readers of the array use, so
         * reordering entries shifts every such index. All five arrays list their ids in
         * alphabetical order.
         */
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
         * Accepts both letter cases. For example, 'c' gives 99 - 97 + 10 = 12 and '7' gives 7,
         * while any other character throws IllegalArgumentException.
         */
        @JvmStatic
        fun Char.hexDigitValue(): Int = when {
            this in '0'..'9' -> code - '0'.code
            this in 'a'..'f' -> code - 'a'.code + 10
            this in 'A'..'F' -> code - 'A'.code + 10
            else -> throw IllegalArgumentException("Unexpected hex digit: $this")
        }

        /**
         * Scans every header whose name equals Content-Type ignoring case, and every value of that
         * header, so the last accepted charset parameter wins. If none is accepted, the result
         * stays "utf-8".
         */
        @JvmStatic
        fun extractCharset(responseHeaders: Map<String, List<String>>): String {
            var encoding = "utf-8" /* default */
            for (key in responseHeaders.keys) {
                if ("Content-Type".equals(key, ignoreCase = true)) {
                    // The key comes from the map's own key set, so this lookup finds an entry.
                    val headers: List<String> = responseHeaders[key]!!

                    for (header in headers) {
                        // Example: "text/html; charset=UTF-8" splits into "text/html" and "
                        // charset=UTF-8", and the second part then splits on '=' into " charset"
                        // and "UTF-8".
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
                        // Runs once per header value, after all of its parameters have been
                        // scanned, and only while z1.b_2.c is false.
                        if (!z1.b_2.c) {
                            z1.b_2.s("HttpConnectionUtil", "encoding type from response : $encoding")
                        }
                    }
                }
            }
            return encoding
        }

        /**
         * The match ignores case, so "TRUE" gives true. Any other content, such as "1" or "yes",
         * gives null rather than false.
         */
        @JvmStatic
        fun parseBoolean(json: JsonPrimitive): Boolean? {
            val content = json.content
            return when {
                content.equals("true", ignoreCase = true) -> true
                content.equals("false", ignoreCase = true) -> false
                else -> null
            }
        }
    }

    override fun a(value: Any): Any = z9.e_2.a.h(value)

    /**
     * Each call returns a new empty map. Its keys are kept in natural order, so putting a key that
     * is not Comparable throws ClassCastException.
     */
    override fun construct(): Any = TreeMap<Any, Any>()

    /**
     * The objects "fabric", "app" and "features", and the strings "status" and "bundle_id", are
     * required: a missing one makes getJSONObject or getString throw JSONException. Other fields
     * fall back to the defaults given in their opt calls.
     */
    override fun b(buildSettingsDefaults: LogDelegate, settingsJson: JSONObject): l6.e_2 {
        val settingsJsonVersion = settingsJson.optInt("settings_version", 0)
        val cacheDuration = settingsJson.optInt("cache_duration", 3600)
        val fabricJSON = settingsJson.getJSONObject("fabric")
        val appJSON = settingsJson.getJSONObject("app")

        // True only when status is exactly "new", with case counting.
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
        // A missing "collect_reports" flag counts as enabled, but the "features" object itself
        // must be present.
        val crashReportingEnabled = settingsJson.getJSONObject("features").optBoolean("collect_reports", true)
        val featuresData = l6.b_2(crashReportingEnabled)

        // Without "expires_at", expiry is now plus cache_duration seconds. The 1000L makes the
        // product a Long, so for example the default 3600 adds 3,600,000 ms with no Int overflow.
        val expiresAt = if (!settingsJson.has("expires_at")) {
            cacheDuration * 1000L + System.currentTimeMillis()
        } else settingsJson.optLong("expires_at")

        // Only the expiry and the session, prompt and features objects go into the result.
        return l6.e_2(expiresAt, sessionData, promptData, featuresData)
    }
}
