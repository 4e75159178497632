package com.belnovex.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.BaseActivity;
import app.booklist.BookListDatabase;
import app.booklist.DatabaseHelper;
import app.model.PushMessage;
import app.util.AppUtils;

import com.belnovex.mobile.hybrid.HybridActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.b0_2;

import org.json.JSONObject;

/**
 * Alarm center: the pushes stored in the FCMList table, newest first. A tap marks the row checked
 * and opens its link the way the notification would.
 */
public class ActivityFCMList extends BaseActivity {

    public ListView listView;
    public TextView emptyView;
    public ArrayList<PushMessage> items = new ArrayList<>();

    // NotificationHelper.sendDataChangedBroadcast announces a newly stored push
    public final BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadList();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcm_list);
        listView = (ListView) findViewById(R.id.lview_fcm_list);
        emptyView = (TextView) findViewById(R.id.tview_fcm_list_empty);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(items.get(position));
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(dataChangedReceiver,
                new IntentFilter("com.belnovex.mobile.action.data.changed"));
        setTitle(getResources().getString(R.string.fcm_list_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadList();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataChangedReceiver);
        super.onDestroy();
    }

    public void loadList() {
        items = readRows(this);
        listView.setAdapter(new ArrayAdapter<PushMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                PushMessage item = getItem(position);
                TextView title = (TextView) row.findViewById(android.R.id.text1);
                TextView message = (TextView) row.findViewById(android.R.id.text2);
                title.setText(AppUtils.hasText(item.title) ? item.title : item.bookTitle);
                message.setText(item.message);
                // checked rows are greyed out
                int color = "Y".equals(item.fcmChecked) ? Color.GRAY : Color.BLACK;
                title.setTextColor(color);
                message.setTextColor(color);
                return row;
            }
        });
    }

    public void openItem(PushMessage item) {
        if (AppUtils.isNumeric(item.dbId)) {
            BookListDatabase.INSTANCE.markFcmChecked(this, Integer.parseInt(item.dbId));
        }
        if (AppUtils.hasText(item.scheme)) {
            Intent intent = new Intent(this, HybridActivity.class);
            intent.putExtra("joaralink", item.scheme);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        loadList();
    }

    /**
     * Every FCMList row as a PushMessage (with db_id and fcm_checked), newest first.
     */
    public static ArrayList<PushMessage> readRows(Context context) {
        ArrayList<PushMessage> rows = new ArrayList<>();
        DatabaseHelper.init(context);
        SQLiteDatabase db = DatabaseHelper.open();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT _id, _fcm_data, _fcm_checked FROM FCMList ORDER BY _id DESC", null);
                while (cursor.moveToNext()) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("db_id", Integer.toString(cursor.getInt(0)));
                    JSONObject jo = new JSONObject(b0_2.o(cursor.getString(1)));
                    Iterator<String> keys = jo.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        data.put(key, jo.getString(key));
                    }
                    data.put("fcm_checked", cursor.getString(2));
                    rows.add(PushMessage.fromMap(data));
                }
            } catch (Exception e) {
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseHelper.release();
            }
        }
        return rows;
    }
}
