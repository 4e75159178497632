/*
 * Pull-to-refresh handler for inquiry replies that resets the request's page to 1 and asks the
 * screen to load its data again.
 */
package app.ui.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityInquiryReply;

public final class InquiryReplyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ActivityInquiryReply reply;

    public InquiryReplyRefreshListener(final ActivityInquiryReply reply) {
        this.reply = reply;
    }

    @Override
    public final void onRefresh() {
        this.reply.request.putParam("page", "1");
        reply.requestData(false);
    }
}
