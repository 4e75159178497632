/*
 * Contract that encodes a string into a BitMatrix for a given format and hints.
 */
package writer;

import matrix.BitMatrix;

import java.util.EnumMap;

public interface BarcodeWriter {

    BitMatrix encode(String contents, ItemShopDialogHelper format, EnumMap hints);
}
