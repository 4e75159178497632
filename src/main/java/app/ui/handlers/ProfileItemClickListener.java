/*
 * Handles a tap on a profile icon in V3activityProfileManagement. It marks the row as selected in
 * imageAdapter and copies the icon's id and file into the screen's image fields, which the later
 * save request reads. It then shows the file in the selected-icon view through Glide.
 */
package app.ui.handlers;

import android.view.View;

import app.adapter.OnItemClickListener;
import app.model.IconInfo;

import com.bumptech.glide.Glide;
import com.belnovex.mobile.V3activityProfileManagement;

/** Selects a profile icon from the list. */
public final class ProfileItemClickListener implements OnItemClickListener {
    public final V3activityProfileManagement management;

    public ProfileItemClickListener(V3activityProfileManagement management) {
        this.management = management;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // A negative position or one at or past getItemCount is ignored before any screen field is
        // changed.
        if (position < 0 || this.management.imageAdapter.getItemCount() <= position) {
            return;
        }
        V3activityProfileManagement management = this.management;
        management.imageAdapter.selectItem(position);
        // imageUrl is emptied so that the icon id set below is the image the next profile save
        // carries.
        management.imageUrl = "";
        IconInfo item = (IconInfo) management.imageAdapter.getItem(position);
        // imagePath receives the icon id, and originalImageBytesKey the icon file that Glide
        // then loads.
        management.imagePath = item.iconId;
        management.originalImageBytesKey = item.iconFile;
        Glide.with(management.activity).load(management.originalImageBytesKey).into(management.iPersonaconSelected);
    }
}
