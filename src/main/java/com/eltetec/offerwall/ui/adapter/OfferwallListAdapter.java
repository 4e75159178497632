/*
 * Turns a list of offer items into rows of an Android list, in one of several layouts chosen by
 * the config's design type and orientation. In portrait each row shows one offer. In landscape
 * each row shows two offers: the row index maps to items 2*i and 2*i+1, and a missing second offer
 * is hidden. getView inflates a row only when no recycled view is given and keeps its child views
 * in a ViewHolder attached as the view tag. Later calls reuse that holder and rebind text, colors,
 * sizes, images and click handlers from the item at the computed index. Clicks go to the supplied
 * listener, which gets the offer item itself rather than a row position.
 */
package com.eltetec.offerwall.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helper.ResourceHelper;
import com.eltetec.offerwall.model.offer.OfferItem;
import com.eltetec.offerwall.model.config.OfferwallConfig;
import com.eltetec.offerwall.common.ClickListener;
import com.eltetec.offerwall.common.PointFormatter;
import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.utils.loader.ImageLoaderBuilder;
import com.eltetec.offerwall.utils.loader.network.image.ImageLoader;
import com.eltetec.offerwall.utils.view.imageview.EltetecCornerNetImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Layout resources, view ids, colors, strings and drawables are all looked up by name through
 * getIdentifier at run time. A name missing from the host package resolves to id 0, so the
 * matching inflate or color call fails there rather than at build time.
 */
public class OfferwallListAdapter extends BaseAdapter {
    private static final String TAG = "c";
    private final Context context;
    /**
     * Read on every getCount, getView and click. It is replaced only through setItems, which
     * ignores null; the constructor may still store null, and getCount then reports zero rows.
     */
    private ArrayList<OfferItem> items;
    private final LayoutInflater inflater;
    /**
     * Built once in the constructor and passed to every image view, so all rows share one loader.
     */
    private final ImageLoader imageLoader;
    /**
     * Width of the default display in pixels, or 0 when no WindowManager was available. The
     * premium layouts size their banners from it and skip that sizing while it is not positive.
     */
    private int screenWidth = 0;
    private final boolean compactMode;
    private final String currencyCode;
    private final OfferwallConfig config;
    /**
     * Gets every tap on a left or right offer cell, with the item looked up at tap time.
     */
    private final OfferClickListener listener;

