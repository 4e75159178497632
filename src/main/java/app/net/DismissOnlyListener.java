/*
 * Click handler used as the second listener of the plain confirm dialog. It takes the PopupDialog
 * from the view's tag and ignores clicks whose tag is another type. Otherwise it ends the load
 * without retrying or reporting, so the response listener receives an empty HttpResponse2.
 */
package app.net;

import android.view.View;

import androidx.loader.content.Loader;

import app.popup.PopupDialog;

public final class DismissOnlyListener implements View.OnClickListener {
    public final NetworkLoaderCallbacks owner;
    public final Loader loader;
    public final HttpResponse2 response;
    public DismissOnlyListener(NetworkLoaderCallbacks owner, Loader loader, HttpResponse2 response) {
        this.owner = owner;
        this.loader = loader;
        this.response = response;
    }
    @Override public void onClick(View v) {
        if (v.getTag() instanceof PopupDialog) {
            PopupDialog dlg = (PopupDialog) v.getTag();
            NetworkLoaderCallbacks.finishLoad(owner, loader, response, dlg, false, false);
        }
    }
}
