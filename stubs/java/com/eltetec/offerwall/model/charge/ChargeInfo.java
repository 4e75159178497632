// Stand-in for the Eltetec offerwall SDK's charge info (not served here): the user's points and notices for the charge screen.
package com.eltetec.offerwall.model.charge;

public final class ChargeInfo {
    private final String userName;
    private final String pointUnit;
    private final String warning1;
    private final String warning2;
    private int totalPoint;

    public ChargeInfo(String userName, int totalPoint, String pointUnit, String warning1, String warning2) {
        this.userName = userName;
        this.totalPoint = totalPoint;
        this.pointUnit = pointUnit;
        this.warning1 = warning1;
        this.warning2 = warning2;
    }

    public String getUserName() {
        return userName;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public String getPointUnit() {
        return pointUnit;
    }

    public String getWarning1() {
        return warning1;
    }

    public String getWarning2() {
        return warning2;
    }
}
