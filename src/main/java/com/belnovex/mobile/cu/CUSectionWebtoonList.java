/*
 * Shows a horizontally scrolling webtoon list section backed by WebtoonListAdapter. The
 * constructor inflates the layout and sets up the adapter and a horizontal layout manager. setData
 * binds the title and colors, gives the adapter the PageConfig as its state, replaces all items
 * and adjusts the header height.
 */
package com.belnovex.mobile.cu;

import app.adapter.WebtoonListAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.ModuleListBaseBinding;

import com.belnovex.mobile.R;

import java.util.List;

import app.model.CategoryInfo;
import app.model.PageConfig;

import app.popup.ScrollStopTouchListener2;

import app.util.AppUtils;

public class CUSectionWebtoonList extends LinearLayout
{

    public final Context context;
    public ModuleListBaseBinding binding;
    public WebtoonListAdapter adapter;

    public CUSectionWebtoonList(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        new PageConfig();

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);

        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.cu_section_webtoonlist, this, false);
        binding = (ModuleListBaseBinding) viewDataBinding;


        addView(binding.getRoot());

        // The context must be a FragmentActivity, since it is cast to obtain the LoaderManager.
        adapter = new WebtoonListAdapter(context, LoaderManager.getInstance((FragmentActivity) context));
        // Stable ids keep item identity across the full refresh done in setData.
        adapter.setHasStableIds(true);
        binding.recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        binding.recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off and sizes are fixed, so the horizontal list scrolls on its own.
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setDrawingCacheEnabled(true);
        binding.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        binding.recyclerView.addOnItemTouchListener(new ScrollStopTouchListener2());
    }

    public void setData(PageConfig item)
    {

        binding.moduleTitle.setView(item);

        binding.setModuleItem(item.colors);

        // State is assigned before the items change, so the refresh below binds with the new
        // PageConfig.
        adapter.state = item;

        // Items come from buttons.view (where SectionLoader stores the webtoon list), cast to
        // List<CategoryInfo>, and replace the adapter's list wholesale.
        List<CategoryInfo> items = (List<CategoryInfo>) item.buttons.view;

        // Cleared and refilled, then fully refreshed, so no earlier items remain.
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();

        // Integer dp text sets the header height; non-numeric text would throw
        // NumberFormatException.
        if(AppUtils.hasText(item.colors.sectionBorderHeight)){

            LinearLayout.LayoutParams tLp = (LinearLayout.LayoutParams) binding.header.getLayoutParams();
            tLp.height = AppUtils.dpToPx(context, Integer.parseInt(item.colors.sectionBorderHeight));
            binding.header.setLayoutParams(tLp);

        }

    }
}
