/*
 * Renders a title row from a PageConfig: HTML title text whose placeholders are filled from saved
 * preferences, plus clickable icons sorted into left, right and last containers. setView clears
 * and rebuilds those containers on every call, then hands the model to the binding.
 */
package com.belnovex.mobile.module;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import app.model.PageConfig;
import app.net.ImageLoader;
import app.prefs.PrefsHelper;
import app.ui.binding.IconTitleBinding;
import app.util.AppUtils;

import com.belnovex.mobile.R;

import listener.TitleItemClickListener;

public class ModuleTitle extends LinearLayout {
    public final Context context;
    public IconTitleBinding binding;

    public ModuleTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.module_title, this, false);
        addView(binding.getRoot());
        // The context is cast to FragmentActivity, so this view must be created inside one or the
        // constructor throws ClassCastException.
        ImageLoader.obtain(context, LoaderManager.getInstance((FragmentActivity) context));
    }

    public void setTextSize(float f) {
        binding.titleText.setTextSize(f);
    }

    /**
     * model.similar must be non-null when this is called, because its text is read before any null
     * check.
     */
    public void setView(PageConfig model) {
        TextView tv = binding.titleText;
        String text = model.similar.text;
        if (tv != null && AppUtils.hasText(text)) {
            // $member_name becomes the saved nickname and $subject the locally saved last-read
            // title, falling back to the server-saved title when the local one has no text.
            String userName = PrefsHelper.getString(context, "str_user_nickname");
            String subject = PrefsHelper.getString(context, "str_last_read_contents_title");
            boolean isLocal = AppUtils.hasText(subject);
            String result = text.replace("$member_name", userName).replace("$subject", isLocal? subject : PrefsHelper
                    .getString(context, "str_last_read_contents_title_server"));
            // The flagged fromHtml overload exists from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                tv.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY));
            else tv.setText(Html.fromHtml(result));
        }

        if (model.similar != null) {
            // All three containers are emptied first so repeated calls do not pile up icons.
            binding.lastIconLayout.removeAllViews();
            binding.rightIconLayout.removeAllViews();
            binding.leftIconLayout.removeAllViews();
            for (int i = 0; i < model.similar.icons.size(); i++) {
                String alt = model.similar.icons.get(i).alterContent;
                String link_type = model.similar.icons.get(i).iconType;
                String link = model.similar.icons.get(i).belnovexLink;
                String position = model.similar.icons.get(i).position;
                View iv_icon =
                        AppUtils.createImageView(context, model.similar.icons.get(i).imageUrl, 16, 5);
                // Each icon's click handler gets this view together with the icon's type,
                // alternate text and link.
                iv_icon.setOnClickListener(new TitleItemClickListener(this, link_type, alt, link));

                // position must be non-null; an icon whose position is not right, left or last is
                // built but never added.
                if (position.equals("right")) {
                    binding.rightIconLayout.addView(iv_icon);
                } else if (position.equals("left")) {
                    binding.leftIconLayout.addView(iv_icon);
                } else if (position.equals("last")) {
                    binding.lastIconLayout.addView(iv_icon);
                }
            }
        }
        // The model is bound last, after the text and icons are set in code.
        binding.setItem(model);
    }
}
