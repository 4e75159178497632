/*
 * Configuration for JsonEncoder. Two maps keyed by class select either an object encoder, which
 * writes fields into a JSON object, or a value encoder, which writes one bare value.
 * DefaultEncoder serves as the fallback, and a flag can drop null fields. Each registration shown
 * removes the class from the other map. The constructor preloads value encoders for String,
 * Boolean and Date.
 */
package json;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import config.EncoderConfig;
import encoders.ObjectEncoder;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

public final class JsonConfig implements EncoderConfig<JsonConfig> {
  public static final DefaultEncoder defaultEncoder = new DefaultEncoder();
  public static final StringEncoder stringEncoder = new StringEncoder();
  public static final BooleanEncoder booleanEncoder = new BooleanEncoder();
  public static final DateEncoder dateEncoder = new DateEncoder();
  public final HashMap objectEncoders = new HashMap();
  public final HashMap valueEncoders = new HashMap();
  public final DefaultEncoder fallbackEncoder = defaultEncoder;
  public boolean ignoreNullValues = false;

  public JsonConfig() {
    valueEncoders.put(String.class, stringEncoder);
    objectEncoders.remove(String.class);
    valueEncoders.put(Boolean.class, booleanEncoder);
    objectEncoders.remove(Boolean.class);
    valueEncoders.put(Date.class, dateEncoder);
    objectEncoders.remove(Date.class);
  }

  @NonNull
  public final EncoderConfig registerEncoder(@NonNull Class cls, @NonNull ObjectEncoder encoder) {
    objectEncoders.put(cls, encoder);
    valueEncoders.remove(cls);
    return this;
  }

  public static final class DateEncoder implements ValueEncoder<Date> {
    public static final SimpleDateFormat formatter;

    static {
      // Formats in UTC with millisecond precision and a literal Z suffix.
      formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final void encode(@NonNull Date obj, @NonNull ValueEncoderContext writer) throws IOException {
      String formatted = formatter.format(obj);
      writer.writeString(formatted);
    }
  }
}
