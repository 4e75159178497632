/*
 * Handles the personacon list reply for the profile screen. It parses icon_data into IconInfo
 * entries and keeps those with a file name for the adapter. The entry marked selected becomes the
 * original profile icon, and the stored profile image is synced with it. The loading flag is
 * cleared on every path, including a parse error and a rejected response.
 */
package app.ui.handlers;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.model.IconInfo;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.GlideUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PersonaconListCallback implements ResponseListener {

    public final ProfileManagementActivity profileActivity;

    public PersonaconListCallback(final ProfileManagementActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 response) {
        if(ResponseHandler2.handleResponse(response, true, true)) {
            final ProfileManagementActivity outerInstance = this.profileActivity;
            try {
                JSONObject json = new JSONObject(response.body);
                JSONArray array = json.getJSONArray("icon_data");
                ArrayList<IconInfo> iconList = new ArrayList<IconInfo>();
                for (int index = 0; index < array.length(); ++index) {
                    JSONObject obj = array.getJSONObject(index);
                    IconInfo icon = IconInfo.fromJson(obj);
                    // Entries with an empty file are left out of the list, but they are still
                    // checked for the selected mark below.
                    if (!icon.iconFile.equals("")) {
                        iconList.add(icon);
                    }
                    // If several entries are marked, the last one wins, since each one overwrites
                    // originalProfileIcon.
                    if ("TRUE".equals(icon.selected)) {
                        outerInstance.originalProfileIcon = icon.iconFile;
                        // The stored value is rewritten and the image reloaded only when they
                        // differ; a stored icon that already matches the server's skips both.
                        if (!PrefsHelper.getString(outerInstance.activity,  "str_user_profile").equals(outerInstance.originalProfileIcon)) {
                            PrefsHelper.putString(outerInstance.activity, "str_user_profile", outerInstance.originalProfileIcon);
                            GlideUtils.getGlideRequests(outerInstance.activity).load(PrefsHelper.getString(outerInstance.activity,  "str_user_profile")).centerCrop().apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(outerInstance.personaconImage);
                        }
                    }
                }
                // The whole list is replaced and redrawn; if there is no adapter, the parsed icons
                // go unused.
                if (null != outerInstance.personaconAdapter) {
                    outerInstance.personaconAdapter.items = iconList;
                    outerInstance.personaconAdapter.notifyDataSetChanged();
                }
            } catch (JSONException ex) {
                // A parse failure keeps the adapter's old items, and any icon state set before the
                // failing entry stays in place.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            } finally {
                outerInstance.setLoading(false);
            }
        }
        else {
            profileActivity.setLoading(false);
        }
    }
}
