/*
 * Gathers helpers on one object that also acts as an Encoder and a Mapper. The largest part maps
 * Kotlin types to JVM types: mapType recurses through function, primitive, array, inline-class and
 * type-parameter cases, uses getInternalName for class names and selectUpperBound for generic
 * bounds, and reports class results to a TicketCallback. Other helpers build JVM member signature
 * strings, check UTF-8 byte ranges (validateUtf8 hands cut-off tails to decodeMultiByteSequence),
 * sniff buffers for text, decode polymorphic JSON by class discriminator, create keyframe value
 * parsers and write a Base 256 segment into an EncoderContext. The only mutable state is the
 * public sharedState field.
 */
package app.net2

import animatable.CurveValue
import animatable.LinearValue
import animatable.RadialValue
import animatable.TransformValue

import annotations.Annotations

import buffers.Buffer
import buffers.SegmentedBytes

import builtins.BuiltIns
import builtins.FakeContinuationDescriptors

import callbacks.TicketCallback

import collections.CollectionUtils

import com.google.gson.internal.b_2

import common.LookAhead
import common.NameCache
import common.PolymorphicSerializerBase

import composition.Composition

import coroutines.CoroutineNames

import descriptors.ClassDescriptor
import descriptors.PackageFragmentDescriptor
import descriptors.PropertyDescriptor
import descriptors.TypeParameterDescriptor

import display.ScaleUtils

import encoding.Encoder
import encoding.EncoderContext

import helpers.Helpers

import holders.ValueHolder

import inlineclasses.InlineClassUtils

import java.io.Closeable
import java.io.EOFException

import jsonerrors.JsonErrors

import jsonformat.JsonInput

import jsonreader.JsonReadException
import jsonreader.JsonReader
import jsonreader.JsonStreamReader

import jsontree.CharClasses
import jsontree.JsonTreeInput

import jvmnames.JvmAnnotationNames

import jvmtypes.JvmClassName
import jvmtypes.JvmPrimitiveType

import kotlin.jvm.internal.b0_2
import kotlin.jvm.internal.j_2

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import lookup.LookupLocation

import mapping.Mapper

import names.ClassId
import names.SpecialNames

import parsers.KeyframesParser

import platform.PlatformClassMap

import reflection.KClass
import reflection.KType

import resolve.DescriptorUtils

import serialapi.Deserializer

import support.JvmTypeFactory
import support.ListUtils

import symbols.Symbol

import typemapping.JvmType
import typemapping.TypeMappingConfiguration
import typemapping.TypeMappingMode

import types.ErrorTypes
import types.IntersectionTypeConstructor
import types.KotlinType
import types.TypeUtils
import types.Variance

import valueparsers.ParserHolder

import writers.GenericTypeWriters

object TypeMapUtils : Encoder, Mapper {
    @JvmField
    var sharedState: SharedState? = null

    @JvmStatic
    fun getInternalMemberName(klass: ClassDescriptor, name: String): String {
        // Kotlin classes with a platform mapping, looked up by their fully qualified name, take
        // the Java class's internal name; all others are named by getInternalName with the b_2.b
        // configuration. The member name follows a dot, so owner a/b/C and name "m()V" give
        // "a/b/C.m()V".
        val predefined = PlatformClassMap.kotlinToJava[DescriptorUtils.getFqNameSafe(klass).unsafe]
        val internalClassName =
            if (predefined != null) JvmClassName.byClassId(predefined).internalName else getInternalName(klass, b_2.b)

        return internalClassName + '.' + name
    }

    @JvmStatic
    fun constructorSignatures(vararg name: String): Array<String> {
        // Each argument is one parameter descriptor list: "I" becomes "<init>(I)V" and "" becomes
        // "<init>()V"; the output keeps argument order.
        return ArrayList<String>(name.size).apply {
            name.forEach { add("<init>($it)V") }
        }.toTypedArray()
    }

    @JvmStatic
    fun javaLangSignatures(classSimpleName: String, vararg name: String): LinkedHashSet<String> {
        // For example, classSimpleName "String" with "length()I" gives
        // "java/lang/String.length()I".
        return qualifiedSignatures("java/lang/$classSimpleName", *name)
    }

    @JvmStatic
    fun javaUtilSignatures(classSimpleName: String, vararg name: String): LinkedHashSet<String> {
        return qualifiedSignatures("java/util/$classSimpleName", *name)
    }

