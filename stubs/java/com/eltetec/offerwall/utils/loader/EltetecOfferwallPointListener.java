// Stand-in for the Eltetec offerwall SDK's point listener (not served here); the stand-in SDK has no points to report.
package com.eltetec.offerwall.utils.loader;

public interface EltetecOfferwallPointListener {
    void onResultPoint(int point);

    void onReceivePoint(int point);

    void onErrorReceivePoint(String message);

    void onErrorResultPoint(String message);
}
