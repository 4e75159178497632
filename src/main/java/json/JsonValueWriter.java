/*
 * Recursive JSON writer built on android.util.JsonWriter. It serves both as the field context for
 * object encoders and as the value context for value encoders. writeValue checks the runtime type
 * in a fixed order: null, numbers, arrays (byte arrays as Base64), collections and maps with
 * String keys. After those come object encoders for the exact class, value encoders for the exact
 * class, enum names, and finally the fallback encoder inside braces. Encoders call back into the
 * add methods, writeField and writeString, so nested objects recurse through writeValue.
 */
package json;

import android.util.Base64;
import android.util.JsonWriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

public final class JsonValueWriter implements ObjectEncoderContext, ValueEncoderContext {
  public final JsonWriter writer;
  public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  public final ObjectEncoder<Object> fallbackEncoder;
  public boolean active = true;
  public final boolean ignoreNullValues;

  /**
   * The maps are stored by reference, so the writer sees the config's maps as they stand when it
   * encodes.
   */
  public JsonValueWriter(
      @NonNull Writer osw,
      @NonNull HashMap objectEncoderMap,
      @NonNull HashMap valueEncoderMap,
      DefaultEncoder defaultEncoder,
      boolean ignoreNullValues) {
    writer = new JsonWriter(osw);
    objectEncoders = objectEncoderMap;
    valueEncoders = valueEncoderMap;
    fallbackEncoder = defaultEncoder;
    this.ignoreNullValues = ignoreNullValues;
  }

  /**
   * Each add method writes the field name and then the value, checking active before each step.
   */
  @NonNull
  @Override
  public final ObjectEncoderContext addInt(@NonNull FieldDescriptor field, int value) throws IOException {
    String name = field.name;
    checkActive();
    JsonWriter writer = this.writer;
    writer.name(name);
    checkActive();
    // Widened to long to select JsonWriter's long overload.
    writer.value((long) value);
    return this;
  }

  @NonNull
  @Override
  public final ObjectEncoderContext addLong(@NonNull FieldDescriptor field, long value) throws IOException {
    String name = field.name;
    checkActive();
    JsonWriter writer = this.writer;
    writer.name(name);
    checkActive();
    writer.value(value);
    return this;
  }

  @NonNull
  @Override
  public final ObjectEncoderContext addBoolean(@NonNull FieldDescriptor field, boolean value) throws IOException {
    String name = field.name;
    checkActive();
    JsonWriter writer = this.writer;
    writer.name(name);
    checkActive();
    writer.value(value);
    return this;
  }

  @NonNull
  @Override
  public final ObjectEncoderContext addObject(@NonNull FieldDescriptor field, @Nullable Object value) throws IOException {
    String name = field.name;
    // Routed through writeField so the ignoreNullValues rule also applies to encoder fields.
    return writeField(value, name);
  }

  @NonNull
  @Override
  public final ValueEncoderContext writeString(@Nullable String value) throws IOException {
    checkActive();
    // JsonWriter writes a null string as JSON null.
    writer.value(value);
    return this;
  }

  @NonNull
  @Override
  public final ValueEncoderContext writeBoolean(boolean value) throws IOException {
    checkActive();
    writer.value(value);
    return this;
  }

  @NonNull
  public final JsonValueWriter writeValue(@Nullable Object obj) throws IOException {
    JsonValueWriter context = this;
    Object value = obj;
    JsonWriter writer = context.writer;
    // Null is handled first, so no encoder here is ever handed null.
    if (obj == null) {
      writer.nullValue();
    } else if (value instanceof Number) {
      // Every Number goes straight to JsonWriter before any map lookup, so encoders registered for
      // Number types are never consulted.
      writer.value((Number) value);
    } else if (obj.getClass().isArray()) {
      if (value instanceof byte[]) {
        context.checkActive();
        // Flag 2 is Base64.NO_WRAP, so there are no line breaks: the bytes {1, 2, 3} become
        // "AQID".
        writer.value(Base64.encodeToString((byte[]) value, 2));
      } else {
        writer.beginArray();
        // Primitive arrays use the matching JsonWriter overload for each element, and int values
        // widen to long.
        if (value instanceof int[]) {
          for (int item : (int[]) value) {
            writer.value((long) item);
          }
        } else if (value instanceof long[]) {
          for (long item : (long[]) value) {
            context.checkActive();
            writer.value(item);
          }
        } else if (value instanceof double[]) {
          for (double item : (double[]) value) {
            writer.value(item);
          }
        } else if (value instanceof boolean[]) {
          for (boolean item : (boolean[]) value) {
            writer.value(item);
          }
        } else if (value instanceof Number[]) {
          // Boxed and object arrays recurse, so nulls, nested arrays and objects all work: {1,
          // null, "a"} gives [1,null,"a"].
          for (Number item : (Number[]) value) {
            context.writeValue(item);
          }
        } else {
          for (Object item : (Object[]) value) {
            context.writeValue(item);
          }
        }
        writer.endArray();
      }
    } else if (value instanceof Collection) {
      writer.beginArray();
      // Elements come out in the collection's own iteration order.
      for (Object item : (Collection) value) {
        context.writeValue(item);
      }
      writer.endArray();
    } else if (value instanceof Map) {
      writer.beginObject();
      for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
        Object key = entry.getKey();
        try {
          // Each entry becomes a field, so its value follows the same null rule as object fields.
          context.writeField(entry.getValue(), (String) key);
        } catch (ClassCastException e) {
          // A non-String key fails the cast and is rethrown with the key and its class. Entries
          // iterated before it have already been written.
          throw new EncodingException(
              String.format(
                  "Only String keys are currently supported in maps, got %s of type %s instead.",
                  new Object[] {key, key.getClass()}),
              e);
        }
      }
      writer.endObject();
    } else {
      // Lookups use the exact runtime class, so a subclass of a registered type falls through to
      // later branches.
      ObjectEncoder encoder = (ObjectEncoder) context.objectEncoders.get(obj.getClass());
      if (encoder != null) {
        writer.beginObject();
        // Object encoders only add fields; this method writes the surrounding braces.
        encoder.encode(value, context);
        writer.endObject();
      } else {
        ValueEncoder valueEncoder = (ValueEncoder) context.valueEncoders.get(obj.getClass());
        if (valueEncoder != null) {
          valueEncoder.encode(value, context);
        } else if (value instanceof Enum) {
          // Enums without a value encoder are written by constant name, so RED becomes "RED".
          String name = ((Enum) value).name();
          context.checkActive();
          writer.value(name);
        } else {
          writer.beginObject();
          context.fallbackEncoder.encode(value, context);
          writer.endObject();
        }
      }
    }
    return context;
  }

  @NonNull
  public final JsonValueWriter writeField(@Nullable Object obj, @NonNull String key) throws IOException {
    JsonValueWriter context = this;
    Object value = obj;
    // With ignoreNullValues set, a null value drops both name and value: a map {a=null} gives {}.
    // Without it, the output is {"a":null}.
    if (context.ignoreNullValues) {
      if (value == null) {
        return context;
      }
      context.checkActive();
      context.writer.name(key);
      return context.writeValue(value);
    }
    context.checkActive();
    context.writer.name(key);
    if (value == null) {
      context.writer.nullValue();
      return context;
    }
    return context.writeValue(value);
  }

  /**
   * Write methods call this first, so a deactivated context throws instead of emitting output.
   */
  public final void checkActive() {
    if (!active) {
      throw new IllegalStateException(
          "Parent context used since this context was created. Cannot use this context anymore.");
    }
  }
}
