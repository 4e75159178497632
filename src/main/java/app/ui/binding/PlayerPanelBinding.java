/*
 * Holds direct references to the views of a player panel. The caller supplies every view through
 * the constructor, and each is kept in a final field marked non-null. It implements ViewBinding
 * only, so unlike the data-binding classes it has no rebind cycle, no dirty flags and no
 * variables. Because the fields cannot be reassigned, a view that later replaces one of them in
 * the hierarchy is not reflected here.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PlayerPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final LinearLayout speedLayout;
    @NonNull
    public final LinearLayout repeatLayout;
    @NonNull
    public final LinearLayout shuffleLayout;
    @NonNull
    public final LinearLayout volumeLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView artistView;
    @NonNull
    public final TextView albumView;
    @NonNull
    public final LinearLayout progressLayout;
    @NonNull
    public final TextView elapsedView;
    @NonNull
    public final LinearLayout seekLayout;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final TextView durationView;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView lyricsView;
    @NonNull
    public final TextView nextView;
    @NonNull
    public final LinearLayout previousLayout;
    @NonNull
    public final ImageView playIcon;
    @NonNull
    public final ImageView nextIcon;
    @NonNull
    public final ImageView previousIcon;
    @NonNull
    public final LinearLayout favoriteLayout;
    @NonNull
    public final ImageView favoriteIcon;
    @NonNull
    public final View divider2;
    @NonNull
    public final TextView favoriteCountView;
    @NonNull
    public final LinearLayout shareLayout;
    @NonNull
    public final LinearLayout moreLayout;
    @NonNull
    public final TextView countView;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final ImageView infoIcon;
    @NonNull
    public final ImageView shareIcon;
    @NonNull
    public final ImageView moreIcon;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final LinearLayout queueLayout;
    @NonNull
    public final TextView queueView;
    @NonNull
    public final LinearLayout modeLayout;
    @NonNull
    public final TextView modeView;
    @NonNull
    public final LinearLayout optionLayout;
    @NonNull
    public final TextView optionView;
    @NonNull
    public final LinearLayout settingLayout;
    @NonNull
    public final LinearLayout bottomLayout;

    public PlayerPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull LinearLayout speedLayout,
            @NonNull LinearLayout repeatLayout, @NonNull LinearLayout shuffleLayout,
            @NonNull LinearLayout volumeLayout, @NonNull TextView titleView, @NonNull TextView artistView,
            @NonNull TextView albumView, @NonNull LinearLayout progressLayout, @NonNull TextView elapsedView,
            @NonNull LinearLayout seekLayout, @NonNull SeekBar seekBar, @NonNull TextView durationView,
            @NonNull View divider, @NonNull TextView lyricsView, @NonNull TextView nextView,
            @NonNull LinearLayout previousLayout, @NonNull ImageView playIcon, @NonNull ImageView nextIcon,
            @NonNull ImageView previousIcon, @NonNull LinearLayout favoriteLayout, @NonNull ImageView favoriteIcon,
            @NonNull View divider2, @NonNull TextView favoriteCountView, @NonNull LinearLayout shareLayout,
            @NonNull LinearLayout moreLayout, @NonNull TextView countView, @NonNull LinearLayout infoLayout,
            @NonNull ImageView infoIcon, @NonNull ImageView shareIcon, @NonNull ImageView moreIcon,
            @NonNull ProgressBar loadingBar, @NonNull LinearLayout queueLayout, @NonNull TextView queueView,
            @NonNull LinearLayout modeLayout, @NonNull TextView modeView, @NonNull LinearLayout optionLayout,
            @NonNull TextView optionView, @NonNull LinearLayout settingLayout,
            @NonNull LinearLayout bottomLayout) {
        this.rootLayout = rootLayout;
        this.speedLayout = speedLayout;
        this.repeatLayout = repeatLayout;
        this.shuffleLayout = shuffleLayout;
        this.volumeLayout = volumeLayout;
        this.titleView = titleView;
        this.artistView = artistView;
        this.albumView = albumView;
        this.progressLayout = progressLayout;
        this.elapsedView = elapsedView;
        this.seekLayout = seekLayout;
        this.seekBar = seekBar;
        this.durationView = durationView;
        this.divider = divider;
        this.lyricsView = lyricsView;
        this.nextView = nextView;
        this.previousLayout = previousLayout;
        this.playIcon = playIcon;
        this.nextIcon = nextIcon;
        this.previousIcon = previousIcon;
        this.favoriteLayout = favoriteLayout;
        this.favoriteIcon = favoriteIcon;
        this.divider2 = divider2;
        this.favoriteCountView = favoriteCountView;
        this.shareLayout = shareLayout;
        this.moreLayout = moreLayout;
        this.countView = countView;
        this.infoLayout = infoLayout;
        this.infoIcon = infoIcon;
        this.shareIcon = shareIcon;
        this.moreIcon = moreIcon;
        this.loadingBar = loadingBar;
        this.queueLayout = queueLayout;
        this.queueView = queueView;
        this.modeLayout = modeLayout;
        this.modeView = modeView;
        this.optionLayout = optionLayout;
        this.optionView = optionView;
        this.settingLayout = settingLayout;
        this.bottomLayout = bottomLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the stored field with no lookup, so every call yields the same instance passed
        // as rootLayout.
        return rootLayout;
    }

}
