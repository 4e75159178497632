/*
 * Handles the profile icon list reply on the profile management screen. It parses the icon_data
 * array into IconInfo objects and keeps those with a non-empty file for the adapter. The icon
 * marked as selected is synced into stored preferences and the selected-icon image view. The
 * loading state is cleared on every path, including a rejected response or a parse error.
 */
package app.ui.handlers;

import app.model.IconInfo;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.GlideUtils;
import com.belnovex.mobile.V3activityProfileManagement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileIconResultListener implements ResponseListener {

    public final V3activityProfileManagement management;

    public ProfileIconResultListener(V3activityProfileManagement management) {
        this.management = management;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                JSONObject json = new JSONObject(response.body);
                JSONArray iconArray = json.getJSONArray("icon_data");
                ArrayList<IconInfo> icons = new ArrayList<>();

                for (int i = 0; i < iconArray.length(); i++) {
                    JSONObject obj = iconArray.getJSONObject(i);
                    IconInfo icon = IconInfo.fromJson(obj);
                    // Icons with an empty file are left out of the list, but their selected flag
                    // is still checked below.
                    if (!icon.iconFile.equals("")) {
                        icons.add(icon);
                    }

                    String selected = icon.selected;
                    // If several entries say TRUE, each one overwrites the key and the preference,
                    // so the last one wins.
                    if ("TRUE".equals(selected)) {
                        management.originalImageBytesKey = icon.iconFile;
                        String userProfile = PrefsHelper.getString(
                                management.activity, "str_user_profile"
                        );
                        // Only a changed value is written and reloaded, which avoids an image load
                        // when the stored profile already matches.
                        if (!userProfile.equals(management.originalImageBytesKey)) {
                            PrefsHelper.putString(
                                    management.activity, "str_user_profile", management.originalImageBytesKey
                            );
                            // Loads the stored value as the image source, fitted to centre, with
                            // corners rounded by 20 pixels.
                            GlideUtils.getGlideRequests(management.activity)
                                    .load(PrefsHelper.getString(management.activity, "str_user_profile"))
                                    .fitCenter()
                                    .apply(
                                            com.bumptech.glide.request.RequestOptions.bitmapTransform(
                                                    new com.bumptech.glide.load.resource.bitmap.RoundedCorners(20)
                                            )
                                    )
                                    .into(management.iPersonaconSelected);
                        }
                    }
                }

                // With no adapter yet, the parsed list is dropped.
                if (management.imageAdapter != null) {
                    management.imageAdapter.items = icons;
                    management.imageAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                AppUtils.showApiErrorDialog(
                        DialogManager.INSTANCE.context, null);
            } finally {
                // Clearing loading in finally also covers a runtime exception that escapes the
                // parse.
                management.setLoading(false);
            }
        } else {
            management.setLoading(false);
        }
    }
}
