/*
 * Creates both tables once, first then second, when the class initializes.
 */
package app.ui.handlers;

public final class ByteLookupTables {

    public static final ByteArrayTableFirst firstTable = new ByteArrayTableFirst();
    public static final ByteArrayTableSecond secondTable = new ByteArrayTableSecond();
}
