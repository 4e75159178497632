/*
 * Displays one book cover card, built from the cu_main_book_cover layout through data binding and
 * added as this layout's only child. loadCover decides whether the image frame is shown, then
 * either loads the cover URL with Glide or falls back to a padded logo, and toggles the voting
 * overlay. The badge setters each drive one view of the same binding independently, so they can be
 * called in any order after construction. voteClickListener reads a book id from the clicked
 * view's tag and award settings from preferences, and opens a yes/no dialog only for the "basic"
 * vote type.
 */
package com.belnovex.mobile.cu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.BookInfoBindingBase;

import com.belnovex.mobile.R;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;

import app.net.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import app.popup.DialogRegistry;
import app.popup.DismissOnClickListener;
import app.popup.GuideActionListener;

import app.prefs.PrefsHelper;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.util.AppUtils;
import app.util.GlideUtils;

public class CUMainBookCover extends LinearLayout
{

    /**
     * Kept for preference reads, resource lookups, Glide requests and the click listener, which
     * reaches it through the outer instance.
     */
    public final Context context;
    /**
     * Every method reads views through this field, so replacing it with setmBinding redirects
     * them, while the root added in the constructor stays the displayed child.
     */
    public BookInfoBindingBase binding;

    public CUMainBookCover(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with attachToRoot false and then added explicitly, so the binding root becomes
        // a child of this LinearLayout.
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.cu_main_book_cover, this, false);
        binding = (BookInfoBindingBase) viewDataBinding;
        addView(binding.getRoot());
    }

    public void setNetManager(ImageLoader netManager)
    {
    }

    public FrameLayout getFlayoutItemBookinfoImage()
    {
        return this.binding.imageFrame;
    }

    public BookInfoBindingBase getmBinding()
    {
        return binding;
    }

    public void setmBinding(BookInfoBindingBase mBinding)
    {
        this.binding = mBinding;
    }

    public void setMenuType(String menuType)
    {
    }



    public final void loadCover(String cover, final boolean voting)
    {
        // When the display preference is off, the whole frame is hidden and the cover and overlay
        // views are left as they were.
        if (!PrefsHelper.getBoolean(context, "bool_book_cover_display"))
            binding.imageFrame.setVisibility(GONE);
        else
        {
            binding.imageFrame.setVisibility(VISIBLE);

            // A non-empty URL gets a thin 2-pixel inset and a Glide load; anything without text
            // takes the logo branch below.
            if (AppUtils.hasText(cover))
            {
                binding.cover.setPadding(2, 2, 2, 2);
                binding.cover.setScaleType(ImageView.ScaleType.FIT_XY);

                GlideUtils.getGlideRequests(context)
                        .load(cover)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(new RequestListener<Drawable>()
                        {
                            // The cover is hidden when the load fails and shown again once a
                            // resource is ready.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource)
                            {
                                binding.cover.setVisibility(VISIBLE);
                                // Returning false lets Glide still deliver the drawable into the
                                // cover view itself.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException placeholder, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource)
                            {
                                binding.cover.setVisibility(GONE);
                                // Returning false leaves Glide's own failure handling in place;
                                // the view simply stays hidden until a later load succeeds or the
                                // logo branch runs.
                                return false;
                            }
                        })
                        .into(binding.cover);
            }
            else
            {
                // The 60dp inset on every side shrinks the logo inside the frame; visibility is
                // set again because an earlier failed load on this same view may have hidden it.
                binding.cover.setPadding(AppUtils.toPixels(context, 60), AppUtils.toPixels(context, 60), AppUtils.toPixels(context, 60), AppUtils.toPixels(context, 60));
                binding.cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                binding.cover.setImageResource(R.drawable.nonpage_logo);
                binding.cover.setVisibility(VISIBLE);
            }

            // The overlay only follows the voting flag inside the displayed-frame branch.
            if (voting)
                binding.overlay.setVisibility(VISIBLE);
            else
                binding.overlay.setVisibility(GONE);
        }
    }

    public final void setBadgeVisibility(String downloadable)
    {
        // The flag arrives as text and is converted by parseBooleanSafe before choosing the badge
        // state.
        if (AppUtils.parseBooleanSafe(downloadable))
            binding.badgeView.setVisibility(VISIBLE);
        else
            binding.badgeView.setVisibility(GONE);
    }

    public final void setVoteCount(int totalCount, int voteCount)
    {
        // Equal counts take the fixed label, including 0 and 0; total 30 with vote 10 shows "30화";
        // total 0 with vote 5, or any negative total, hides the badge.
        if (totalCount == voteCount)
        {
            binding.freeBadge.setVisibility(VISIBLE);
            binding.voteText.setText("전회차");
        }
        else if (totalCount > 0)
        {
            binding.freeBadge.setVisibility(VISIBLE);
            binding.voteText.setText(totalCount + "화");
        }
        else
            binding.freeBadge.setVisibility(GONE);
    }

    /**
     * When both flags are true, only the buff text and colors are applied, because classic is
     * checked in the else branch.
     */
    public final void setTitleBadge(final boolean buff, final boolean classic)
    {
        if (buff || classic)
        {
            if (buff)
            {
                binding.titleBadge.setText(context.getResources().getString(R.string.book_image_cover_buff_title));
                // Colors are looked up through Resources.getColor(id, theme) from API M upward and through getColor(id)
                // below it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                {
                    binding.titleBadge.setTextColor(context.getResources().getColor(R.color.buff_list_cover_font, null));
                    binding.titleBadge.setBackgroundColor(context.getResources().getColor(R.color.buff_list_cover_background, null));
                }
                else
                {
                    binding.titleBadge.setTextColor(context.getResources().getColor(R.color.buff_list_cover_font));
                    binding.titleBadge.setBackgroundColor(context.getResources().getColor(R.color.buff_list_cover_background));
                }
            }
            else if (classic)
            {
                binding.titleBadge.setText(context.getResources().getString(R.string.book_image_cover_classic_title));

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                {
                    binding.titleBadge.setTextColor(context.getResources().getColor(R.color.classic_list_cover_font, null));
                    binding.titleBadge.setBackgroundColor(context.getResources().getColor(R.color.classic_list_cover_background, null));
                }
                else
                {
                    binding.titleBadge.setTextColor(context.getResources().getColor(R.color.classic_list_cover_font));
                    binding.titleBadge.setBackgroundColor(context.getResources().getColor(R.color.classic_list_cover_background));
                }
            }
            // Reached for either flag, so the badge is shown whenever one of them is set.
            binding.titleBadge.setVisibility(VISIBLE);
        }
        else
            binding.titleBadge.setVisibility(GONE);
    }



    public void setThumb_border(String bgColor)
    {
        // Requires the cover's background to be a GradientDrawable; the cast fails for any other
        // background type.
        GradientDrawable shape = (GradientDrawable) binding.cover.getBackground();

        // White is the fallback when bgColor cannot be parsed, since the catch leaves this value
        // in place.
        int borderColor = Color.parseColor("#ffffff");
        try
        {
            borderColor = Color.parseColor(bgColor);
        }
        catch (IllegalArgumentException | StringIndexOutOfBoundsException e)
        {
        }
        // The border is a 2-pixel stroke drawn on that background drawable.
        shape.setStroke(2, borderColor);
    }

    public final View.OnClickListener voteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The book id comes from the clicked view's tag, so the view this listener is attached
            // to must carry it.
            String bookId = String.valueOf(view.getTag());

            Context context = CUMainBookCover.this.context;

            String awardJson = PrefsHelper.getString(context, "sp_key_app_info_award");

            // Both the id and the stored award JSON must have text; otherwise the click does
            // nothing.
            if (AppUtils.hasText(bookId) && AppUtils.hasText(awardJson))
            {
                try
                {
                    JSONObject jSons = new JSONObject(awardJson);
                    // 필수 항목
                    String voteType = AppUtils.optStringSafe("vote_type", jSons);
                    String confirmTxt = AppUtils.optStringSafe("confirm_txt", jSons);

                    // 필수 항목만 체크
                    if ("basic".equals(voteType))
                    {
                        // "Yes" hands this view and the book id to GuideActionListener, "no" just
                        // dismisses; other vote types and a JSON parse error both end without a
                        // dialog.
                        DialogRegistry.INSTANCE.showTextConfirm(context, "", confirmTxt,
                                "예", new GuideActionListener(CUMainBookCover.this, bookId),
                                "아니오", new DismissOnClickListener());
                    }
                }
                catch (JSONException e)
                {

                }

            }
        }

    };

}
