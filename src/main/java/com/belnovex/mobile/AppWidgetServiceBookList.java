/*
 * Supplies the widget's list rows: for each binding intent from the provider, which carries a
 * widget id and a per-widget data URI, it returns a BookListWidgetFactory built on the application
 * context.
 */
package com.belnovex.mobile;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViewsService;

import app.ui.handlers.BookListWidgetFactory;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AppWidgetServiceBookList extends RemoteViewsService {
    public final AppWidgetServiceBookList service = this;

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new BookListWidgetFactory(service.getApplicationContext(), intent);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
