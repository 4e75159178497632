/*
 * Value encoder that writes a String as a JSON string literal, leaving escaping to JsonWriter.
 */
package json;

import androidx.annotation.NonNull;

import java.io.IOException;

import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

public final class StringEncoder implements ValueEncoder<String> {
  @Override
  public final void encode(@NonNull String obj, @NonNull ValueEncoderContext writer) throws IOException {
    writer.writeString(obj);
  }
}
