/*
 * Compares the network type name from AppUtils with TYPE_NONE, read through the NoNetworkPopup's
 * context. On any other name it launches HybridActivity from that context with single-top and
 * clear-task flags.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.belnovex.mobile.hybrid.HybridActivity;

import app.util.AppUtils;

// 네트워크가 연결돼 있으면 HybridActivity를 띄운다.
// 네트워크가 TYPE_NONE이면 아무 동작도 하지 않는다.
public final class HybridOpenClickListener implements View.OnClickListener {

    public final NoNetworkPopup host;

    public HybridOpenClickListener(NoNetworkPopup host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        String networkTypeName = AppUtils.getNetworkTypeName(host.context);
        if (!networkTypeName.equals("TYPE_NONE")) {
            Intent intent = new Intent(host.context, HybridActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            host.context.startActivity(intent);
        }
    }
}
