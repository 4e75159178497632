/*
 * Shows a horizontally scrolling theme list section backed by ThemeListAdapter. The constructor
 * inflates the layout, creates the adapter with a LoaderManager from the hosting activity and sets
 * up the list. setData binds the title and colors, hands the PageConfig to the adapter as its
 * filter, replaces all items and sizes the header.
 */
package com.belnovex.mobile.cu;

import app.adapter.ThemeListAdapter;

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

import app.ui.binding.ModuleListBinding;

import com.belnovex.mobile.R;

import java.util.List;

import app.model.Item;
import app.model.PageConfig;

import app.popup.RecyclerScrollStopListener;

import app.util.AppUtils;

public class CUSectionMdThemeList extends LinearLayout
{

    public final Context context;
    public ModuleListBinding binding;
    public ThemeListAdapter adapter;

    public CUSectionMdThemeList(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);

        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.cu_section_mdthemelist, this, false);
        binding = (ModuleListBinding) viewDataBinding;


        addView(binding.getRoot());

        // The context must be a FragmentActivity, because it is cast to get the LoaderManager.
        adapter = new ThemeListAdapter(context, LoaderManager.getInstance((FragmentActivity) context));
        // The filter starts as a new PageConfig and is replaced by the real item in setData.
        adapter.filter = new PageConfig();
        // Stable ids let the list keep item identity across the full refreshes in setData.
        adapter.setHasStableIds(true);
        binding.list.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        binding.list.setLayoutManager(layoutManager);
        // Nested scrolling is off, so this horizontal list does not pass scroll to an enclosing
        // scrolling parent.
        binding.list.setNestedScrollingEnabled(false);
        binding.list.setHasFixedSize(true);
        binding.list.setDrawingCacheEnabled(true);
        binding.list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        binding.list.addOnItemTouchListener(new RecyclerScrollStopListener());
    }

    public void setData(PageConfig item)
    {

        binding.title.setView(item);

        binding.setItem(item.colors);

        adapter.filter = item;

        List<Item> items = item.sections.items;

        // The list is cleared and refilled, then fully refreshed, so earlier items never remain.
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();

        // sectionBorderHeight is integer dp text, converted to pixels for the header height.
        if(AppUtils.hasText(item.colors.sectionBorderHeight)){

            LinearLayout.LayoutParams tLp = (LinearLayout.LayoutParams) binding.header.getLayoutParams();
            tLp.height = AppUtils.dpToPx(context, Integer.parseInt(item.colors.sectionBorderHeight));
            binding.header.setLayoutParams(tLp);

        }
    }
}
