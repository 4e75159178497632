/*
 * Handles a tap on an icon in ProfileManagementActivity's personacon list. It marks the tapped
 * position selected, clears selectedIcon and stores the icon's id and file on the activity. Glide
 * then loads the file into personaconImage, fitted to center with 20-pixel rounded corners.
 */
package app.ui.handlers;

import android.view.View;

import app.adapter.OnItemClickListener;
import app.model.IconInfo;
import app.util.GlideUtils;

// ProfileManagementActivity 퍼스나콘 목록 항목 클릭: 선택 표시 후 고른 아이콘을
// 둥근 모서리로 미리보기에 불러온다.
public final class BookListItemClickListener implements OnItemClickListener {
    public final ProfileManagementActivity activity;

    public BookListItemClickListener(ProfileManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Out-of-range positions, including -1, return without touching the selection or the
        // preview.
        if (position < 0 || this.activity.personaconAdapter.getItemCount() <= position) {
            return;
        }
        ProfileManagementActivity activity = this.activity;
        activity.personaconAdapter.selectItem(position);
        activity.selectedIcon = "";
        IconInfo item = (IconInfo) activity.personaconAdapter.getItem(position);
        activity.photoPath = item.iconId;
        activity.originalProfileIcon = item.iconFile;
        GlideUtils.getGlideRequests(activity.activity)
                .load(activity.originalProfileIcon)
                .fitCenter()
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(20)))
                .into(activity.personaconImage);
    }
}
