// Stand-in for the Eltetec offerwall SDK's point formatter (not served here).
package com.eltetec.offerwall.common;

import java.text.DecimalFormat;

public final class PointFormatter {
    private PointFormatter() {
    }

    /** Grouped digits followed by the unit, e.g. 12345 and "P" give "12,345P"; a null unit adds nothing. */
    public static String format(int point, String unit) {
        return new DecimalFormat("#,##0").format(point) + (unit == null ? "" : unit);
    }
}