    @JvmStatic
    fun qualifiedSignatures(internalName: String, vararg name: String): LinkedHashSet<String> {
        // LinkedHashSet keeps the arguments' order and drops repeated names, so the set may hold
        // fewer entries than name.size.
        return LinkedHashSet<String>().apply { name.forEach { add("$internalName.$it") } }
    }

    // State of a UTF-8 sequence cut off at [source], or -1 if it is malformed.
    @JvmStatic
    fun decodeMultiByteSequence(perValue: Int, source: Int, data: ByteArray): Int {
        // perValue is the index just past the lead byte, so octet0 is the lead byte as a signed
        // int and byteCount is how many continuation bytes lie before the cut at source.
        val octet0 = data[perValue - 1].toInt()
        val byteCount = source - perValue
        return when (byteCount) {
            1 -> {
                val octet1 = data[perValue].toInt()
                // A lead above 0xF4 (signed, above -0x0C) or a following byte above 0xBF (signed,
                // above -0x41) makes the tail malformed; otherwise the state keeps the lead in the
                // low byte and the next byte eight bits up, combined with xor.
                if (octet0 > -0x0C || octet1 > -0x41) -1 else octet0 xor (octet1 shl 8)
            }

            2 -> {
                val octet1 = data[perValue].toInt()
                val octet2 = data[perValue + 1].toInt()
                if (octet0 > -0x0C || octet1 > -0x41 || octet2 > -0x41) -1 else octet0 xor (octet1 shl 8) xor (octet2 shl 16)
            }

            // Only the lead byte is present, so only its range is checked; validateUtf8 passes
            // only 0, 1 or 2 remaining bytes, and any other count raises AssertionError.
            0 -> if (octet0 > -0x0C) -1 else octet0
            else -> throw AssertionError()
        }
    }

