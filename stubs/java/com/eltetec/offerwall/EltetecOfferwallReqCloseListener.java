// Stand-in for the Eltetec offerwall SDK's close-request listener (not served here).
package com.eltetec.offerwall;

public interface EltetecOfferwallReqCloseListener {
    void onReqClose();
}
