/*
 * Routes a view click to one of three handlers chosen by the integer type given at construction,
 * casting the untyped target and data to whatever that handler expects. Type 0 opens a TitledLink
 * from a ViewerPagerAdapter page, logs the click and reports the link's title to the adapter's
 * listener. Type 1 forwards to the chapter-list adapter, and any other value goes to the webtoon
 * settings reset.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import app.analytics.AnalyticsLogger;
import app.model.TitledLink;
import app.ui.binding.SettingsBinding;
import app.util.AppUtils;
import app.util.ParcelableCallback;

import com.belnovex.mobile.ddd.domain.entity.JEBookChapter;
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderLeftMenuChapterListAdapter;
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderSetting;

public final class ClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object data;

    public ClickListener(int i, Object target, Object data) {
        this.type = i;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                // The casts rely on the type, target and data being paired correctly at
                // construction; a mismatched pair throws ClassCastException.
                ViewerPagerAdapter adapter = (ViewerPagerAdapter) target;
                TitledLink link = (TitledLink) data;

                // Throws NullPointerException here when target is null, before any link is opened
                // or logged.
                adapter.getClass();

                Context context = adapter.context;
                AppUtils.openLink(context, link.description);

                AnalyticsLogger.INSTANCE.logNewHomeClick(
                        context,
                        adapter.viewerSetting.title,
                        adapter.viewerSetting.subtitle,
                        link.title);

                // The listener is optional; when present, the link title is the id it receives as
                // selected.
                ParcelableCallback listener = adapter.listener;
                if (listener != null) {
                    listener.setSelectedId(link.title);
                }

                return;
            case 1:
                ReaderLeftMenuChapterListAdapter.handleChapterClick(
                        (ReaderLeftMenuChapterListAdapter) target,
                        (JEBookChapter) data,
                        view);
                return;
            // Every type other than 0 and 1 lands here, so an unexpected value is handled as a
            // reset click.
            default:
                WebtoonReaderSetting.onResetClick((WebtoonReaderSetting) target, (SettingsBinding) data, view);
        }
    }
}
