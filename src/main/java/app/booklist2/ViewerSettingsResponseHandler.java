/*
 * Applies a successful reset of the viewer settings. It reloads the viewer themes from the reply
 * body, then writes a fixed set of default font, spacing, margin, paging and toggle values to
 * preferences. After that it builds a new ViewerSettings for the fragment and rebuilds the theme
 * pager. Last, it scrolls the settings screen back to the top.
 */
package app.booklist2;

import app.booklist.BookListDatabase;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;

/**
 * 뷰어 설정 -> 설정값 초기화 버튼 클릭 결과
 */
public final class ViewerSettingsResponseHandler implements ResponseListener {
    public final ViewerSettingFragment fragment;
    public ViewerSettingsResponseHandler(ViewerSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            // The reply body is passed straight to the theme store; this runs only after
            // handleResponse has returned true.
            BookListDatabase.resetViewerThemes(fragment.getActivity(), response.body, true);

            PrefsHelper.putInt(fragment.getActivity(), 0, "int_viewer_setting_font_type");
            PrefsHelper.putInt(fragment.getActivity(), 8, "int_viewer_setting_font_size");
            PrefsHelper.putInt(fragment.getActivity(), 5, "int_viewer_setting_line_spacing");
            PrefsHelper.putInt(fragment.getActivity(), 1, "int_viewer_setting_lr_margins");
            PrefsHelper.putBoolean(fragment.getActivity(), "bool_viewer_setting_text_paragraphs", false);
            PrefsHelper.putBoolean(fragment.getActivity(), "bool_viewer_setting_continuous", false);
            PrefsHelper.putBoolean(fragment.getActivity(), "bool_viewer_setting_volumn_btn", false);
            PrefsHelper.putInt(fragment.getActivity(), 0, "int_viewer_setting_paging");
            // The preference defaults are written before this new ViewerSettings is built from the
            // activity.
            fragment.settings = fragment.new ViewerSettings(fragment.getActivity());
            fragment.setupThemePager();

            // 스크롤 위치를 맨 위로 되돌림
            fragment.scrollView.post(new Runnable() {
                @Override
                public final void run() {
                    fragment.scrollView.scrollTo(0, 0);
                }
            });
        }
    }
}
