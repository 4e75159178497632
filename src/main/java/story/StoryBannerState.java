package story;

import java.util.ArrayList;

import post.media.StoryBannerItem;

/**
 * Story banners on show (set by CUSectionBanner.setData) and the one the banner pager is on.
 */
public final class StoryBannerState {
    public static final ArrayList<StoryBannerItem> items = new ArrayList<>();
    public static int currentPosition;

    private StoryBannerState() {
    }
}
