package app.auth;

import android.appwidget.AppWidgetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import java.util.HashMap;

/**
 * Row inflation for the list adapters, and the per-widget state of the home-screen book-list
 * widget (its cached RemoteViews and whether a refresh is running).
 */
public final class ViewInflater {

    /** RemoteViews of each widget id, built once per process by AppWidgetProviderBookList. */
    public static HashMap<Integer, RemoteViews> widgetViews;

    /** Widget ids whose list is being fetched. */
    public static final HashMap<Integer, Boolean> refreshingWidgets = new HashMap<Integer, Boolean>();

    private ViewInflater() {
    }

    /**
     * Inflates layoutId with the context of contextView, under root.
     */
    public static View inflate(View contextView, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(contextView.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static RemoteViews getViews(int appWidgetId) {
        return widgetViews == null ? null : widgetViews.get(appWidgetId);
    }

    public static synchronized boolean isRefreshing(int appWidgetId) {
        Boolean refreshing = refreshingWidgets.get(appWidgetId);
        return refreshing != null && refreshing;
    }

    public static synchronized void setRefreshing(int appWidgetId, boolean refreshing) {
        refreshingWidgets.put(appWidgetId, refreshing);
    }

    /** A factory started without a widget id holds -1. */
    public static boolean isInvalidWidget(int appWidgetId) {
        return appWidgetId <= AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    public static void releaseWidget(int appWidgetId, boolean refreshing) {
        setRefreshing(appWidgetId, refreshing);
    }
}
