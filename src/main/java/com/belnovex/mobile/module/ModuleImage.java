/*
 * Inflates module_image through data binding without attaching it, then adds its root to this
 * LinearLayout; the binding is not kept, so nothing is changed after construction.
 */
package com.belnovex.mobile.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.belnovex.mobile.R;

import app.ui.binding.EmptyLayoutBinding;

public class ModuleImage extends LinearLayout {
    public ModuleImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        EmptyLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
            R.layout.module_image, this, false);
        addView(binding.getRoot());
    }
}
