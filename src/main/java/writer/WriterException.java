/*
 * Checked exception built from a message, from nothing, or from an UnsupportedEncodingException as
 * its cause.
 */
package writer;

import java.io.UnsupportedEncodingException;

public final class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }

    public WriterException() {
        super();
    }

    public WriterException(UnsupportedEncodingException cause) {
        super(cause);
    }
}
