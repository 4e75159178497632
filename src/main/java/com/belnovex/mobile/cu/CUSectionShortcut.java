/*
 * Shows a horizontal shortcut row that snaps to items and shows left and right arrows depending on
 * which items are visible. The constructor wires the adapter, layout manager, PagerSnapHelper,
 * VisibleItemFinder and a scroll listener that updates the arrows. Arrow clicks go to separate
 * listener classes, and setPrevPage scrolls back by four positions. setData gives the adapter its
 * PageConfig and sizes the divider.
 */
package com.belnovex.mobile.cu;

import app.adapter.SectionShortcutAdapter;
import app.adapter.VisibleItemFinder;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ListBindingBase;

import com.belnovex.mobile.R;

import app.model.PageConfig;

import app.popup.ListScrollStopListener;
import app.popup.SectionShortcutClickListener;
import app.popup.ShortcutPageClickListener;

import app.util.AppUtils;
import androidx.recyclerview.widget.PagerSnapHelper;

public class CUSectionShortcut extends LinearLayout
{

    public final Context context;
    public ListBindingBase binding;
    public SectionShortcutAdapter adapter;
    public PagerSnapHelper snapHelper;
    public VisibleItemFinder pagerHelper;

    public CUSectionShortcut(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        // Created before pagerHelper is assigned, but only registered after pagerHelper exists, so
        // the scroll callbacks can rely on it.
        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager manager = pagerHelper.layoutManager;
                int itemCount = manager == null ? 0 : manager.getItemCount();
                // With fewer than five items, the arrows are never changed and keep whatever state
                // the layout gives them.
                if (itemCount >= 5)
                {
                    if (pagerHelper.findFirstVisiblePosition() >= 1)
                        binding.leftIcon.setVisibility(View.VISIBLE);
                    else
                        binding.leftIcon.setVisibility(View.GONE);


                    int lastPosition = pagerHelper.findLastVisiblePosition();
                    RecyclerView.LayoutManager currentManager = pagerHelper.layoutManager;
                    // The right arrow stays visible until the last item is visible; with 8 items,
                    // last visible 5 shows it and 7 hides it.
                    if (lastPosition < (currentManager == null ? 0 : currentManager.getItemCount()) - 1)
                        binding.rightIcon.setVisibility(View.VISIBLE);
                    else
                        binding.rightIcon.setVisibility(View.GONE);
                }
            }
        };

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);

        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.cu_section_shortcut, this, false);
        binding = (ListBindingBase) viewDataBinding;


        addView(binding.getRoot());

        // PagerSnapHelper makes a fling settle on a single item boundary.
        snapHelper = new PagerSnapHelper();

        adapter = new SectionShortcutAdapter(context);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.addOnItemTouchListener(new ListScrollStopListener());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);

        // scroll에 스냅 기능 추가
        snapHelper.attachToRecyclerView(binding.recyclerView);

        // scroll event 추가 및 왼쪽 greater-than 표시 변경
        pagerHelper = VisibleItemFinder.create(binding.recyclerView);
        binding.recyclerView.addOnScrollListener(scrollListener);

        binding.leftIcon.setOnClickListener(new ShortcutPageClickListener(this));
        binding.rightIcon.setOnClickListener(new SectionShortcutClickListener(this));

    }

    public void setBoderLineColor(String bottomLineColor)
    {
        // There is no fallback color here; an unparseable string throws from Color.parseColor.
        binding.dividerView.setBackgroundColor(Color.parseColor(bottomLineColor));
    }

    public void setData(PageConfig item)
    {
        // The adapter reads everything from state, so a full refresh follows each assignment.
        adapter.state = item;
        adapter.notifyDataSetChanged();

        if(AppUtils.hasText(item.colors.sectionBorderHeight)){

            LinearLayout.LayoutParams tLp = (LinearLayout.LayoutParams) binding.dividerView.getLayoutParams();
            // Integer dp text sets the divider height; for example, "2" gives 6px at density 3.
            tLp.height = AppUtils.dpToPx(context, Integer.parseInt(item.colors.sectionBorderHeight));
            binding.dividerView.setLayoutParams(tLp);

        }

    }

    /**
     * Moves back four positions, clamped at 0; first visible 6 scrolls to 2, 2 scrolls to 0, and 0
     * does nothing.
     */
    public void setPrevPage(View view)
    {
        RecyclerView.LayoutManager queueLayoutManager = binding.recyclerView.getLayoutManager();
        if (queueLayoutManager != null)
        {
            if (pagerHelper.findFirstVisiblePosition() >= 1)
            {
                int prePos;
                prePos = pagerHelper.findFirstVisiblePosition() - 4;// 4칸 앞으로 이동

                if (prePos < 0)
                    prePos = 0;
                queueLayoutManager.smoothScrollToPosition(binding.recyclerView, null, prePos);
            }
        }
    }





}
