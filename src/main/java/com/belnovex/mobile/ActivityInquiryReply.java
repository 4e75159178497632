/*
 * Shows the user's past inquiries as a paged list with pull-to-refresh. It only loads when cached
 * inquiry categories exist in preferences; otherwise a dialog closes the screen. Reaching the
 * bottom of the list advances the page on the shared request and enqueues it. OnNetDataComplete
 * parses the page number, total page count and items, replacing the list for page 1 and appending
 * for later pages. The loading flag prevents overlapping requests, and pageAdvanced lets a failed
 * page load step the page back.
 */
package com.belnovex.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.InquiryReplyAdapter;
import app.base.BaseActivity;
import app.ui.handlers.InquiryReplyItemClickListener;
import app.ui.handlers.InquiryReplyRefreshListener;
import app.model.InquiryItem;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInquiryReply extends BaseActivity implements ResponseListener{
	public ActivityInquiryReply activity;
	
	public RecyclerView recyclerView;
	public InquiryReplyAdapter adapter;
	public SwipeRefreshLayout refreshLayout;
	
	public TextView emptyView;
	
	/**
	 * Identifies this screen's requests to the net manager; set in onCreate as the shared counter
	 * plus 1000000.
	 */
	public int requestId;
	/**
	 * One request object is reused for every page; addToPage changes its page in place and returns
	 * the new page number.
	 */
	public HttpRequest request;
	
	/**
	 * True from enqueue until the response has been handled, whether it succeeded or failed.
	 */
	public boolean loading = false;
	/**
	 * Both start at 0, so the scroll check (0 >= 1) cannot request another page before the first
	 * response arrives.
	 */
	public int totalPages = 0;
	public int currentPage = 0;
	/**
	 * Set only when scrolling moved the request to the next page, so that a failure can undo
	 * exactly that step.
	 */
	private boolean pageAdvanced = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquiryreply);
		activity = this;
		
		requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
		request = ApiRequests.getInquiryList(activity);
		
		// Without cached categories the list views are never set up and no request is made.
		if(AppUtils.hasText(PrefsHelper.getString(activity, "str_inquiry_category"))) {
			refreshLayout = (SwipeRefreshLayout) findViewById(R.id.inquiryreply_srlayout_refresh);
			refreshLayout.setOnRefreshListener(new InquiryReplyRefreshListener(activity));
			
			recyclerView = (RecyclerView) findViewById(R.id.inquiryreply_review_contents);
			recyclerView.addOnScrollListener(scrollListener);
			recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
			adapter = new InquiryReplyAdapter(activity, new ArrayList<InquiryItem>());
			recyclerView.setAdapter(adapter);
			adapter.listener = new InquiryReplyItemClickListener(activity);
			
			emptyView = (TextView) findViewById(R.id.inquiryreply_tview_contents_none);
			
			requestData(true);
		}else {
			DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.inquiry_no_data),
					v -> {
						((PopupDialog)v.getTag()).dismiss();
						finish();
					});
		}
		
		// Runs in both branches, so the title is set even while the no-data dialog is shown.
		setToken(true);
		setTitle(getResources().getString(R.string.inquiryreply_title_act));
	}
	
	public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
         
            // canScrollVertically(1) is false once the list cannot move further down, meaning the
            // user reached the bottom.
            if (!ActivityInquiryReply.this.recyclerView.canScrollVertically(1) && !loading) {
                // Example: with totalPages 3 and currentPage 2, 3 >= 3 loads page 3; once on page
                // 3, 3 >= 4 stops further loads.
                if(totalPages >= currentPage + 1) {
                	currentPage = request.addToPage(1);
                	// A returned page of 0 or less sends no request.
                	if(currentPage > 0) {
                		pageAdvanced = true;
                		requestData(true);
                	}
                }
            }
        }
    };

    public final void requestData(boolean showLoading) {
    	// Calls made while a request is in flight are ignored rather than queued.
    	if(!loading){
            setLoading(true);
            getNetManager().enqueue(requestId, request, this, showLoading);
        }
    }
    
    public final void setLoading(boolean value) {
    	if(value) {
    		loading = true;
    	}else {
    		if(loading) {
    			loading = false;
    		}
    	}
    }

	@Override
	public final void OnNetDataComplete(HttpResponse2 res) {
		// Copied and cleared first, so a later response never sees a flag left over from this one.
		final boolean advanced = pageAdvanced;
		pageAdvanced = false;
		if(ResponseHandler2.handleResponse(res, true, true)){
			try {
				JSONObject json = new JSONObject(res.body);
				currentPage = json.getInt("page");
				// Pages are rounded up; for example, total_cnt 45 with offset 20 gives ceil(2.25)
				// = 3 pages.
				totalPages = (int) Math.ceil((double) json.getInt("total_cnt") / json.getInt("offset"));
				
		    	ArrayList<InquiryItem> newItems = new ArrayList<>();
		    	JSONArray jsonArray = json.getJSONArray("data");
		    	// An empty data array shows the empty view and leaves the adapter's current items
		    	// untouched.
		    	if(jsonArray.length() <= 0){
		    		emptyView.setVisibility(View.VISIBLE);
		    	}else{
		    		emptyView.setVisibility(View.GONE);
		    		
		    		for (int i = 0; i < jsonArray.length(); i++) {
		    			InquiryItem item = InquiryItem.fromJson(jsonArray.getJSONObject(i));
		    			newItems.add(item);
			    	}
		    		
		    		if(adapter != null) {
		    			// Page 1 (a first load or refresh) replaces the list; higher pages append
		    			// to what is already shown.
		    			if(currentPage <= 1) {
		    				adapter.items = newItems;
		    				adapter.notifyDataSetChanged();
		    			}else {
		    				adapter.items.addAll(newItems);
		    				adapter.notifyDataSetChanged();
		    			}
		    		}
		    	}
			} catch (JSONException e) {
				AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
			}finally {
				setLoading(false);
				if(refreshLayout.isRefreshing()){
		            refreshLayout.setRefreshing(false);
		        }
			}
		}else {
			// Only a failed load that scrolling started moves the page back by one, so the next
			// bottom scroll retries the same page.
			if(advanced) {
				currentPage = request.addToPage(-1);
			}
			setLoading(false);
			if(refreshLayout.isRefreshing()){
	            refreshLayout.setRefreshing(false);
	        }
		}
		
	}
}
