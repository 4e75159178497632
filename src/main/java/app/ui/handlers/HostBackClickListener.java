/*
 * Closes the NoNetworkPopup it was built with when the button is clicked.
 */
package app.ui.handlers;

import android.view.View;

// NoNetworkPopup 닫기 버튼
public final class HostBackClickListener implements View.OnClickListener {

    public final NoNetworkPopup host;

    public HostBackClickListener(NoNetworkPopup host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        host.dismiss();
    }
}
