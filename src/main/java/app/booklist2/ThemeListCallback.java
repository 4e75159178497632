/*
 * Handles the theme list response for the viewer settings fragment. An accepted body is saved in
 * the background by SaveThemeListTask, along with a flag that says whether a default theme
 * applies.
 */
package app.booklist2;

import app.booklist.BookListDatabase;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;

public final class ThemeListCallback implements ResponseListener {
    public final ViewerSettingFragment fragment;

    public ThemeListCallback(ViewerSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            boolean isInitialized = PrefsHelper.getBoolean(fragment.getActivity(), "bool_viewer_theme_list_init");
            // The flag is true once the theme list has been initialized. Before that, it is true
            // only when no selected theme is stored.
            boolean isDefault = !isInitialized && BookListDatabase.loadSelectedTheme(fragment.getActivity()) == null ? true : isInitialized;
            fragment.new SaveThemeListTask(fragment.selfRef).execute(response.body, Boolean.toString(isDefault));
        }
    }
}
