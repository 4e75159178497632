/*
 * Represents one queued alert popup. OptAlertManager inflates its views, fills the fields below
 * and calls createButton once per JSON button spec, and the dialog is shown when it reaches the
 * front of the queue. A button either runs its link action or uses defaultClickListener. The
 * button paths and the back key all dismiss the dialog and report its dialogId to
 * OptAlertManager.dismissById, which lets the next queued dialog appear. When a callback is set,
 * its target receives the clicked button as a view tagged with the button's index or 99.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.belnovex.mobile.R;
import com.belnovex.mobile.ddd.presentation.view.webnovel.JAReader;
import com.belnovex.mobile.hybrid.InitialChecker;
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink;

import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.auth2.UserManager;
import app.deeplink.DeepLinkType;
import app.dispatch.ActionHandler;
import app.net.BackgroundRequestSender;
import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

public final class OptAlertDialog extends Dialog {

    /**
     * Refers to this dialog so the anonymous listeners below can reach its members. It is set once
     * in the constructor.
     */
    public final OptAlertDialog self;

    /**
     * Supplies the views and resources. When null is passed, DialogManager's context is used
     * instead. If both are null this stays null, and createButton then returns null.
     */
    public Context context = null;

    public final String layoutStyle;

    /**
     * Key of this dialog in OptAlertManager's queue. The constructor sets a default, and enqueue
     * replaces it when it is given a positive id.
     */
    public int dialogId = 0;
    /**
     * Button marked by the btn_backpressed option. When set, the back key clicks this button
     * instead of simply dismissing the dialog.
     */
    public TextView backButton = null;

    public String title = "";
    public int titleGravity = Gravity.CENTER;

    public String contents = "";
    /**
     * Holds 1 for plain text, 2 for a URL and 3 for HTML, as set by OptAlertManager.
     */
    public int contentsType = 1;
    public int contentsGravity = Gravity.TOP | Gravity.LEFT;

    public JSONArray buttons = null;

    /**
     * Optional handler. Its target is cast to InitialChecker when a link-less button, or a button
     * with the listener link value, is clicked.
     */
    public ActionHandler callback = null;

    public View dialogView;

    public TextView titleView;

    public TextView contentsTextView;
    public RelativeLayout contentsUrlLayout;
    public WebView contentsWebView;
    public OptAlertWebView webViewClient;

    public LinearLayout buttonLayout;

    public OptAlertDialog(Context context) {
        // The translucent no-title theme gives the window no title bar and a see-through
        // background behind the inflated layout.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        if (context != null) {
            this.context = context;
        } else if (DialogManager.INSTANCE.context != null) {
            this.context = DialogManager.INSTANCE.context;
        }

        this.layoutStyle = "A";  // only style A is used

        this.self = this;
        // The default id is the shared counter plus 6,000,000; for example, counter 15 gives
        // 6000015. enqueue overrides it whenever its dialogId argument is positive.
        this.dialogId = RequestCounter.INSTANCE.getNumber() + 6_000_000;
    }

    /**
     * A marked back button always has a listener from createButton, so the back key then behaves
     * exactly like tapping that button. Otherwise the dialog closes and the manager moves on to
     * the next queued dialog.
     */
    @Override
    public final void onBackPressed() {
        if (this.backButton != null && this.backButton.hasOnClickListeners()) {
            this.backButton.callOnClick();
        } else if (self != null) {
            self.dismiss();
            OptAlertManager.INSTANCE.dismissById(dialogId);
        }
    }

    /**
     * Builds one button from its JSON spec. listIndex is the button's position, hasMultiple is
     * true when the spec list has more than one entry, and first marks index 0. Returns null when
     * there is no context, and the caller then skips the button.
     */
    public final TextView createButton(final int listIndex, boolean hasMultiple, boolean first, JSONObject options) {
        if (context == null) {
            return null;
        }

        // btnLink decides whether the link listener or defaultClickListener is attached. btnToast
        // is shown on click before the link is acted on.
        final String btnTitle = AppUtils.optStringSafe("btn_title", options);
        final String btnColor = AppUtils.optStringSafe("btn_bg_color", options);
        final String btnTxtColor = AppUtils.optStringSafe("btn_text_color", options);
        final String btnFontSize = AppUtils.optStringSafe("text_size", options);
        final String btnLink = AppUtils.optStringSafe("btn_link", options);
        final String btnToast = AppUtils.optStringSafe("btn_toastmsg", options);

        ContextThemeWrapper
                ctw = new ContextThemeWrapper(context, R.style.OptAlertButtonFont);
        TextView button = new TextView(ctw);

        LinearLayout.LayoutParams lparams;

        if ("B".equals(layoutStyle)) {
            lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_medium));
            int bgResId = AppUtils.optIntSafe("btn_bg_color", options);
            if (bgResId > 0) {
                button.setBackground(ContextCompat.getDrawable(context, bgResId));
            } else {
                if (first) {
                    button.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_shape_rectcorners_optalert_b_btn_l_4385dc));
                } else {
                    button.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_shape_rectcorners_optalert_b_btn_r_20459e));
                }
            }
        } else if ("C".equals(layoutStyle)) {
            lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Margin
            if (!first) {
                lparams.leftMargin = AppUtils.toPixels(context, 20);
            }

            button.setPadding(0, AppUtils.toPixels(context, 20), 0, AppUtils.toPixels(context, 20));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_large_medium));
            float[] rectRadii = {
                    AppUtils.toPixels(context, 10), AppUtils.toPixels(context, 10),
                    AppUtils.toPixels(context, 10), AppUtils.toPixels(context, 10),
                    AppUtils.toPixels(context, 10), AppUtils.toPixels(context, 10),
                    AppUtils.toPixels(context, 10), AppUtils.toPixels(context, 10),
            };
            ShapeDrawable shapeDrawable = new ShapeDrawable(
                    new RoundRectShape(rectRadii, null, null)
            );
            try {
                shapeDrawable.getPaint().setColor(Color.parseColor(btnColor));
            } catch (IllegalArgumentException exc) {
                shapeDrawable.getPaint().setColor(Color.parseColor("#FF0867A1"));
            }
            button.setBackground(shapeDrawable);
        } else {
            // This is the branch taken, because layoutStyle is fixed to "A" in the constructor.
            // The button is 52dp tall with 5dp rounded corners. Every button after the first gets
            // a left margin of toPixels(20), so buttons in a row keep a gap.
            lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 52));

            // Margin
            if (!first) {
                lparams.leftMargin = AppUtils.toPixels(context, 20);
            }

            button.setPadding(0, AppUtils.toPixels(context, 20), 0, AppUtils.toPixels(context, 20));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_large_medium));

            float[] rectRadii = {
                    AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5),
                    AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5),
                    AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5),
                    AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5),
            };
            ShapeDrawable shapeDrawable = new ShapeDrawable(
                    new RoundRectShape(rectRadii, null, null)
            );
            try {
                Integer colorResId;
                // In a multi-button row the first button gets the lighter primary_30 fill and the
                // others get primary_90. A lone button uses primary_90.
                if (first && hasMultiple) {
                    colorResId = ContextCompat.getColor(context, R.color.ddd_primary_30);
                } else {
                    colorResId = ContextCompat.getColor(context, R.color.ddd_primary_90);
                }
                shapeDrawable.getPaint().setColor(colorResId);
            } catch (IllegalArgumentException exc) {
                shapeDrawable.getPaint().setColor(Color.parseColor("#FF0867A1"));
            }
            button.setBackground(shapeDrawable);
        }

        // Weight 1 on each button of a multi-button row lets the LinearLayout divide the row
        // equally; for example, two buttons each take half.
        if (hasMultiple) {
            lparams.weight = 1;
        }
        button.setLayoutParams(lparams);


        button.setGravity(Gravity.CENTER);
        // The text colour matches the fill choice above: primary_70 on the first of several
        // buttons, primary_0 otherwise.
        if (first && hasMultiple) {
            button.setTextColor(ContextCompat.getColor(context, R.color.ddd_primary_70));
        } else {
            button.setTextColor(ContextCompat.getColor(context, R.color.ddd_primary_0));
        }
        button.setText(btnTitle);


        if (AppUtils.hasText(btnLink)) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes and the toast shows before the link is acted on, so a link
                    // that finishes the activity or leaves the app still closes the dialog first.
                    // The festival heart link gets an image toast instead of a plain one.
                    self.dismiss();
                    if (AppUtils.hasText(btnToast)) {
                        if (btnLink.startsWith("joaraapi://POST/v1/book/festival_heart.joa")) {
                            AppUtils.makeImageToast(context, btnToast, null).show();
                        } else {
                            Toast.makeText(context, btnToast, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Frees the queue slot at once, so the next queued dialog can appear while
                    // this link is handled.
                    OptAlertManager.INSTANCE.dismissById(dialogId);

                    // Special "btn_link" values are defined in strings.xml
                    String strIsDefaultSelector = context.getResources().getString(R.string.optalert_btn_link_click_listener);
                    // The listener link value passes the button's list index to InitialChecker,
                    // stored as the view tag, then stops. Unlike defaultClickListener, it does not
                    // pass 99.
                    if (strIsDefaultSelector.equals(btnLink)) {
                        if (self.callback != null) {
                            v.setTag(listIndex);
                            InitialChecker.onAgreeNotificationOptionClick((InitialChecker) self.callback.getTarget(), v);
                        }

                        return;
                    } else {
                        // The finish link value closes the host activity when the context is an
                        // Activity, and does nothing more.
                        strIsDefaultSelector = context.getResources().getString(R.string.optalert_btn_link_act_finish);
                        if (strIsDefaultSelector.equals(btnLink)) {
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                            return;
                        }
                    }

                    Uri uri = Uri.parse(btnLink);
                    // A link with no scheme does nothing beyond the dismiss and the toast.
                    if (uri.getScheme() != null) {
                        boolean isDeepLink = false;
                        String deeplinkType = "";
                        try {
                            // A deep link needs the app's data scheme and an authority that,
                            // upper-cased, names a DeepLinkType constant; for example, authority
                            // abc must match ABC. valueOf throws for unknown names and a null
                            // authority throws too. Both are caught and leave isDeepLink false.
                            if (context.getResources().getString(R.string.belnovex_data_scheme).equals(uri.getScheme())) {
                                deeplinkType = uri.getAuthority().toUpperCase(Locale.ROOT);
                                if (DeepLinkType.valueOf(deeplinkType) != null) {
                                    isDeepLink = true;
                                }
                            }
                        } catch (Exception exc) {/*ignore*/}


                        if (isDeepLink) {
                            // A JAReader context is finished before the deep link is opened.
                            if (context instanceof JAReader) {
                                ((JAReader) context).finish();
                            }

                            BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.LINK, btnLink, null) ;
                        } else {
                            HttpRequest apiRequest = null;
                            Set<String> queries;
                            if (uri.getScheme() != null && context.getResources().getString(R.string.belnovex_api_scheme).equals(uri.getScheme())) {
                                apiRequest = new HttpRequest();
                                apiRequest.method = uri.getHost();
                                apiRequest.setUrl(ServerConfig.INSTANCE.getString("api_host") + uri.getPath());
                                apiRequest.addAllParams(ApiRequests.buildCommonPairs(context));
                                if (UserManager.hasValidToken(context)) {
                                    apiRequest.addParam("token", PrefsHelper.getString(context, "str_user_token"));
                                }

                                queries = uri.getQueryParameterNames();
                                if (queries.size() > 0) {
                                    for (String qry : queries) {
                                        // A token in the link is skipped, so only the stored token
                                        // is sent, and only when UserManager reports it valid. The
                                        // return-link parameter is held back for use after
                                        // sending.
                                        if ("token".equals(qry)) {
                                            continue;
                                        }

                                        if (!context.getResources().getString(R.string.belnovex_api_return_link).equals(qry)) {
                                            apiRequest.addParam(qry, uri.getQueryParameter(qry));
                                        }
                                    }
                                }
                            }

                            if (apiRequest != null) {
                                // The festival heart link is sent with the extra code 10007; every
                                // other API link uses the plain send.
                                if (btnLink.startsWith("joaraapi://POST/v1/book/festival_heart.joa")) {
                                    BackgroundRequestSender.send(context, apiRequest, 10007);
                                } else {
                                    BackgroundRequestSender.send(context, apiRequest);
                                }

                                // The return link is opened right after the request is handed to
                                // BackgroundRequestSender. It opens as a DeepLinkType link when it
                                // uses the data scheme and names a known type, and as a browsable
                                // VIEW intent otherwise.
                                String returnLink = uri.getQueryParameter(context.getResources().getString(R.string.belnovex_api_return_link));
                                if (AppUtils.hasText(returnLink)) {
                                    Uri returnUri = Uri.parse(returnLink);
                                    boolean isReturnDeepLink = false;
                                    String returnLinkType = "";
                                    try {
                                        if (returnUri != null && context.getResources().getString(R.string.belnovex_data_scheme).equals(returnUri.getScheme())) {
                                            returnLinkType = returnUri.getAuthority().toUpperCase(Locale.ROOT);
                                            if (DeepLinkType.valueOf(returnLinkType) != null) {
                                                isReturnDeepLink = true;
                                            }
                                        }
                                    } catch (Exception exc) {/*ignore*/}


                                    if (isReturnDeepLink) {
                                        try {
                                            DeepLinkType.valueOf(returnLinkType).openLink(context, returnUri, false);
                                        } catch (IllegalArgumentException exc) {/*ignore*/}
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
                                        // the context is not an Activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        intent.setData(Uri.parse(returnLink));
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                // Any other scheme, such as https, opens through a browsable VIEW
                                // intent.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setData(uri);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else {
            button.setOnClickListener(self.defaultClickListener);
        }

        return button;
    }

    /**
     * Handles link-less buttons. When a callback is set, it is told first, with the view's tag set
     * beforehand so the callback can read it. Then the dialog closes and the manager shows the
     * next queued dialog.
     */
    public final View.OnClickListener defaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (self != null) {
                if (self.callback != null) {
                    v.setTag(99);   // 99 means no link
                    InitialChecker.onAgreeNotificationOptionClick((InitialChecker) self.callback.getTarget(), v);
                }
                self.dismiss();
                OptAlertManager.INSTANCE.dismissById(self.dialogId);
            }
        }
    };
}
