/*
 * Shows a favorite-category picker as a 4-column grid driven by CategoryAdapter. setData fills the
 * title, adds an apply button to the title's right icon area, binds colors and sizes the header. A
 * click on apply joins the selected categories into a comma-separated string and compares it with
 * the stored value. A changed selection is sent through the activity's network manager for users
 * with a valid token, and otherwise written to preferences and logged to analytics. The click
 * handler relies on the data field set by setData, so setData must run before apply is pressed.
 */
package com.belnovex.mobile.cu;

import app.adapter.CategoryAdapter;

import app.analytics.AnalyticsLogger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;

import app.auth2.UserManager;

import app.base.BaseActivity;

import app.ui.binding.FavoriteModuleBinding;

import com.belnovex.mobile.ActivityHome;
import com.belnovex.mobile.R;
import com.belnovex.mobile.module.ModuleTitle;

import app.auth.AppTargetHelper;

import app.model.PageConfig;

import app.popup.FavoriteCategoryCallback;

import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;

import app.util.AppUtils;
import app.util.RequestCounter;

public class CUSectionFavorite extends LinearLayout
{

    public final Context context;
    public FavoriteModuleBinding binding;
    public CategoryAdapter adapter;

    public CUSectionFavorite(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);

        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.cu_section_favorite, this, false);
        binding = (FavoriteModuleBinding) viewDataBinding;
        addView(binding.getRoot());

        adapter = new CategoryAdapter(context);

        binding.list.setHasFixedSize(true);
        binding.list.setLayoutManager(new GridLayoutManager(context, 4));
        binding.list.setAdapter(adapter);
    }

    /**
     * Kept so the click handler can read the section title and subtitle for analytics.
     */
    public PageConfig data;

    public void setData(PageConfig item)
    {

        data = item;

        binding.title.setView(item);

        // 타이틀 영역에 적용 버튼을 추가한다.
        ModuleTitle title = binding.title;
        Context titleContext = title.context;
        ImageView applyButton = new ImageView(titleContext);
        ViewGroup.MarginLayoutParams buttonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLp.setMargins(AppUtils.dpToPx(titleContext, 5), 0, 0, 0);
        applyButton.setLayoutParams(buttonLp);
        applyButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        applyButton.setImageDrawable(titleContext.getResources().getDrawable(R.drawable.main_favorite_apply_btn));
        applyButton.setOnClickListener(applyClickListener);
        title.binding.rightIconLayout.addView(applyButton);

        binding.setItem(item.colors);


        // sectionBorderHeight is a dp count that must be integer text; for example, "8" becomes
        // 24px at density 3.
        if(AppUtils.hasText(data.colors.sectionBorderHeight)){

            LinearLayout.LayoutParams tLp = (LinearLayout.LayoutParams) binding.header.getLayoutParams();
            tLp.height = AppUtils.dpToPx(context, Integer.parseInt(data.colors.sectionBorderHeight));
            binding.header.setLayoutParams(tLp);

        }
    }

    public final View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Context context = CUSectionFavorite.this.context;

            // Apply only acts when the view is hosted by ActivityHome.
            if(context instanceof ActivityHome){

                String oldFavorites = PrefsHelper.getString(context, "str_user_book_category");

                // 1. 선택된 카테고리 추출
                String favorites = "";
                // flags is indexed by adapter position for the category count; if positions 1 and
                // 3 are selected, the result is item1 + "," + item3.
                boolean[] flags = adapter.selectedFlags;
                int count = CategoryAdapter.categoryCount();
                for(int i=0; i<count; i++){
                    if(flags[i]){
                        // The first selected item starts the string, and each later one is
                        // appended after a comma.
                        if(AppUtils.isEmpty2(favorites))
                            favorites = (String) adapter.getItem(i);
                        else
                            favorites = AppTargetHelper.concatStrings(favorites, ",")
                                    .append(adapter.getItem(i)).toString();
                    }
                }

                // 2-1. 로그인 사용자는 변경된 관심 카테고리를 API로 전송한다.
                if(!oldFavorites.equals(favorites)){

                    if(UserManager.hasValidToken(context)){

                        // The request id is the running counter plus 1000000; the new string goes
                        // to FavoriteCategoryCallback, and the stored preference is not written on
                        // this path.
                        if(context instanceof BaseActivity){
                            ((BaseActivity) context).getNetManager()
                                    .enqueue(
                                            RequestCounter.INSTANCE.getNumber() + 1000000,
                                            ApiRequests.setFavoriteCategory(context, favorites),
                                            new FavoriteCategoryCallback(CUSectionFavorite.this, favorites),
                                            true);
                        }
                    }
                    // 2-2. 비로그인 사용자는 관심 카테고리를 저장한다.
                    else{
                        // Without a token, the selection is saved locally first, then the click is
                        // logged with the section title and subtitle.
                        PrefsHelper.putString(context, "str_user_book_category", favorites);

                        AnalyticsLogger.INSTANCE.logNewHomeClick(context, data.title, data.subtitle, "");
                    }


                }
            }

        }
    };
}
