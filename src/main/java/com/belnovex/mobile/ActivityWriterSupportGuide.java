/*
 * Shows a four-tab guide whose tab bodies are HTML strings loaded into a CUWebView. onCreate picks
 * the starting tab from the guide_tab extra, defaulting to guide_tab_1, binds the tab views, sets
 * up the web view with its AppWebViewClient, and then calls showTab. onNewIntent can switch tabs
 * on a screen that is already open. showTab is the single place that restyles the tabs, swaps the
 * header image and reloads the web view, while currentTab records the selected tab id.
 * File-chooser results, storage permission results and resume events are passed on to the web
 * view.
 */
package com.belnovex.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseActivity;
import app.popup.AppWebViewClient;
import app.util.AppUtils;

import com.belnovex.mobile.cu.CUImageViewFitWidth;
import com.belnovex.mobile.cu.CUWebView;

public class ActivityWriterSupportGuide extends BaseActivity
{
    // States
    public Context context;
    public static final int defaultTab = 0;
    /**
     * Holds a tab id such as guide_tab_2. Any value other than guide_tab_2, guide_tab_3 or
     * guide_tab_4 is shown as tab 1.
     */
    public String currentTab = "";

    // 웹뷰
    public CUWebView webView;
    public AppWebViewClient webViewClient;

    // 레이아웃
    public RelativeLayout tab1Layout;
    public TextView tab1Title;
    public RelativeLayout tab2Layout;
    public TextView tab2Title;
    public RelativeLayout tab3Layout;
    public TextView tab3Title;
    public RelativeLayout tab4Layout;
    public TextView tab4Title;
    public CUImageViewFitWidth tabImage;

    // 탭 변경
    public final void showTab(String tab)
    {
        // Every tab is first reset to the unselected background and main text color, so only the
        // branch below marks a tab as selected.
        currentTab = tab;

        // 탭 1
        tab1Layout.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);
        tab1Title.setTextColor(AppUtils.getColor(context, R.color.basic_text_main));

