/*
 * Provides a RecyclerView that keeps horizontal fling speed but slows vertical flings.
 */
package com.belnovex.mobile.cu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CUSectionRecyclerView extends RecyclerView
{

    public CUSectionRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The vertical velocity is scaled and truncated; for example, 5000 px/s becomes 3000 and -333
     * becomes -199.
     */
    @Override
    public final boolean fling(int velocityX, int velocityY)
    {
        // 세로 flinging 속도를 60%로 줄인다.
        return super.fling(velocityX, (int) (velocityY * 0.6F));
    }

}
