/*
 * Supplies the header tabs for a category strip. The constructor picks a fixed set of title
 * strings for a category count of 1 to 4 and computes a single width from the screen width, which
 * getView applies to every tab. setSelectedPosition records the highlighted tab and redraws the
 * tabs. The selected tab gets the constructor's color on its text and underline, and the rest get
 * gray text and a transparent underline.
 */
package com.eltetec.offerwall.ui.tab;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltetec.offerwall.common.log.Logger;

import java.util.ArrayList;

public class HeaderTabAdapter extends BaseAdapter implements ListAdapter {

    private static final String TAG = "a";

    private final Context context;
    private final ArrayList<String> tabTitles;
    /**
     * Holds the color passed in as normalColor, applied only to the selected tab.
     */
    private final int selectedColor;

    /**
     * Pixel width forced onto each tab's container in getView.
     */
    private int tabWidth;
    /**
     * Starts at 0, so the first title is highlighted until setSelectedPosition changes it.
     */
    private int selectedPosition;

    /**
     * Any categoryCount outside 1..4, including 0 or negatives, is treated as 2. Counts 1 to 4
     * give 4, 3, 3 and 7 tabs, each set led by the same all-categories title.
     */
    public HeaderTabAdapter(Context context, int categoryCount, int normalColor) {
        this.context = context;

        // category
        categoryCount = (categoryCount <= 0 || categoryCount > 4) ? 2 : categoryCount;

        // init
        selectedPosition = 0;
        selectedColor = normalColor;

        // Screen width in pixels comes from the default display; without a window manager
        // DEFAULT_WIDTH is used instead.
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width;
        if (w != null) {
            Display d = w.getDefaultDisplay();
            Point point = new Point();
            d.getSize(point);
            width = point.x;
        } else {
            width = DEFAULT_WIDTH;
        }

        // tab number from category
        tabTitles = new ArrayList<String>();
        switch (categoryCount) {
            case 1:
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main_all", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main1_1", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main1_2", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main1_3", "string", context.getPackageName())));
                // Example on a 1080 px screen: four tabs of 270 px each; cases 2 and 3 give three
                // tabs of 360 px.
                tabWidth = width / tabTitles.size();
                break;

            case 2:
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main_all", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main2_1", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main2_2", "string", context.getPackageName())));
                tabWidth = width / tabTitles.size();
                break;

            case 3:
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main_all", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main3_1", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main3_2", "string", context.getPackageName())));
                tabWidth = width / tabTitles.size();
                break;

            case 4:
                // 화면에 4.5개 표시
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main_all", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main4_1", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main4_2", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main4_3", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main4_4", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main4_5", "string", context.getPackageName())));
                tabTitles.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_category_main4_6", "string", context.getPackageName())));
                // The width ignores the count of seven tabs: 1080 / 4.5 gives 240 px each, so the
                // row totals 1680 px, wider than the screen.
                tabWidth = (int) (width / 4.5);
                break;
        }
    }

    /**
     * notifyDataSetChanged makes the list call getView again, which reapplies the colors for the
     * new position.
     */
    public void setSelectedPosition(int position) {
        Logger.debug(TAG, "setData position=" + position);

        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return  (tabTitles != null) ? tabTitles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the title string; a position outside 0 to getCount() - 1 makes ArrayList.get
        // throw IndexOutOfBoundsException.
        return tabTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row by reading its ViewHolder from the tag, or otherwise inflates a
        // row and stores a new holder. Width and colors are set on every call because a recycled
        // row may still carry another position's state.
        ViewHolder viewHolder = null;
        View view = convertView;

        if (view == null) {
            viewHolder = new ViewHolder();

            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            view = vi.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_header_item", "layout", context.getPackageName()), parent, false);

            viewHolder.container = (LinearLayout) view.findViewById(context.getResources().getIdentifier("layout_eltetec_tab_container", "id", context.getPackageName()));
            viewHolder.tabText = (TextView) view.findViewById(context.getResources().getIdentifier("text_eltetec_tab", "id", context.getPackageName()));
            viewHolder.underline = view.findViewById(context.getResources().getIdentifier("view_eltetec_underline", "id", context.getPackageName()));

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Overrides whatever width the row layout declares with the computed tabWidth.
        final ViewGroup.LayoutParams layoutParams = viewHolder.container.getLayoutParams();
        layoutParams.width = tabWidth;
        viewHolder.container.setLayoutParams(layoutParams);
        Logger.debug(TAG, "getView : position=" + position + ", width=" + tabWidth);

        if (position == selectedPosition) {
            viewHolder.tabText.setTextColor(selectedColor);
            viewHolder.underline.setBackgroundColor(selectedColor);
        } else {
            viewHolder.tabText.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("lpoint_gray", "color", context.getPackageName()), null));
            viewHolder.underline.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        viewHolder.tabText.setText(tabTitles.get(position));

        return view;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Keeps the three child views of a row so findViewById runs only when that row is first
     * inflated.
     */
    public class ViewHolder {
        public LinearLayout container;
        public TextView tabText;
        public View underline;
    }

    /**
     * Fallback screen width in pixels when the window manager is unavailable.
     */
    private static final int DEFAULT_WIDTH = 1080;

    /**
     * Divides by the density relative to 160 dpi; for example 480 px at 480 dpi gives 160 dp.
     */
    private float pxToDp(float px) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