        // 탭 2
        tab2Layout.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);
        tab2Title.setTextColor(AppUtils.getColor(context, R.color.basic_text_main));

        // 탭 3
        tab3Layout.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);
        tab3Title.setTextColor(AppUtils.getColor(context, R.color.basic_text_main));

        // 탭 4
        tab4Layout.setBackgroundResource(R.drawable.bg_shape_rect_ffffff_dadada);
        tab4Title.setTextColor(AppUtils.getColor(context, R.color.basic_text_main));

        // 웹뷰에 로드 될 데이터
        String htmlBody = "";

        // 탭 변경
        if(currentTab.equals("guide_tab_2"))
        {
            // 탭 2
            tab2Layout.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
            tab2Title.setTextColor(AppUtils.getColor(context, R.color.basic_text_point));

            // Each tab pairs a header image with an HTML string resource. The image names do not
            // follow the tab numbers; for example, tab 2 uses sub_tab_1 and tab 3 uses sub_tab_4.
            tabImage.setImageResource(R.drawable.writersupportguide_sub_tab_1);
            htmlBody = getResources().getString(R.string.writersupportguide_tab_contents_2);
        }
        else if(currentTab.equals("guide_tab_3"))
        {
            // 탭 3
            tab3Layout.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
            tab3Title.setTextColor(AppUtils.getColor(context, R.color.basic_text_point));

            tabImage.setImageResource(R.drawable.writersupportguide_sub_tab_4);
            htmlBody = getResources().getString(R.string.writersupportguide_tab_contents_3);
        }
        else if(currentTab.equals("guide_tab_4"))
        {
            // 탭 4
            tab4Layout.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
            tab4Title.setTextColor(AppUtils.getColor(context, R.color.basic_text_point));

            tabImage.setImageResource(R.drawable.writersupportguide_sub_tab_3);
            htmlBody = getResources().getString(R.string.writersupportguide_tab_contents_4);
        }
        else
        {
            // 탭 1
            tab1Layout.setBackgroundResource(R.drawable.bg_shape_rect_f7f7f7_dadada);
            // Reached for guide_tab_1 and for any other id.
            tab1Title.setTextColor(AppUtils.getColor(context, R.color.basic_text_point));

            tabImage.setImageResource(R.drawable.writersupportguide_sub_tab_2);
            htmlBody = getResources().getString(R.string.writersupportguide_tab_contents_1);
        }

        // 웹뷰에 내용 삽입
        webView.loadUrl("about:blank");
        // The blank page is loaded first, and the client's clearHistoryPending flag is set before
        // the new HTML, the same flag onCreate sets on the fresh client. The HTML is loaded with
        // an empty base string.
        webViewClient.clearHistoryPending = true;
        AppUtils.loadHtmlContent(webView, "", htmlBody);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed to the web view's file chooser handling only once the view has been
        // assigned in onCreate.
        if (webView != null)
        {
            webView.onFileChooserResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 윈도우 설정
        setContentView(R.layout.activity_writersupportguide);

        context = this;

        // IEXTRA로 받은 파라미터 처리
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Only a present guide_tab extra replaces the empty initial value.
        if (extras != null)
        {
            if (extras.containsKey("guide_tab"))
            {
                currentTab = extras.getString("guide_tab");
            }
        }

        // currentTab 값 설정
        if (AppUtils.isEmpty(currentTab))
        {
            // Without the extra, currentTab is still empty here and becomes guide_tab_1.
            currentTab = "guide_tab_1";
        }

        // 레이아웃
        tab1Layout = (RelativeLayout)findViewById(R.id.rlayout_sub_tab_1);
        // Each tab click calls showTab with its id, which restyles the tabs and also reloads the
        // web view.
        tab1Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                showTab("guide_tab_1");
            }
        });
        tab1Title = (TextView)findViewById(R.id.tview_sub_tab_title_1);
        tab2Layout = (RelativeLayout)findViewById(R.id.rlayout_sub_tab_2);
        tab2Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                showTab("guide_tab_2");
            }
        });
        tab2Title = (TextView)findViewById(R.id.tview_sub_tab_title_2);
        tab3Layout = (RelativeLayout)findViewById(R.id.rlayout_sub_tab_3);
        tab3Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                showTab("guide_tab_3");
            }
        });
        tab3Title = (TextView)findViewById(R.id.tview_sub_tab_title_3);
        tab4Layout = (RelativeLayout)findViewById(R.id.rlayout_sub_tab_4);
        tab4Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                showTab("guide_tab_4");
            }
        });
        tab4Title = (TextView)findViewById(R.id.tview_sub_tab_title_4);
        // tabImage is the last view showTab touches, and it must be bound before the first showTab
        // call below.
        tabImage = (CUImageViewFitWidth)findViewById(R.id.iview_sub_tab_title_image);

        // 웹뷰
        webView = (CUWebView)findViewById(R.id.wview_sub_tab_contents);
        // 웹뷰 기본 설정
        AppUtils.setupWebView(context, webView, null);

        // 웹뷰 클라이언트 설정
        webViewClient = new AppWebViewClient(context);
        // The client must exist before showTab runs, because showTab sets its clearHistoryPending
        // flag; loadingEnabled is set only here.
        webViewClient.clearHistoryPending = true;
        webViewClient.loadingEnabled = true;
        webView.setWebViewClient(webViewClient);

        // 기타 값 설정
        showTab(currentTab);

        // 상단 메뉴바 정보를 셋팅함
        setToken(true);
        setTitle(getResources().getString(R.string.writersupportguide_act_title));
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // IEXTRA로 받은 파라미터 처리
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            // Unlike onCreate there is no default here: without the extra, the current tab stays
            // as it is.
            if (extras.containsKey("guide_tab"))
            {
                currentTab = extras.getString("guide_tab");
                showTab(currentTab);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (webView != null)
        {
            // Forwarded with the request code and grant results once the web view exists.
            webView.onStoragePermissionResult(requestCode, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, including the first one right after onCreate.
        AppUtils.reloadWebViewIfNeeded(context, webView);
    }
}