    @JvmStatic
    fun Buffer.isProbablyText(): Boolean {
        // At most 64 bytes are copied into a separate buffer, so reading code points never
        // consumes the receiver, and at most 16 code points are examined.
        try {
            val prefix = Buffer()
            val byteCount = size.coerceAtMost(64L)
            copyTo(prefix, 0L, byteCount)
            for (i in 0 until 16) {
                if (prefix.exhausted()) break // This text is exhausted before 16 code points.
                val codePoint = prefix.readUtf8CodePoint()
                // A control character other than whitespace, such as a NUL, marks the data as
                // binary; tabs and newlines pass.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            // Data shorter than 16 code points, including an empty buffer, counts as text.
            return true
        } catch (e: EOFException) {
            return false // Couldn't read the prefix of this buffer.
        }
    }

    @JvmStatic
    fun Throwable.isProcessCanceled(): Boolean {
        // The class chain is walked up to the root, so the receiver matches when its class or any
        // superclass has the given canonical name; matching by name needs no compile-time
        // reference to that class.
        var clazz: Class<*>? = javaClass
        while (clazz != null) {
            if (clazz.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException")
                return true
            clazz = clazz.superclass
        }
        return false
    }

    @JvmStatic
    fun asKClass(receiver: KType): KClass<*> {
        // A classifier that is not a KClass fails with IllegalStateException from error().
        val classifer = receiver.classifier()
        if (classifer !is KClass<*>) {
            error("Only KClass supported as classifier, got $classifer")
        }
        return classifer
    }

    @JvmStatic
    fun mapType(
        type: KotlinType,
        mode: TypeMappingMode,
        writeGenericType: TicketCallback
    ): Any? {
        // Cases are tried in a fixed order: the b0_2.D branch, continuation, primitive,
        // primitive-array and mapped built-in classes, then intersection, error, object-array and
        // inline-class types, ordinary classes, and finally type parameters. Only the class and
        // built-in results call writeGenericType directly; recursive calls pass it on, except for
        // type parameters.
        val factory = JvmTypeFactory.INSTANCE
        val configuration = b_2.b
        // When b0_2.D holds, a new type is built from the receiver, the parameter types with a
        // Continuation appended, and nullable Any as the result, then mapped again with the
        // original nullability.
        if (b0_2.D(type)) {
            b0_2.D(type)
            val builtIns = Helpers.builtIns(type)
            val annotations = type.annotations
            val receiverType = b0_2.x(type)
            val parameterTypes = b0_2.y(type).map { it.type }
            val continuationConstructor = FakeContinuationDescriptors.experimental.typeConstructor
            b0_2.B(type)
            // The last type argument becomes the single argument of the appended Continuation
            // type.
            val returnType = CollectionUtils.last(type.arguments()).type
            val continuationType = b0_2.P(
                Annotations.EMPTY,
                continuationConstructor,
                ListUtils.of(Helpers.asTypeProjection(returnType)),
                false
            )
            val allParameterTypes = CollectionUtils.plusElement(parameterTypes, continuationType)
            val nullableAnyType = Helpers.builtIns(type).nullableAnyType()
            return mapType(
                b0_2.l(builtIns, annotations, receiverType, allParameterTypes, nullableAnyType, false)
                    .makeNullableAsSpecified(type.isMarkedNullable()),
                mode,
                writeGenericType
            )
        }
        val declaration = type.typeConstructor().declarationDescriptor()
        val classDescriptor = declaration as? ClassDescriptor

        var descriptor: JvmType? = null
        if (classDescriptor != null) {
            // The experimental continuation descriptor is compared by identity and the release one
            // by equals; each maps straight to an object type named after its coroutine class id.
            if (classDescriptor === FakeContinuationDescriptors.experimental) {
                descriptor = factory.objectType(
                    JvmClassName.byClassId(ClassId.topLevel(CoroutineNames.experimentalContinuation)).internalName
                )
            } else if (classDescriptor == FakeContinuationDescriptors.release) {
                descriptor = factory.objectType(
                    JvmClassName.byClassId(ClassId.topLevel(CoroutineNames.releaseContinuation)).internalName
                )
            } else {
                val primitiveType = BuiltIns.primitiveTypeOf(classDescriptor)
                if (primitiveType != null) {
                    val jvmPrimitiveType = JvmPrimitiveType.BY_PRIMITIVE_TYPE[primitiveType] as JvmPrimitiveType
                    descriptor = JvmTypeFactory.fromDescriptor(jvmPrimitiveType.desc)
                    // A primitive becomes its wrapper object type when the Kotlin type is nullable
                    // or carries the enhanced-nullability annotation, since a JVM primitive cannot
                    // hold null; the wrapper's dotted name a.b.C becomes a/b/C.
                    val isNullable = TypeUtils.isNullableType(type) ||
                            type.annotations.findAnnotation(JvmAnnotationNames.ENHANCED_NULLABILITY_ANNOTATION) != null
                    if (isNullable && descriptor is JvmType.PrimitiveType) {
                        val wrapped = descriptor.jvmPrimitiveType
                        if (wrapped != null) {
                            descriptor = JvmType.ObjectType(wrapped.wrapperFqName.unsafe.fqName.replace('.', '/'))
                        }
                    }
                } else {
                    val arrayElementType = BuiltIns.primitiveArrayElementTypeOf(classDescriptor)
                    if (arrayElementType != null) {
                        val jvmPrimitiveType = JvmPrimitiveType.BY_PRIMITIVE_TYPE[arrayElementType] as JvmPrimitiveType
                        // A primitive array maps to '[' plus the element's descriptor, so an
                        // element descriptor "I" yields "[I".
                        descriptor = JvmTypeFactory.fromDescriptor("[" + jvmPrimitiveType.desc)
                    } else if (BuiltIns.isBuiltIn(classDescriptor)) {
                        val classId = PlatformClassMap.kotlinToJava[DescriptorUtils.getFqName(classDescriptor)]
                        if (classId != null) {
                            // When mode.collectionsToJava is false and the Java class is one of
                            // the mutability mappings' Java targets, descriptor stays null and the
                            // type falls through to the ordinary class branch below.
                            descriptor = if (!mode.collectionsToJava &&
                                PlatformClassMap.mutabilityMappings.any { it.javaClassId == classId }
                            ) null else factory.objectType(JvmClassName.byClassId(classId).internalName)
                        }
                    }
                }
            }
        }

        if (descriptor != null) {
            // needPrimitiveBoxing forces the wrapper even for non-null primitives;
            // writeGenericType then sees the final, possibly boxed, descriptor.
            if (mode.needPrimitiveBoxing && descriptor is JvmType.PrimitiveType) {
                val wrapped = descriptor.jvmPrimitiveType
                if (wrapped != null) {
                    descriptor = JvmType.ObjectType(wrapped.wrapperFqName.unsafe.fqName.replace('.', '/'))
                }
            }
            writeGenericType.invoke(type, descriptor, mode)
            return descriptor
        }

        val typeConstructor = type.typeConstructor()
        if (typeConstructor is IntersectionTypeConstructor) {
            // An intersection type is handed to configuration.g with its supertypes and that
            // result is returned as is, without calling writeGenericType.
            return configuration.g(typeConstructor.supertypes)
        }

        val classifier = typeConstructor.declarationDescriptor()
            ?: throw UnsupportedOperationException("no descriptor for type constructor of $type")

        if (ErrorTypes.isError(classifier)) {
            // Error types map to a fixed object type without calling writeGenericType; the cast on
            // the next line throws ClassCastException when the classifier is not a
            // ClassDescriptor.
            val errorType = factory.objectType("error/NonExistentClass")
            classifier as ClassDescriptor
            return errorType
        }

        val isClass = classifier is ClassDescriptor
        if (isClass && BuiltIns.isConstructedFrom(type, BuiltIns.names.array)) {
            // Check for array of objects:
            if (type.arguments().size != 1) {
                throw UnsupportedOperationException("arrays must have one type argument")
            }

            val memberProjection = type.arguments()[0]
            val kotlinType = memberProjection.type

            // For Array<T>, an in-projected element maps to Object; otherwise the projection
            // kind's ordinal picks the argument mode (0 invariant, 1 contravariant, others
            // argumentMode), falling back to mode when that is null, and the element is mapped
            // recursively.
            val name = if (memberProjection.projectionKind() == Variance.IN_VARIANCE) {
                factory.objectType("java/lang/Object")
            } else {
                val howThisTypeIsUsed = when (memberProjection.projectionKind().ordinal) {
                    0 -> mode.invariantArgumentMode
                    1 -> mode.contravariantArgumentMode
                    else -> mode.argumentMode
                } ?: mode

                mapType(kotlinType, howThisTypeIsUsed, writeGenericType)
            }
            // The array type is '[' followed by the element's descriptor, so nested arrays gain
            // one '[' per level.
            return JvmTypeFactory.fromDescriptor("[" + factory.descriptorOf(name))
        }

        if (isClass) {
            var descriptor1 = classifier as ClassDescriptor

            // Inline classes are unwrapped only when mode.needInlineClassWrapping is false, the
            // representation type is known, and either the inline type is not marked nullable or
            // its representation is neither nullable nor primitive; otherwise they map as ordinary
            // classes below.
            if (descriptor1.isInline && !mode.needInlineClassWrapping) {
                var underlyingType: KotlinType? = null
                val needUnboxingAnnotation = InlineClassUtils.underlyingRepresentation(type)
                val representationType = needUnboxingAnnotation?.type

                if (representationType != null &&
                    (!type.isMarkedNullable() || !TypeUtils.isNullableType(representationType) &&
                            !BuiltIns.isPrimitiveType(representationType))
                ) {
                    val maybeUnboxingAnnotation = InlineClassUtils.underlyingRepresentation(type)
                    val parameterType = maybeUnboxingAnnotation?.type
                    val underlyingClassifier = parameterType?.typeConstructor()?.declarationDescriptor()

                    if (underlyingClassifier != null) {
                        // A generic underlying type resolves to its selected upper bound;
                        // otherwise the property named like the representation in the member scope
                        // supplies the type, and if singleOrNull yields none, underlyingType stays
                        // null and the class maps as an ordinary class.
                        if (underlyingClassifier is TypeParameterDescriptor) {
                            underlyingType = underlyingClassifier.selectUpperBound()
                        } else {
                            val c = InlineClassUtils.underlyingRepresentation(type)
                            if (c != null) {
                                val comparisonPredicates = type.memberScope()
                                    .variables(c.name, LookupLocation.FOR_ALREADY_TRACKED)
                                val property = CollectionUtils.singleOrNull(comparisonPredicates) as PropertyDescriptor?
                                if (property != null) {
                                    underlyingType = property.type
                                }
                            }
                        }
                    }
                }

                if (underlyingType != null) {
                    val upperBound = underlyingType.typeConstructor().declarationDescriptor()
                    var needUnboxing = false
                    // If the underlying type is itself an inline class, mode is kept so the next
                    // call unwraps it again; otherwise the call uses a copy of mode whose second
                    // constructor argument is true and the rest unchanged.
                    if (upperBound != null && upperBound is ClassDescriptor && upperBound.isInline) {
                        needUnboxing = true
                    }
                    return mapType(
                        underlyingType,
                        if (needUnboxing) mode
                        else TypeMappingMode(
                            mode.needPrimitiveBoxing,
                            true,
                            mode.mapKClassToClass,
                            mode.skipWildcards,
                            mode.skipWildcardsIfPossible,
                            mode.argumentMode,
                            mode.collectionsToJava,
                            mode.contravariantArgumentMode,
                            mode.invariantArgumentMode
                        ),
                        writeGenericType
                    )
                }
            }

            val name: JvmType.ObjectType
            // KClass is replaced by factory.javaClassType() only when mode.mapKClassToClass is
            // set; other classes, including enum entries lifted to their enum class, are named by
            // getInternalName on the original descriptor.
            if (mode.mapKClassToClass && BuiltIns.hasFqName(descriptor1, BuiltIns.names.kClass)) {
                name = factory.javaClassType()
            } else {
                descriptor1.original()
                if (descriptor1.kind() == 4) {
                    // an enum entry is mapped to its enum class
                    descriptor1 = descriptor1.containingDeclaration() as ClassDescriptor
                }
                name = factory.objectType(getInternalName(descriptor1.original(), configuration))
            }
            writeGenericType.invoke(type, name, mode)
            return name
        }

        if (classifier !is TypeParameterDescriptor) {
            throw UnsupportedOperationException("Unknown type $type")
        }
        // A type parameter maps as its selected upper bound, and GenericTypeWriters.IGNORE
        // replaces the caller's writer so nothing is written for the bound.
        val selected = classifier.selectUpperBound()
        return mapType(selected, mode, GenericTypeWriters.IGNORE)
    }

    @JvmStatic
    fun resolveRelativePath(base: String, target: String?): String {
        // A null or empty target yields an empty string rather than the base path.
        if (target == null || target.isEmpty()) return ""

        // Empty components are dropped, so repeated or trailing slashes do not matter; the last
        // base component is then removed.
        val targetComponents = target.split('/').filter { it.isNotEmpty() }
        val baseComponents = base.split('/').filter { it.isNotEmpty() }
        var baseStack = CollectionUtils.withoutLast(baseComponents)

        // Each ".." anywhere in target removes one more base component, and the other target
        // components are appended in order. For example, base "/a/b/c.json" and target
        // "../img/x.png" give baseStack [a, b], then [a], and the result "/a/img/x.png".
        var slashCount = targetComponents.filter { it == ".." }.size

        val result = targetComponents.filter { it != ".." }

        while (slashCount != 0) {
            baseStack = CollectionUtils.withoutLast(baseStack)
            slashCount--
        }

        // Each component gets a leading slash, so a non-empty result always starts with '/' even
        // if base did not.
        return buildString {
            CollectionUtils.concat(baseStack, result).forEach { append("/$it") }
        }
    }

    @JvmStatic
    @Throws(JsonReadException::class)
    fun createLinearParser(source: JsonStreamReader, handler: Composition): LinearValue {
        // The four factories differ only in the scale, the value parser and the last flag passed
        // to KeyframesParser.parse: linear and radial use scale 1, curve uses ScaleUtils.scale()
        // only when fromAngle is true, and transform always uses it and alone passes true.
        return LinearValue(KeyframesParser.parse(source, handler, 1f, b_2.c, false))
    }

    @JvmStatic
    @Throws(JsonReadException::class)
    fun createCurveParser(source: JsonReader, handler: Composition, fromAngle: Boolean): CurveValue {
        return CurveValue(KeyframesParser.parse(source, handler, if (fromAngle) ScaleUtils.scale() else 1f, j_2.w, false))
    }

    @JvmStatic
    @Throws(JsonReadException::class)
    fun createRadialParser(source: JsonStreamReader, handler: Composition): RadialValue {
        return RadialValue(KeyframesParser.parse(source, handler, 1f, ParserHolder.parser, false))
    }

    @JvmStatic
    @Throws(JsonReadException::class)
    fun createTransformParser(source: JsonStreamReader, handler: Composition): TransformValue {
        return TransformValue(KeyframesParser.parse(source, handler, ScaleUtils.scale(), b0_2.b, true))
    }

    /**
     * Checks the bytes from [start] up to [limit] as UTF-8.
     *
     * @return 0 if they are well formed, -1 if they are malformed, or the state of a sequence
     * cut off at [limit].
     */
    @JvmStatic
    fun validateUtf8(start: Int, limit: Int, data: ByteArray): Int {
        var i: Int
        i = start
        // skip the leading ASCII bytes
        while (i < limit) {
            // Bytes are compared as signed values: ASCII bytes are non-negative, so this loop
            // stops at the first byte at or above 0x80.
            if (data[i] < 0) break
            i = i + 1
        }

        if (i < limit) {
            while (i < limit) {
                val b0: Byte = data[i++]

                if (b0 < 0) {
                    // Signed bytes 0x80 to 0xDF fall below 0xE0.toByte() (-32); of these, anything
                    // below 0xC2 is a continuation byte or an overlong lead, and the next byte
                    // must be a continuation byte, at most 0xBF (-65). A lead cut off at limit is
                    // returned as the state.
                    if (b0 < 0xe0.toByte()) {
                        // two-byte sequence
                        if (i >= limit) return b0.toInt()
                        if (b0 < 0xc2.toByte() || data[i++] > 0xbf.toByte()) return -1
                    } else if (b0 < 0xf0.toByte()) {
                        // three-byte sequence
                        if (i >= limit - 1) return decodeMultiByteSequence(i, limit, data)
                        // The second byte must be a continuation byte; after lead 0xE0 it must be
                        // at least 0xA0 to reject overlong forms, and after 0xED below 0xA0 to
                        // reject surrogate code points.
                        val b1: Byte = data[i++]
                        if (b1 > 0xbf.toByte()) return -1
                        when (b0) {
                            0xe0.toByte() -> {
                                if (b1 < 0xa0.toByte()) return -1
                            }

                            0xed.toByte() -> {
                                if (b1 >= 0xa0.toByte()) return -1
                            }
                        }

                        val b2: Byte = data[i++]

                        // A valid third byte continues the outer loop; anything above 0xBF is
                        // malformed.
                        if (b2 <= 0xbf.toByte()) continue else return -1
                    } else {
                        // four-byte sequence
                        if (i >= limit - 2) return decodeMultiByteSequence(i, limit, data)
                        val b1: Byte = data[i++]

                        if (b1 > 0xbf.toByte()) return -1
                        // This single check rejects leads above 0xF4, overlong four-byte forms and
                        // values past U+10FFFF: lead 0xF0 with 0x90 gives 0 shr 30 = 0 and passes,
                        // 0xF0 with 0x80 gives -16 shr 30 = -1, and 0xF4 with 0x90 gives
                        // 0x40000000 shr 30 = 1, both rejected.
                        if (((b0.toInt() shl 28) + (b1 + 0x70)) shr 30 != 0) return -1

                        val b2: Byte = data[i++]

                        if (b2 > 0xbf.toByte()) return -1

                        val b3: Byte = data[i++]

                        if (b3 > 0xbf.toByte()) return -1
                    }
                }
            }
        }

        // Reaching here without an early return means every sequence was complete and well formed.
        return 0
    }

    // Index of the segment holding the byte at [offset].
    @JvmStatic
    fun SegmentedBytes.findSegmentIndex(offset: Int): Int {
        // Searching for offset + 1 finds the first directory entry above offset. With entries [10,
        // 25, 40], offset 9 searches 10 and hits index 0; offset 10 searches 11, misses with left
        // = 1, the loop gives -2, and inv() turns it back into 1.
        @Suppress("NAME_SHADOWING")
        val offset = offset + 1
        val segmentOffsets = directory
        var left = 0
        // Only the first segments.size entries of directory are searched.
        var right = segments.size - 1
        var index: Int
        while (true) {
            if (left > right) {
                index = -left - 1
                break
            }
            val middle = (left + right).ushr(1)
            val currentOffset = segmentOffsets[middle]
            if (currentOffset < offset) {
                left = middle + 1
            } else if (currentOffset > offset) {
                right = middle - 1
            } else {
                index = middle
                break
            }
        }
        return if (index < 0) index.inv() else index
    }

    @JvmField
    val NO_OWNER = Symbol("NO_OWNER")

    @JvmStatic
    fun getInternalName(
        klass: ClassDescriptor,
        configurator: TypeMappingConfiguration
    ): String {
        val containingDeclaration = klass.containingDeclaration()
        val name = klass.name
        // A missing or special name is replaced by SpecialNames.noName so the internal name still
        // has a final segment.
        val safeName = if (name == null || name.special) SpecialNames.noName else name
        val className = safeName.asString()

        // A top-level class is its package path with dots turned into slashes plus its name, so
        // package a.b and class C give a/b/C; in the root package the bare name is used.
        if (containingDeclaration is PackageFragmentDescriptor) { // top level class
            val fqName = containingDeclaration.fqName()
            val baseName = if (fqName.isRoot()) className else fqName.unsafe.fqName.replace(
                '.',
                '/'
            ) + '/' + className

            return baseName
        } else {
            // Nested classes recurse through their containers and join with '$', so Inner in
            // a/b/Outer becomes a/b/Outer$Inner; a container that is neither a package fragment
            // nor a class raises IllegalArgumentException.
            val container = containingDeclaration as? ClassDescriptor
                ?: throw IllegalArgumentException("Unexpected container: $containingDeclaration for $klass")
            configurator.predefinedInternalNameFor(container)

            val containerInternalName = getInternalName(container, configurator)
            return "$containerInternalName\$$className"
        }
    }

    @JvmField
    val EMPTY_DESCRIPTORS = arrayOf<SerialDescriptor>()

    @JvmStatic
    fun List<SerialDescriptor>?.toDescriptorArray(): Array<SerialDescriptor> {
        // Null and empty lists both return the one shared EMPTY_DESCRIPTORS array, so callers must
        // not write into the result.
        return (if (this.isNullOrEmpty()) null else this.toTypedArray())
            ?: EMPTY_DESCRIPTORS
    }

    @JvmStatic
    fun compareNullable(expected: Comparable<Any?>?, actual: Comparable<Any?>?): Int {
        // Identical references, including two nulls, compare equal; otherwise null sorts before
        // any value and two values use expected.compareTo.
        if (expected === actual) {
            return 0
        }

        if (expected == null) {
            return -1
        }

        if (actual == null) {
            return 1
        }

        return expected.compareTo(actual)
    }

    @JvmStatic
    fun SerialDescriptor.toSet(): Set<String> {
        // A NameCache supplies its names directly; otherwise f is called for each index from 0
        // until elementsCount, and repeated results collapse in the HashSet.
        if (this is NameCache) return names()
        val baseSize = elementsCount
        return HashSet<String>(baseSize).apply {
            repeat(baseSize) { add(this@toSet.f(it)) }
        }
    }

    /**
     * Only characters below '~' index CharClasses.table, so '~' itself and every higher character
     * get class 0.
     */
    @JvmStatic
    fun lookupByte(c: Char): Byte = if (c < '~') CharClasses.table[c.code] else 0

    @JvmStatic
    fun Closeable?.closeWithSuppressed(cause: Throwable?) = when {
        // A null receiver does nothing; without a cause, an exception from close propagates; with
        // a cause, a close failure is attached to cause as suppressed instead of thrown, so the
        // original exception stays primary.
        this == null -> Unit
        cause == null -> close()
        else -> try {
            close()
        } catch (closeException: Throwable) {
            Helpers.addSuppressed(cause, closeException)
        }
    }

    @JvmStatic
    fun JsonInput.decodePolymorphic(deserializer: Deserializer<*>): Any? {
        // The discriminator path runs only for polymorphic serializers while array polymorphism is
        // off; everything else is deserialized directly from this input.
        if (deserializer is PolymorphicSerializerBase<*> && !json().configuration.useArrayPolymorphism) {
            val jsonTree = readElement()
            val descriptor = deserializer.descriptor
            if (jsonTree !is JsonObject) {
                throw JsonErrors.decodingException(
                    -1,
                    "Expected ${JsonObject::class} as the serialized body of " +
                            "${descriptor.a()}, but had ${jsonTree::class}"
                )
            }
            val mprop = json().configuration.classDiscriminator
            // A missing discriminator key leaves discriminator null, which is still passed to
            // findPolymorphic; a present key must hold a JsonPrimitive, whose a() value is used.
            val discriminatorElement = jsonTree[mprop]
            var discriminator: String? = null
            if (discriminatorElement != null) {
                val primitive = discriminatorElement as? JsonPrimitive
                    ?: throw IllegalArgumentException("Element ${discriminatorElement::class} is not a JsonPrimitive")
                discriminator = primitive.a()
            }
            val actualDeserializer = serializersModule().findPolymorphic(discriminator, deserializer.baseClass())
                ?: throw JsonErrors.decodingExceptionWithInput(
                    -1,
                    "Polymorphic serializer was not found for " +
                            if (discriminator == null) "missing class discriminator ('null')"
                            else "class discriminator '$discriminator'",
                    jsonTree.toString()
                )
            // The chosen serializer decodes the same tree through a new JsonTreeInput given the
            // discriminator key, and the call recurses, so a nested polymorphic serializer repeats
            // this lookup.
            return JsonTreeInput(
                json(),
                jsonTree,
                mprop,
                actualDeserializer.descriptor
            ).decodePolymorphic(actualDeserializer)
        }
        return deserializer.deserialize(this)
    }

    @JvmStatic
    fun TypeParameterDescriptor.selectUpperBound(): KotlinType {
        val upperBounds = this.upperBounds

        // The first bound whose classifier is a ClassDescriptor with kind() other than 2 and 5 is
        // chosen.
        var representative = upperBounds.firstOrNull { bound ->
            val classifier = bound.typeConstructor().declarationDescriptor() as? ClassDescriptor

            classifier != null && classifier.kind() != 2 && classifier.kind() != 5
        }

        if (representative == null) {
            // no bound qualifies: take the first one
            representative = CollectionUtils.first(upperBounds)
        }

        return representative
    }

    // Base 256 segment: a length prefix followed by the data, each codeword randomised by its position.
    override fun encode(context: EncoderContext) {
        val buffer = StringBuilder()
        // Index 0 reserves the length prefix; it stays 0 unless set below.
        buffer.append('\u0000')
        while (context.hasMoreCharacters()) {
            buffer.append(context.currentChar())
            // Characters are taken until the message ends or LookAhead.test for the new position
            // no longer returns 5; then newEncoding is set to 0 and the loop stops with the
            // current character already included.
            val position = ++context.pos
            if (LookAhead.test(context.message, position, 5) != 5) {
                context.newEncoding = 0
                break
            }
        }
        // currentSize counts the codewords already written, the data and the one-codeword prefix;
        // updateSymbolInfo is given that size before dataCapacity is read.
        val dataCount = buffer.length - 1
        val currentSize = context.codewordCount() + dataCount + 1
        context.updateSymbolInfo(currentSize)
        val mustPad = context.symbolInfo.dataCapacity - currentSize > 0
        // The length is written only when more characters follow or the symbol has spare capacity;
        // otherwise the prefix stays 0. Up to 249 it takes one codeword; 300 becomes 300 / 250 +
        // 249 = 250 then 300 % 250 = 50, and anything above 1555 is rejected.
        if (context.hasMoreCharacters() || mustPad) {
            if (dataCount <= 249) {
                buffer.setCharAt(0, dataCount.toChar())
            } else {
                if (dataCount > 1555) {
                    throw IllegalStateException("Message length not in valid ranges: $dataCount")
                }
                buffer.setCharAt(0, (dataCount / 250 + 249).toChar())
                buffer.insert(1, (dataCount % 250).toChar())
            }
        }
        // Each codeword, prefix included, is offset by a value from its own position: with 0
        // codewords written, (0 + 1) * 149 % 255 + 1 = 150, so a data value 120 gives 270, wrapped
        // to 14. codewordCount grows with each write, so the offset changes per codeword.
        for (i in 0 until buffer.length) {
            val c = buffer[i]
            var value = (context.codewordCount() + 1) * 149 % 255 + 1 + c.code
            if (value > 255) {
                value -= 256
            }
            context.writeCodeword(value.toChar())
        }
    }

    /**
     * The value must be a ValueHolder; null or any other type throws from the cast.
     */
    override fun map(value: Any?): Any? = (value as ValueHolder).value()
}
