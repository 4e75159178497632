/*
 * Serializes one object graph to a Writer as JSON, through a new JsonValueWriter built from the
 * config's encoders and null setting.
 */
package json;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;

public final class JsonEncoder {
  public final JsonConfig config;

  public JsonEncoder(JsonConfig config) {
    this.config = config;
  }

  public final void encode(@NonNull Object obj, @NonNull Writer writer) throws IOException {
    JsonValueWriter context =
        new JsonValueWriter(
            writer,
            config.objectEncoders,
            config.valueEncoders,
            config.fallbackEncoder,
            config.ignoreNullValues);
    context.writeValue(obj);
    context.checkActive();
    // Flushes buffered output to the caller's Writer; the Writer is not closed here.
    context.writer.flush();
  }
}
