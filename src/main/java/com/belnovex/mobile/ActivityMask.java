/*
 * Has no layout and finishes as soon as its window is attached, so it is on screen only for an
 * instant before closing.
 */
package com.belnovex.mobile;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class ActivityMask extends Activity {

    public ActivityMask() {
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        finish();
    }

}
