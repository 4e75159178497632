/*
 * Keeps a queue of OptAlertDialog popups and shows them one at a time. showFromJson turns a JSON
 * array into enqueue calls. enqueue inflates and fills a dialog, stores it in dialogQueue under
 * its dialogId and calls showNext. showNext shows the first queued dialog only while currentId is
 * 0. dismissById, which each dialog calls when it closes, removes that dialog, resets currentId
 * and shows the next. The dialog on screen stays in the queue until it is dismissed, so it remains
 * the first key.
 */
package app.popup;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovex.mobile.R;
import com.belnovex.mobile.ddd.presentation.util.ExtensionsKt;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dispatch.ActionHandler;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

public enum OptAlertManager {
    INSTANCE;

    /**
     * Maps dialogId to OptAlertDialog in insertion order. enqueue creates it on first use.
     */
    public LinkedHashMap dialogQueue;
    public boolean active = false;
    /**
     * Holds the dialogId of the dialog on screen, or 0 when none is showing.
     */
    public int currentId = 0;


    /**
     * Each array item becomes one queued dialog. title, contents, contentsType and buttons are
     * declared outside the loop, so a key missing from an item keeps the previous item's value;
     * for example, a second item without a title repeats the first item's title. A JSONException
     * stops the remaining items.
     */
    public final void showFromJson(JSONArray jArray) {
        try {
            JSONObject item;
            if (jArray != null && jArray.length() > 0) {
                String title = "", contents = "";
                int contentsType = 1;
                JSONArray buttons = null;
                for (int idx = 0; idx < jArray.length(); ++idx) {
                    item = jArray.getJSONObject(idx);
                    // TITLE
                    if (item.has("title")) {
                        title = item.getString("title");
                    }
                    // CONTENTS
                    if (item.has("contents_str")) {
                        // Only one contents key is used, checked in order: contents_str (type 1),
                        // contents_url (type 2), contents_html (type 3).
                        contents = item.getString("contents_str");
                        contentsType = 1;
                    } else if (item.has("contents_url")) {
                        contents = item.getString("contents_url");
                        contentsType = 2;
                    } else if (item.has("contents_html")) {
                        contents = item.getString("contents_html");
                        contentsType = 3;
                    }
                    // BUTTONS
                    if (item.has("buttons")) {
                        buttons = item.getJSONArray("buttons");
                    }

                    // Each dialog gets a fresh counter id and no callback, with a centered title
                    // and left-aligned, vertically centered contents.
                    enqueue(RequestCounter.INSTANCE.getNumber(), title, Gravity.CENTER, contents, contentsType, Gravity.CENTER_VERTICAL | Gravity.LEFT, null, buttons);

                }
            }
        } catch (JSONException exc) {
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), exc);
        }
    }

    /**
     * Builds and fills a dialog, then queues it. Views are inflated with DialogManager's context.
     * If setup fails, the error is logged and the null checks below skip the missing views.
     */
    public final void enqueue(int dialogId, String title, int titleGravity, String contents, int contentsType, int contentsGravity, ActionHandler callback, JSONArray buttons) {
        OptAlertDialog dialogItem;
        if (dialogQueue == null) {
            dialogQueue = new LinkedHashMap();
        }
        dialogItem = new OptAlertDialog(DialogManager.INSTANCE.context);

        // Dialog setup
        try {
            // Inflate the custom view in the dialog, and find views contained.
            LayoutInflater linflater = (LayoutInflater) DialogManager.INSTANCE.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogItem.dialogView = linflater.inflate(R.layout.cu_dialog_optalert, null);
            dialogItem.titleView = (TextView) dialogItem.dialogView.findViewById(R.id.tview_dialog_v2_title);
            dialogItem.contentsTextView = (TextView) dialogItem.dialogView.findViewById(R.id.tview_dialog_v2_contents_str);
            dialogItem.contentsUrlLayout = (RelativeLayout) dialogItem.dialogView.findViewById(R.id.rlayout_dialog_v2_contents_url);
            dialogItem.contentsWebView = (WebView) dialogItem.dialogView.findViewById(R.id.wview_contents);
            dialogItem.contentsWebView.setTag(dialogItem.self);
            AppUtils.setupWebView(dialogItem.context, dialogItem.contentsWebView, null);
            dialogItem.webViewClient = new OptAlertWebView(dialogItem, dialogItem.context);
            // These flags are read by OptAlertWebView and are set before any page loads.
            dialogItem.webViewClient.clearHistoryPending = true;
            dialogItem.webViewClient.loadingEnabled = false;
            dialogItem.contentsWebView.setWebViewClient(dialogItem.webViewClient);
            dialogItem.buttonLayout = (LinearLayout) dialogItem.dialogView.findViewById(R.id.llayout_dialog_v2_buttons);

            // Not cancelable, so a touch outside does not close the dialog; it closes through its
            // buttons or onBackPressed.
            dialogItem.setCancelable(false);
            dialogItem.addContentView(dialogItem.dialogView,
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception exc) {
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), exc);
        }

        //Title
        dialogItem.title = title;
        if (dialogItem.titleView != null) {
            if (AppUtils.hasText(title)) {
                dialogItem.titleView.setText(title);
            }
        }
        dialogItem.titleGravity = titleGravity;

        if (dialogItem.titleView != null) {
            dialogItem.titleView.setGravity(titleGravity);
        }

        //Contents
        dialogItem.contents = contents;
        dialogItem.contentsType = contentsType;
        if (dialogItem.contentsType == 2 && Uri.parse(dialogItem.contents).getScheme() != null) {
            if (dialogItem.contentsWebView != null) {
                dialogItem.contentsUrlLayout.setVisibility(View.VISIBLE);
                dialogItem.contentsTextView.setVisibility(View.GONE);
                // about:blank is loaded first, and clearHistoryPending is set again before the
                // real content loads, for OptAlertWebView to act on.
                dialogItem.contentsWebView.loadUrl("about:blank");
                dialogItem.webViewClient.clearHistoryPending = true;
                dialogItem.contentsWebView.loadUrl(dialogItem.contents);
            }
        } else if (dialogItem.contentsType == 3) {
            if (dialogItem.contentsWebView != null) {
                dialogItem.contentsUrlLayout.setVisibility(View.VISIBLE);
                dialogItem.contentsTextView.setVisibility(View.GONE);
                dialogItem.contentsWebView.loadUrl("about:blank");
                dialogItem.webViewClient.clearHistoryPending = true;

                // The HTML background follows dark mode: black when dark, white otherwise.
                boolean isDarkMode = ExtensionsKt.isDarkMode(dialogItem.context);
                String strBG = isDarkMode ? "#000000" : "#FFFFFF";
                AppUtils.loadHtmlContent(dialogItem.contentsWebView, strBG, dialogItem.contents);
            }
        } else {
            if (dialogItem.contentsTextView != null) {
                dialogItem.contentsTextView.setVisibility(View.VISIBLE);
                dialogItem.contentsUrlLayout.setVisibility(View.GONE);

                if (AppUtils.hasText(dialogItem.contents)) {
                    dialogItem.contentsTextView.setText(dialogItem.contents);
                }
            }
        }

        dialogItem.contentsGravity = contentsGravity;

        if (dialogItem.contentsTextView != null) {
            dialogItem.contentsTextView.setGravity(contentsGravity);
        }

        //Button
        dialogItem.callback = callback;
        dialogItem.buttons = buttons;
        if (dialogItem.buttonLayout != null && dialogItem.buttons != null && buttons.length() > 0) {
            JSONObject buttonOptions;
            TextView addedButton;
            // hasMulti and the index-0 flag drive createButton's weights and colours. If several
            // buttons set btn_backpressed, the last one wins.
            boolean hasMulti = (buttons.length() > 1) ? true : false;

            // Clears any views the layout was inflated with before the buttons are added.
            dialogItem.buttonLayout.removeAllViews();
            for (int nIndex = 0; nIndex < buttons.length(); nIndex++) {
                try {
                    buttonOptions = buttons.getJSONObject(nIndex);
                    addedButton = dialogItem.createButton(nIndex, hasMulti, (nIndex == 0) ? true : false, buttonOptions);
                    if (addedButton != null) {
                        if (AppUtils.optBooleanSafe("btn_backpressed", buttonOptions))
                            dialogItem.backButton = addedButton;

                        dialogItem.buttonLayout.addView(addedButton);
                    }
                } catch (JSONException exc) {
                    AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), exc);
                }
            }
        }


        // dialogId
        if (dialogId > 0) {
            dialogItem.dialogId = dialogId;
        }
        dialogQueue.put(dialogItem.dialogId, dialogItem);

        showNext();
    }

    public final void showNext() {
        // Takes the first key in insertion order. Nothing happens while a dialog is current or the
        // queue is empty.
        if (currentId == 0 && dialogQueue.size() > 0) {
            Iterator iterator = dialogQueue.keySet().iterator();
            if (iterator.hasNext()) {
                int key = (int) iterator.next();
                currentId = ((OptAlertDialog) dialogQueue.get(key)).dialogId;
                ((OptAlertDialog) dialogQueue.get(key)).show();
            }
        }
    }

    /**
     * For example, with 5 and 7 queued and 5 showing, dismissById(5) sets currentId to 0, removes
     * 5 and shows 7. Dismissing a queued id that is not showing only removes it, and showNext then
     * does nothing.
     */
    public final void dismissById(int id) {
        if (currentId == id) {
            currentId = 0;
        }
        if (dialogQueue != null && dialogQueue.containsKey(id)) {
            dialogQueue.remove(id);
        }

        showNext();
    }
}
