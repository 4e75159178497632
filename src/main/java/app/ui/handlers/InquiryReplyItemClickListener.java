/*
 * Handles a tap on an inquiry reply row: for an in-range position it first sends a background read
 * request for that inquiry, then opens ActivityInquiryReplyDetail with the item and applies the
 * left-slide transition.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import app.adapter.OnItemClickListener;
import app.model.InquiryItem;
import app.prefs.ApiRequests;
import app.util.AppUtils;
import app.net.BackgroundRequestSender;

import com.belnovex.mobile.ActivityInquiryReply;
import com.belnovex.mobile.ActivityInquiryReplyDetail;

/**
 * Opens reply detail and fires view-read for that inquiry.
 */
public final class InquiryReplyItemClickListener implements OnItemClickListener {
    public final ActivityInquiryReply reply;

    public InquiryReplyItemClickListener(ActivityInquiryReply reply) {
        this.reply = reply;
    }


    /** Item click → detail intent + view-read request. */
    @Override public void onItemClick(int position, View row) {
        // Position -1 is ignored before any adapter access.
        if (position == -1) return;
        ActivityInquiryReply a = reply;
        InquiryItem item = (InquiryItem) a.adapter.getItem(position);
        // The read request is sent only for a position inside the adapter; the detail screen opens
        // after this check either way.
        if (position >= 0 && position < a.adapter.getItemCount()) {

            ActivityInquiryReply act = a.activity;
            // No callback is passed, so the detail screen opens without waiting for the read
            // request.
            BackgroundRequestSender.send(act, ApiRequests.readInquiryReply(act, item.inquiryId));
        }
        Intent intent = new Intent(a.activity, ActivityInquiryReplyDetail.class);
        intent.putExtra("detail_info", item);
        a.startActivity(intent);
        AppUtils.overrideLeftSlideAnimation(a.activity);
    }
}
