package app.ui.handlers;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.belnovex.mobile.ActivityBookExplainDetail;

public final class BookDetailImageListener implements q0.f_2<android.graphics.drawable.Drawable>
{

    public final ActivityBookExplainDetail activity;

    public BookDetailImageListener(ActivityBookExplainDetail instance)
    {
        activity = instance;
    }

    @Override
    public final void a(@Nullable a0.t_2 exception)
    {
        // A failed load hides the content image (8 is View.GONE).
        activity.contentImage.setVisibility(8);
    }

    @Override
    public final void b(Object object)
    {
        Drawable drawable = (Drawable)object;
        // A successful load shows it (0 is View.VISIBLE).
        activity.contentImage.setVisibility(0);
    }
}
