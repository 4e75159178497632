/*
 * Value encoder that writes a Boolean as a bare JSON true or false. JsonValueWriter handles null
 * before any encoder runs, so unboxing here never meets null.
 */
package json;

import androidx.annotation.NonNull;

import java.io.IOException;

import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

public final class BooleanEncoder implements ValueEncoder<Boolean> {
  @Override
  public final void encode(@NonNull Boolean obj, @NonNull ValueEncoderContext writer) throws IOException {
    writer.writeBoolean(obj);
  }
}
