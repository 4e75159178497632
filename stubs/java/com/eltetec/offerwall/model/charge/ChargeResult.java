// Stand-in for the Eltetec offerwall SDK's charge result (not served here): the issued barcode and the points left.
package com.eltetec.offerwall.model.charge;

public final class ChargeResult {
    private final String barcode;
    private final int remainingPoint;

    public ChargeResult(String barcode, int remainingPoint) {
        this.barcode = barcode;
        this.remainingPoint = remainingPoint;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getRemainingPoint() {
        return remainingPoint;
    }
}