    /**
     * Resolves the inflater, image loader and screen width once, so getView does no system-service
     * lookups. The config is kept by reference, and its orientation and design type are read again
     * on every call.
     */
    public OfferwallListAdapter(Context context, ArrayList<OfferItem> items, boolean compactMode, String currencyCode, OfferwallConfig config, OfferClickListener listener) {
        this.context = context;
        this.items = items;
        this.compactMode = false;
        this.currencyCode = currencyCode;
        this.config = config;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = new ImageLoaderBuilder(context, null).build(context);
        // The display size is read only when the WindowManager service is present; otherwise
        // screenWidth stays 0.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            this.screenWidth = size.x;
        }
    }

    /**
     * Row count rather than item count. Portrait gives one row per item. Landscape gives half the
     * items, rounded up by Math.round on a double, so 5 items give round(2.5) = 3 rows and 4 items
     * give 2.
     */
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else if (config.isPortrait()) {
            return items.size();
        } else {
            // The last landscape row of an odd-sized list holds only a left item; getView hides
            // its right half.
            return (int) Math.round(items.size() / 2.0);
        }
    }

    /**
     * Returns no item and id 0 for every position; getView reads items directly from the list
     * instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * A new row is inflated and its views are looked up only when convertView is null; otherwise
     * the ViewHolder stored in its tag is reused. The holder's fields are filled according to the
     * config at inflation time, and every field used later depends on the same design type and
     * orientation checks. After that, the item index is derived, the premium sizing is applied,
     * and the type, title, image, reward and right-half views are bound in that order.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView;
        // Layout choice: portrait with design type 3 uses the premium layout and any type above 3
        // uses the premium2 layout. Types 1 and 2 use the card layout and type 0 or below the
        // plain layout. Landscape has only the card or plain landscape layouts.
        if (convertView == null) {
            holder = new ViewHolder();
            if (config.isPortrait()) {
                if (config.getDesignType() >= 3) {
                    if (config.getDesignType() == 3) {
                        //프리미엄 opt 1
                        rowView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_premium_item", "layout", context.getPackageName()), parent, false);

                    } else { // 프리미엄 opt 2
                        rowView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_premium2_item", "layout", context.getPackageName()), parent, false);
                    }
                } else if (config.getDesignType() > 0) {
                    rowView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_card_item", "layout", context.getPackageName()), parent, false);
                } else {
                    rowView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_item", "layout", context.getPackageName()), parent, false);
                }

            } else {
                if (config.getDesignType() > 0) {
                    rowView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_card_item_landscape", "layout", context.getPackageName()), parent, false);
                } else {
                    rowView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_item_landscape", "layout", context.getPackageName()), parent, false);
                }
            }
            // The item container is looked up for every layout; it receives the left-cell click
            // handler and, for design type 4, a computed height.
            ViewHolder.setItemLayout(holder, (RelativeLayout) rowView.findViewById(context.getResources().getIdentifier("layout_eltetec_offerwall_list_item", "id", context.getPackageName())));
            // For types above 2 the type and subtitle labels are separate views. Types other than
            // 3 also fetch the option-2 icon container and the premium type, title and reward
            // labels, which the type-4 binding below requires to be present.
            if (config.getDesignType() > 2) {
                ViewHolder.setTypeLabel(holder, (TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_type", "id", context.getPackageName())));
                ViewHolder.setSubTitleLabel(holder, (TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_sub_title", "id", context.getPackageName())));
                ViewHolder.setContextLayout(holder, (LinearLayout) rowView.findViewById(context.getResources().getIdentifier("layout_context", "id", context.getPackageName())));
                if (config.getDesignType() != 3) { // opt 2 전용 view
                    ViewHolder.setIconLayout(holder, (RelativeLayout) rowView.findViewById(context.getResources().getIdentifier("layout_offerwall_icon", "id", context.getPackageName())));
                    ViewHolder.setPremiumTypeLabel(holder, (TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_type_premium2", "id", context.getPackageName())));
                    ViewHolder.setPremiumTitleLabel(holder, (TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_title_premium2", "id", context.getPackageName())));
                    ViewHolder.setPremiumRewardLabel(holder, (TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_reward_premium2", "id", context.getPackageName())));
                }
            } else if (config.getDesignType() > 0) {
                ViewHolder.setTypeLabel(holder, (TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_sub_title", "id", context.getPackageName())));
            } else {
                ViewHolder.setTypeLabel(holder, (TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_type", "id", context.getPackageName())));
            }
            // The banner view may be absent from some layouts; binding null-checks it but not the
            // icon image.
            ViewHolder.setIconImage(holder, (EltetecCornerNetImageView) rowView.findViewById(context.getResources().getIdentifier("image_offerwall_icon", "id", context.getPackageName())));
            ViewHolder.setBannerImage(holder, (EltetecCornerNetImageView) rowView.findViewById(context.getResources().getIdentifier("image_offerwall_banner", "id", context.getPackageName())));
            ViewHolder.setTitleLabel(holder, (TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_title", "id", context.getPackageName())));
            ViewHolder.setRewardLabel(holder, (TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_reward", "id", context.getPackageName())));

            // Only landscape layouts have a right half; in portrait these holder fields stay null
            // and are never read, because the right-half binding is also gated on landscape.
            if (!config.isPortrait()) {
                ViewHolder.setRightLayout(holder, (RelativeLayout) rowView.findViewById(context.getResources().getIdentifier("layout_eltetec_offerwall_list_item_right", "id", context.getPackageName())));
                if (config.getDesignType() > 0) {
                    ViewHolder.setRightSubLabel(holder, (TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_sub_title_right", "id", context.getPackageName())));
                } else {
                    ViewHolder.setRightSubLabel(holder, (TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_type_right", "id", context.getPackageName())));
                }
                ViewHolder.setRightIconImage(holder, (EltetecCornerNetImageView) rowView.findViewById(context.getResources().getIdentifier("image_offerwall_icon_right", "id", context.getPackageName())));
                ViewHolder.setRightTitleLabel(holder,( TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_title_right", "id", context.getPackageName())));
                ViewHolder.setRightRewardLabel(holder,( TextView) rowView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_reward_right", "id", context.getPackageName())));
            }

            // Stores the holder so a recycled row skips all of the id lookups above.
            rowView.setTag(holder);
        } else {
            // The recycled view's tag must be a ViewHolder set by this adapter.
            holder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // 가로 모드에서는 한 행에 두 개의 항목을 표시
        int dataIdx;
        // In portrait pos already indexes items and dataIdx is unused. In landscape row 2 becomes
        // left item 4 and right item 5.
        if (config.isPortrait()) {
            dataIdx = 0;
        } else {
            // The row position is overwritten here, so everything below, including the left click
            // handler, uses the item index rather than the row index.
            pos = 2 * pos;
            dataIdx = pos + 1;
        }

        //프리미엄 opt2 타입 전용 처리
        if (config.getDesignType() == 4) {
            // A non-premium item, or an unknown screen width, hides the option-2 icon container
            // and gives the item and context layouts a fixed height. That height is half the
            // screen width times 0.63. With a width of 1080 this is 540 * 0.63 = 340.2, stored as
            // 340; with 1081 the integer halving also gives 540 first.
            if (!(items.get(pos).isPremium()) || screenWidth <= 0) {
                // Called without a null check, so a type-4 layout must contain the option-2 icon
                // container.
                ViewHolder.getIconLayout(holder).setVisibility(View.GONE);
                try {
                    ViewGroup.LayoutParams params = ViewHolder.getItemLayout(holder).getLayoutParams();
                    params.height = (int) ((screenWidth / 2) * 0.63f);
                    ViewHolder.getItemLayout(holder).setLayoutParams(params);
                    if (ViewHolder.getContextLayout(holder) != null) {
                        ViewHolder.getContextLayout(holder).setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params1 = ViewHolder.getContextLayout(holder).getLayoutParams();
                        params1.height = (int) ((screenWidth / 2) * 0.63f);
                        ViewHolder.getContextLayout(holder).setLayoutParams(params1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A premium item with a known width shows the icon container, hides the context
                // layout and gives the item layout a height equal to the screen width.
                ViewHolder.getIconLayout(holder).setVisibility(View.VISIBLE);
                if (ViewHolder.getContextLayout(holder) != null) {
                    ViewHolder.getContextLayout(holder).setVisibility(View.GONE);
                }
                try {
                    ViewGroup.LayoutParams params = ViewHolder.getItemLayout(holder).getLayoutParams();
                    // The arithmetic reduces to screenWidth, for example 1080 pixels for a
                    // 1080-pixel-wide display.
                    params.height = (1 + screenWidth) - 1;
                    ViewHolder.getItemLayout(holder).setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Copies pos into a final variable for the anonymous listener. The item is fetched when
        // the tap happens, so it comes from whatever list is current at that moment.
        final int pos1 = pos;
        ViewHolder.getItemLayout(holder).setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An install-check type of exactly "0" opens the offer; any other value goes to
                // the install-check path. The value must be non-null or equals would throw.
                if (items.get(pos1).getInstallCheckType().equals("0")) {
                    listener.onOfferClick(items.get(pos1));
                } else {
                    listener.onInstallCheckClick(items.get(pos1));
                }
            }
        });
        // Premium types color and fill the type label from the category; type 4 does the same for
        // its own premium type label. The subtitle then uses the premium subtitle for premium
        // items and the plain subtitle otherwise. Card types show only the subtitle, and the plain
        // layout shows the colored category name.
        if (config.getDesignType() > 2) {
            bindCategoryColor(ViewHolder.getTypeLabel(holder), pos); // premium용 type(타입에따라 다름)
            if (config.getDesignType() == 4) { //프리미엄용 type label(opt2)
                bindCategoryColor(ViewHolder.getPremiumTypeLabel(holder), pos);
            }
            ViewHolder.getTypeLabel(holder).setText(items.get(pos).getCategoryName());
            if (config.getDesignType() == 4) {
                ViewHolder.getPremiumTypeLabel(holder).setText(items.get(pos).getCategoryName());
            }
            if (items.get(pos).isPremium()) {
                ViewHolder.getSubTitleLabel(holder).setText(items.get(pos).getPremiumSubTitle());
            } else {
                ViewHolder.getSubTitleLabel(holder).setText(items.get(pos).getSubTitle());
            }
        } else if (config.getDesignType() > 0) {
            ViewHolder.getTypeLabel(holder).setText(items.get(pos).getSubTitle());
        } else {
            bindCategoryColor(ViewHolder.getTypeLabel(holder), pos);
            ViewHolder.getTypeLabel(holder).setText(items.get(pos).getCategoryName());
        }

        // A premium title may mark a highlighted run with '|' characters. The bars are removed and
        // a foreground span in the premium reward color is placed over the run. The result goes to
        // the option-2 title label for type 4 and to the normal title label for other premium
        // types.
        if (config.getDesignType() > 2) {
            String text = items.get(pos).getTitle();
            if (items.get(pos).isPremium()) {
                if (!TextUtils.isEmpty(text)) {
                    // The span starts at the first bar's index, moved back by one when that index
                    // is positive. The span ends at the last bar's index minus one, which in the
                    // bar-free string is the position just after the marked run. For "|500P| more"
                    // start stays 0 and end is 5 - 1 = 4, so "500P" in "500P more" is colored.
                    int start = text.indexOf('|');
                    if (start > 0) {
                        start--;
                    }
                    // With no bar lastIndexOf gives -1 and end is -2, so the title is shown as
                    // plain text in the else branch.
                    int end = text.lastIndexOf('|') - 1;
                    if (end > 0) {
                        String temp = text.replaceAll("\\|", "");
                        SpannableStringBuilder ssb = new SpannableStringBuilder(temp);
                        int color = context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_premium_reward", "color", context.getPackageName()), null);
                        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (config.getDesignType() == 4) {
                            // The label is cleared before append so text left on a recycled view
                            // is not kept in front of the new span.
                            ViewHolder.getPremiumTitleLabel(holder).setText("");
                            ViewHolder.getPremiumTitleLabel(holder).append(ssb);
                        } else {
                            ViewHolder.getTitleLabel(holder).setText("");
                            ViewHolder.getTitleLabel(holder).append(ssb);
                        }
                    } else {
                        if (config.getDesignType() == 4) {
                            ViewHolder.getPremiumTitleLabel(holder).setText(text);
                        } else {
                            ViewHolder.getTitleLabel(holder).setText(text);
                        }
                    }
                }
            } else {
                ViewHolder.getTitleLabel(holder).setText(text);
            }

        } else {
            ViewHolder.getTitleLabel(holder).setText(items.get(pos).getTitle());
        }

        // For premium types the banner URL goes to the icon view with square corners and the icon
        // URL goes to the optional banner view with radius 5. Other types show the icon URL in the
        // icon view with radius 5.
        if (config.getDesignType() > 2) { // 프리미엄용 아이콘 set
            try {
                // Type 3 sets the icon height to half of the screen width minus 20dp. At a density
                // of 3, 20dp is 60 pixels, so (1080 - 60) / 2 = 510. Type 4 uses 1.083 times the
                // width: 1080 * 1.083 = 1169.64, stored as 1169.
                if ((items.get(pos).isPremium()) && (screenWidth > 0)) {
                    ViewHolder.getIconImage(holder).setVisibility(View.VISIBLE);
                    if (config.getDesignType() == 3) { //프리미엄 1형일 경우
                        // 양 옆 10dp 제외
                        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
                        ViewGroup.LayoutParams params = ViewHolder.getIconImage(holder).getLayoutParams();
                        params.height = (screenWidth - pixels) / 2;
                        ViewHolder.getIconImage(holder).setLayoutParams(params);
                    } else if (config.getDesignType() == 4) { // 프리미엄 2형일 경우
                        ViewGroup.LayoutParams params = ViewHolder.getIconImage(holder).getLayoutParams();
                        params.height = (int) (screenWidth * 1.083f);
                        ViewHolder.getIconImage(holder).setLayoutParams(params);
                    }
                } else if (!(items.get(pos).isPremium())) {
                    ViewHolder.getIconImage(holder).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ViewHolder.getIconImage(holder).setRound(0);
            ViewHolder.getIconImage(holder).setImageUrl(items.get(pos).getBannerUrl(), imageLoader);
            if (ViewHolder.getBannerImage(holder) != null) {
                ViewHolder.getBannerImage(holder).setRound(5);
                ViewHolder.getBannerImage(holder).setImageUrl(items.get(pos).getIconUrl(), imageLoader);
            }
        } else {
            ViewHolder.getIconImage(holder).setRound(5);
            ViewHolder.getIconImage(holder).setImageUrl(items.get(pos).getIconUrl(), imageLoader);
        }

        // The reward text and style depend on the item's install-check type. Type 4 binds the same
        // reward into its premium reward label as well.
        bindRewardButton(ViewHolder.getRewardLabel(holder), pos, items.get(pos).getInstallCheckType());
        if (config.getDesignType() == 4) {
            bindRewardButton(ViewHolder.getPremiumRewardLabel(holder), pos, items.get(pos).getInstallCheckType());
        }

        // The right half is shown only when a second item exists. For 5 items the last row has
        // dataIdx 5, which is not below the size, so that half is set INVISIBLE and keeps its
        // space in the row.
        if (!config.isPortrait()) {

            if (items.size() <= dataIdx) {
                ViewHolder.getRightLayout(holder).setVisibility(View.INVISIBLE);
            } else {
                ViewHolder.getRightLayout(holder).setVisibility(View.VISIBLE);
                // The right cell has its own copied index and the same "0" rule as the left cell.
                // Its subtitle, title, reward and icon are always bound in the card or plain
                // style, never the premium one.
                final int pos2 = dataIdx;
                ViewHolder.getRightLayout(holder).setOnClickListener(new ClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (items.get(pos2).getInstallCheckType().equals("0")) {
                            listener.onOfferClick(items.get(pos2));
                        } else {
                            listener.onInstallCheckClick(items.get(pos2));
                        }
                    }
                });

                if (config.getDesignType() > 0) {
                    ViewHolder.getRightSubLabel(holder).setText(items.get(dataIdx).getSubTitle());
                } else {
                    bindCategoryColor(ViewHolder.getRightSubLabel(holder), dataIdx);
                    ViewHolder.getRightSubLabel(holder).setText(items.get(dataIdx).getCategoryName());
                }
                ViewHolder.getRightTitleLabel(holder).setText(items.get(dataIdx).getTitle());

                bindRewardButton(ViewHolder.getRightRewardLabel(holder), dataIdx, items.get(dataIdx).getInstallCheckType());
                ViewHolder.getRightIconImage(holder).setRound(5);
                ViewHolder.getRightIconImage(holder).setImageUrl(items.get(dataIdx).getIconUrl(), imageLoader);
            }
        }
        return rowView;
    }

    /**
     * A null list is ignored, so the adapter keeps showing the previous items. Any other list
     * replaces the reference, and notifyDataSetChanged makes the list view ask for counts and rows
     * again.
     */
    public void setItems(ArrayList<OfferItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Styles a label from the item's category code: codes 1 to 6 each map to one named color.
     * Premium types fill the label background with that color. Other types set the text color and
     * draw a 3-pixel stroke in the same color on the background.
     */
    private void bindCategoryColor(TextView tv, int pos) {
        if (tv == null) return;
        switch (items.get(pos).getCategory()) {
            case 1:
                if (config.getDesignType() > 2) {
                    tv.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpi", "color", context.getPackageName()), null));
                } else {
                    // The label's background must be a GradientDrawable here, or the cast throws a
                    // ClassCastException.
                    GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                    tv.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpi", "color", context.getPackageName()), null));
                    drawable.setStroke(3, context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpi", "color", context.getPackageName()), null));
                }
                break;
            case 2:
                if (config.getDesignType() > 2) {
                    tv.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpe", "color", context.getPackageName()), null));
                } else {
                    GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                    tv.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpe", "color", context.getPackageName()), null));
                    drawable.setStroke(3, context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpe", "color", context.getPackageName()), null));
                }
                break;
            case 3:
                if (config.getDesignType() > 2) {
                    tv.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cps", "color", context.getPackageName()), null));
                } else {
                    GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                    tv.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cps", "color", context.getPackageName()), null));
                    drawable.setStroke(3, context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cps", "color", context.getPackageName()), null));
                }
                break;
            case 4:
                if (config.getDesignType() > 2) {
                    tv.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpc", "color", context.getPackageName()), null));
                } else {
                    GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                    tv.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpc", "color", context.getPackageName()), null));
                    drawable.setStroke(3, context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpc", "color", context.getPackageName()), null));
                }
                break;
            case 5:
                if (config.getDesignType() > 2) {
                    tv.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpa", "color", context.getPackageName()), null));
                } else {
                    GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                    tv.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpa", "color", context.getPackageName()), null));
                    drawable.setStroke(3, context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpa", "color", context.getPackageName()), null));
                }
                break;
            case 6:
                if (config.getDesignType() > 2) {
                    tv.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpm", "color", context.getPackageName()), null));
                } else {
                    GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                    tv.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpm", "color", context.getPackageName()), null));
                    drawable.setStroke(3, context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_cpm", "color", context.getPackageName()), null));
                }
                break;
            // An unknown category leaves the label's styling unchanged, which on a recycled view
            // is the previous item's styling, and only logs the category name and position.
            default:
                Logger.debug(TAG, "------ not found category!! : " + items.get(pos).getCategoryName() + ", " + pos);
                break;
        }
    }

    /**
     * setDirect is the item's install-check type. Premium types show "+" and the formatted point
     * in the config's point color. Otherwise type "0", or a config that hides install checks,
     * gives an outlined reward drawable with the point text and a stroke in the point color. Any
     * other type shows the install-check string on a confirm drawable filled with the point color
     * and white text.
     */
    private void bindRewardButton(TextView tv, int pos, String setDirect) {
        if (tv == null) return;
        DecimalFormat format = new DecimalFormat("#,##0");
        if (config.getDesignType() > 2) { // 프리미엄용 reward set
            if (config.getDesignType() != 4) { // 프리미엄 opt 1 용 설정
                tv.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_premium_reward", "color", context.getPackageName()), null));
            }
            tv.setText("+" + PointFormatter.format(items.get(pos).getPoint(), currencyCode));
            tv.setTextColor(config.getPointColor());
        } else if (setDirect.equals("0") || config.isInstallCheckHidden()) {
            tv.setText(PointFormatter.format(items.get(pos).getPoint(), currencyCode));
            tv.setTextColor(config.getPointColor());
            tv.setBackgroundResource(context.getResources().getIdentifier("selector_eltetec_offerwall_reward", "drawable", context.getPackageName()));
            ((GradientDrawable) tv.getBackground()).setStroke(3, config.getPointColor());
            tv.setFocusable(false);
        } else {
            // This setText overload takes a string resource id, so the label shows the resolved
            // string rather than a number.
            tv.setText(context.getResources().getIdentifier("eltetec_offerwall_install_check", "string", context.getPackageName()));
            tv.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_default_white", "color", context.getPackageName()), null));
            tv.setBackgroundResource(context.getResources().getIdentifier("selector_eltetec_offerwall_confirm", "drawable", context.getPackageName()));
            ((GradientDrawable) tv.getBackground()).setColor(config.getPointColor());
        }
    }

    /**
     * Writes the item's point with grouping, for example 12345 as "12,345" under a locale that
     * groups with commas, in the point color. The layout behind it gets the outlined reward
     * drawable with a 3-pixel stroke. The layout must be non-null whenever tv is.
     */
    private void bindPointLayout(LinearLayout layout, TextView tv, int pos) {
        if (tv == null) {
            return;
        }
        NumberFormat format = new DecimalFormat("#,##0");
        tv.setText(format.format(items.get(pos).getPoint()));
        tv.setTextColor(config.getPointColor());

        layout.setBackgroundResource(context.getResources().getIdentifier("selector_eltetec_offerwall_reward", "drawable", context.getPackageName()));
        ((GradientDrawable) layout.getBackground()).setStroke(3, config.getPointColor());
        layout.setFocusable(false);
    }

    /**
     * Shows "+" with the grouped point from getFanplusPoint and the unit string on the first
     * label. The second label is made visible and shows the grouped getPoint value and the unit in
     * parentheses. Only tvPoint is null-checked, so tvPointDetail must exist whenever tvPoint
     * does.
     */
    private void bindPointUnits(TextView tvPoint, TextView tvPointDetail, int pos) {
        if (tvPoint == null) {
            return;
        }
        NumberFormat format = new DecimalFormat("#,##0");
        tvPoint.setText("+" + format.format(items.get(pos).getFanplusPoint()) + ResourceHelper.getString(context, context.getResources(), "eltetec_fanplus_point_unit", "string", context));
        tvPointDetail.setVisibility(View.VISIBLE);
        tvPointDetail.setText("(" + format.format(items.get(pos).getPoint()) + ResourceHelper.getString(context, context.getResources(), "eltetec_fanplus_point_unit", "string", context) + ")");
    }

    /**
     * Holds the child views of one inflated row so rebinding needs no findViewById. Fields are
     * read and written only through the static accessors, each of which takes the holder
     * explicitly. A field stays null when the row's layout did not need it, so a getter's result
     * is only meaningful for the design type and orientation the row was inflated with.
     */
    public static class ViewHolder {
        private RelativeLayout itemLayout;
        private EltetecCornerNetImageView iconImage;
        private EltetecCornerNetImageView bannerImage;
        private TextView typeLabel;
        private TextView subTitleLabel;
        private TextView titleLabel;
        private TextView rewardLabel;
        private TextView secondaryLabel;
        private LinearLayout contextLayout;

        // 2번째
        private RelativeLayout rightLayout;
        /**
         * The right-half fields are filled only for landscape rows.
         */
        private TextView rightSubLabel;
        private EltetecCornerNetImageView rightIconImage;
        private TextView rightTitleLabel;
        private TextView rightRewardLabel;

        private RelativeLayout spareContainer;
        private LinearLayout spareRow;
        private LinearLayout spareColumn;
        private TextView spareLabel;

        // 프리미엄용(option2)
        private RelativeLayout iconLayout;
        /**
         * The option-2 label fields are filled only when the design type is above 2 and not 3.
         */
        private TextView premiumTypeLabel;
        private TextView premiumTitleLabel;
        private TextView premiumRewardLabel;

        /**
         * Holders are created only inside the enclosing adapter, through this private constructor.
         */
        private ViewHolder() {
        }

        public static RelativeLayout getItemLayout(ViewHolder holder) {
            return holder.itemLayout;
        }

        /**
         * Each setter stores the view and returns the same view, which the adapter ignores.
         */
        public static RelativeLayout setItemLayout(ViewHolder holder, RelativeLayout itemLayout) {
            holder.itemLayout = itemLayout;
            return itemLayout;
        }

        public static EltetecCornerNetImageView getIconImage(ViewHolder holder) {
            return holder.iconImage;
        }

        public static EltetecCornerNetImageView setIconImage(ViewHolder holder, EltetecCornerNetImageView iconImage) {
            holder.iconImage = iconImage;
            return iconImage;
        }

        public static EltetecCornerNetImageView getBannerImage(ViewHolder holder) {
            return holder.bannerImage;
        }

        public static EltetecCornerNetImageView setBannerImage(ViewHolder holder, EltetecCornerNetImageView bannerImage) {
            holder.bannerImage = bannerImage;
            return bannerImage;
        }

        public static TextView getTitleLabel(ViewHolder holder) {
            return holder.titleLabel;
        }

        public static TextView setTitleLabel(ViewHolder holder, TextView titleLabel) {
            holder.titleLabel = titleLabel;
            return titleLabel;
        }

        public static TextView getRewardLabel(ViewHolder holder) {
            return holder.rewardLabel;
        }

        public static TextView setRewardLabel(ViewHolder holder, TextView rewardLabel) {
            holder.rewardLabel = rewardLabel;
            return rewardLabel;
        }

        public static RelativeLayout getRightLayout(ViewHolder holder) {
            return holder.rightLayout;
        }

        public static RelativeLayout setRightLayout(ViewHolder holder, RelativeLayout rightLayout) {
            holder.rightLayout = rightLayout;
            return rightLayout;
        }

        public static TextView getRightSubLabel(ViewHolder holder) {
            return holder.rightSubLabel;
        }

        public static TextView setRightSubLabel(ViewHolder holder, TextView rightSubLabel) {
            holder.rightSubLabel = rightSubLabel;
            return rightSubLabel;
        }

        public static EltetecCornerNetImageView getRightIconImage(ViewHolder holder) {
            return holder.rightIconImage;
        }

        public static EltetecCornerNetImageView setRightIconImage(ViewHolder holder, EltetecCornerNetImageView rightIconImage) {
            holder.rightIconImage = rightIconImage;
            return rightIconImage;
        }

        public static TextView getRightTitleLabel(ViewHolder holder) {
            return holder.rightTitleLabel;
        }

        public static TextView setRightTitleLabel(ViewHolder holder, TextView rightTitleLabel) {
            holder.rightTitleLabel = rightTitleLabel;
            return rightTitleLabel;
        }

        public static TextView getRightRewardLabel(ViewHolder holder) {
            return holder.rightRewardLabel;
        }

        public static TextView setRightRewardLabel(ViewHolder holder, TextView rightRewardLabel) {
            holder.rightRewardLabel = rightRewardLabel;
            return rightRewardLabel;
        }

        public static TextView getTypeLabel(ViewHolder holder) {
            return holder.typeLabel;
        }

        public static TextView setTypeLabel(ViewHolder holder, TextView typeLabel) {
            holder.typeLabel = typeLabel;
            return typeLabel;
        }

        public static TextView getSecondaryLabel(ViewHolder holder) {
            return holder.secondaryLabel;
        }

        public static TextView getSubTitleLabel(ViewHolder holder) {
            return holder.subTitleLabel;
        }

        public static TextView setSubTitleLabel(ViewHolder holder, TextView subTitleLabel) {
            holder.subTitleLabel = subTitleLabel;
            return subTitleLabel;
        }

        /**
         * Null unless the design type is above 2; the type-4 height code checks it before use.
         */
        public static LinearLayout getContextLayout(ViewHolder holder) {
            return holder.contextLayout;
        }

        public static LinearLayout setContextLayout(ViewHolder holder, LinearLayout contextLayout) {
            holder.contextLayout = contextLayout;
            return contextLayout;
        }
        /**
         * Required non-null for design type 4, since the sizing code sets its visibility
         * unconditionally.
         */
        public static RelativeLayout getIconLayout(ViewHolder holder) {
            return holder.iconLayout;
        }

        public static RelativeLayout setIconLayout(ViewHolder holder, RelativeLayout iconLayout) {
            holder.iconLayout = iconLayout;
            return iconLayout;
        }

        public static TextView getPremiumTypeLabel(ViewHolder holder) {
            return holder.premiumTypeLabel;
        }

        public static TextView setPremiumTypeLabel(ViewHolder holder, TextView premiumTypeLabel) {
            holder.premiumTypeLabel = premiumTypeLabel;
            return premiumTypeLabel;
        }

        public static TextView getPremiumTitleLabel(ViewHolder holder) {
            return holder.premiumTitleLabel;
        }

        public static TextView setPremiumTitleLabel(ViewHolder holder, TextView premiumTitleLabel) {
            holder.premiumTitleLabel = premiumTitleLabel;
            return premiumTitleLabel;
        }

        public static TextView getPremiumRewardLabel(ViewHolder holder) {
            return holder.premiumRewardLabel;
        }

        public static TextView setPremiumRewardLabel(ViewHolder holder, TextView premiumRewardLabel) {
            holder.premiumRewardLabel = premiumRewardLabel;
            return premiumRewardLabel;
        }
    }
}
