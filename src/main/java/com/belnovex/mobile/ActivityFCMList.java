/*
 * Shows the stored pushes and lets a tap open one. loadList runs readRows on every onResume and on
 * each local data-changed broadcast. It replaces the adapter's whole list and shows the empty text
 * only when no rows came back. A tap marks the row checked in the database when its id is numeric.
 * It then opens the row's link in HybridActivity and reloads, so the checked state shows at once.
 * The broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.belnovex.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NoticeAdapter;
import app.adapter.OnItemClickListener;
import app.base.BaseActivity;
import app.booklist.BookListDatabase;
import app.booklist.DatabaseHelper;
import app.model.PushMessage;
import app.util.AppUtils;

import com.belnovex.mobile.hybrid.HybridActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.util.StringHelpers;

import org.json.JSONObject;

/**
 * Alarm center: the pushes stored in the FCMList table, newest first, shown by NoticeAdapter. A tap
 * marks the row checked and opens its link the way the notification would.
 */
public class ActivityFCMList extends BaseActivity implements OnItemClickListener {

    public RecyclerView recyclerView;
    public TextView emptyView;
    public NoticeAdapter adapter;

    // NotificationHelper.sendDataChangedBroadcast announces a newly stored push
    public final BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the whole list rather than inserting one row; the new push lands at the top
            // because rows come back by descending _id.
            loadList();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcm_list);
        recyclerView = (RecyclerView) findViewById(R.id.review_fcm_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (TextView) findViewById(R.id.tview_fcm_list_empty);
        // The adapter starts with an empty list; loadList in onResume fills it.
        adapter = new NoticeAdapter(this, LoaderManager.getInstance(this), new ArrayList<PushMessage>());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // The action string must match the one the sender broadcasts, or new pushes won't refresh
        // this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(dataChangedReceiver,
                new IntentFilter("com.belnovex.mobile.action.data.changed"));
        setTitle(getResources().getString(R.string.fcm_list_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current each time the screen returns.
        loadList();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataChangedReceiver);
        super.onDestroy();
    }

    public void loadList() {
        adapter.notices = readRows(this);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.notices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(int position, View mView) {
        // Positions outside the current list are ignored, e.g. a tap reported after the list
        // shrank.
        if (position >= 0 && position < adapter.notices.size()) {
            openItem(adapter.notices.get(position));
        }
    }

    public void openItem(PushMessage item) {
        // dbId comes from the "db_id" that readRows puts in; a non-numeric value skips the marking
        // but still opens the link.
        if (AppUtils.isNumeric(item.dbId)) {
            BookListDatabase.INSTANCE.markFcmChecked(this, Integer.parseInt(item.dbId));
        }
        if (AppUtils.hasText(item.scheme)) {
            Intent intent = new Intent(this, HybridActivity.class);
            intent.putExtra("joaralink", item.scheme);
            // CLEAR_TOP with SINGLE_TOP reuses an existing HybridActivity in the task and hands it
            // the link, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Reloading shows the row's new checked state.
        loadList();
    }

    /**
     * Every FCMList row as a PushMessage (with db_id and fcm_checked), newest first.
     */
    public static ArrayList<PushMessage> readRows(Context context) {
        ArrayList<PushMessage> rows = new ArrayList<>();
        // When open returns null, no query runs and an empty list is returned.
        DatabaseHelper.init(context);
        SQLiteDatabase db = DatabaseHelper.open();
        if (db != null) {
            Cursor cursor = null;
            try {
                // Highest _id first; each row holds the id, the stored push data and its checked
                // flag.
                cursor = db.rawQuery("SELECT _id, _fcm_data, _fcm_checked FROM FCMList ORDER BY _id DESC", null);
                while (cursor.moveToNext()) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("db_id", Integer.toString(cursor.getInt(0)));
                    // The data column holds a JSON object stored through encodeForStorage; each of
                    // its keys is copied into the map as text.
                    JSONObject jo = new JSONObject(StringHelpers.decodeFromStorage(cursor.getString(1)));
                    Iterator<String> keys = jo.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        data.put(key, jo.getString(key));
                    }
                    // fcm_checked is put after the JSON keys, so the column value wins over a
                    // same-named key in the data.
                    data.put("fcm_checked", cursor.getString(2));
                    rows.add(PushMessage.fromMap(data));
                }
            } catch (Exception e) {
                // Any failure, such as bad Base64 or JSON, stops the reading; rows read before it
                // are still returned.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Release pairs with the open above and runs even after an error, once the cursor
                // is closed.
                DatabaseHelper.release();
            }
        }
        return rows;
    }
}
