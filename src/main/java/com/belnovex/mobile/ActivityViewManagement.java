package com.belnovex.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import app.base.BaseActivity;
import app.prefs.PrefsHelper;
import app.ui.handlers.LayoutWidthListener;
import app.ui.handlers.ViewManagementCloseClickListener;
import app.ui.handlers.ViewManagementConfirmClickListener;
import app.ui.handlers.ViewTypeCheckListener;

import com.belnovex.mobile.cu.CURadioButtonBookListViewType;

/**
 * Main-view management, opened from the settings hub: the reader picks how book lists show (type
 * 0 wide, type 1 narrow); confirming stores it and tells the web page.
 */
public class ActivityViewManagement extends BaseActivity {

    public ActivityViewManagement activity;
    /** The type the reader picked here; -1 until a button is picked. */
    public int selectedViewType = -1;
    public View rootView;
    public CURadioButtonBookListViewType gridLayout;
    public CURadioButtonBookListViewType listLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_management);
        activity = this;
        setTitle("메인 뷰 관리");
        rootView = findViewById(R.id.llayout_view_management_root);
        gridLayout = findViewById(R.id.curbtn_book_list_view_type_a);
        listLayout = findViewById(R.id.curbtn_book_list_view_type_b);
        // The stored type is checked before the listener is set, so only the reader's pick counts.
        RadioGroup group = findViewById(R.id.rgroup_book_list_view_type);
        group.check(PrefsHelper.getInt(this, "int_book_list_view_type") == 1 ? R.id.curbtn_book_list_view_type_b : R.id.curbtn_book_list_view_type_a);
        group.setOnCheckedChangeListener(new ViewTypeCheckListener(this));
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this));
        findViewById(R.id.llayout_top_menu_left_button).setOnClickListener(new ViewManagementCloseClickListener(this));
        findViewById(R.id.tview_view_management_confirm).setOnClickListener(new ViewManagementConfirmClickListener(this));
    }
}
