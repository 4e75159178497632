/*
 * Builds and drives a screen that turns accumulated points into a charge. createView inflates a
 * layout looked up by name, and bindViews wires the fields and listeners and starts the first
 * load. ChargeLoader reports back through the single shared loadCallback, and the ChargeInfo it
 * delivers is kept in chargeInfo. That ChargeInfo feeds the labels, the live used-of-total line
 * while typing, and the checks run before a charge. A charge goes through a ConfirmDialog, then
 * validateAmount, then requestCharge, and a successful result lowers the stored total to the
 * remaining points and may open a returned https link.
 */
package com.eltetec.offerwall.ui.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.common.ClickListener;
import com.eltetec.offerwall.common.dialog.confirm.ConfirmDialog;
import com.eltetec.offerwall.common.dialog.confirm.ConfirmDialogCallback;
import com.eltetec.offerwall.common.dialog.loading.LoadingDialog;
import com.eltetec.offerwall.common.error.ErrorMessageFactory;
import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.model.account.AccountSession;
import com.eltetec.offerwall.model.charge.ChargeInfo;
import com.eltetec.offerwall.model.charge.ChargeResult;
import com.eltetec.offerwall.ui.history.EltetecHistoryActivity;
import com.eltetec.offerwall.utils.loader.ChargeLoader;

import helper.ResourceHelper;

import java.text.DecimalFormat;

public class ChargeView {

    private static final String TAG = "b";

    /**
     * Suffix added by formatPoint; it starts as "P" and is replaced by the unit from each loaded
     * ChargeInfo.
     */
    private String pointUnit;

    private Context context;
    private AccountSession session;
    /**
     * Created on the first showLoading and reopened on later calls.
     */
    private LoadingDialog loadingDialog;
    /**
     * Last info from the loader. It is null until the first load succeeds, and while it is null
     * typing is not reflected and validateAmount rejects every amount.
     */
    private ChargeInfo chargeInfo;
    private TextView idText;
    private TextView totalPointText;
    private TextView pointText;
    private TextView warning1Text;
    private TextView warning2Text;
    private EditText amountInput;

    public ChargeView(Context context, AccountSession session) {
        this.context = context;
        this.session = session;

        pointUnit = "P";
    }

    /**
     * Does nothing when the session options turn loading off. The cast to Activity makes a
     * non-Activity context throw inside the try, where it is only printed and no dialog appears.
     */
    private void showLoading() {
        if (session != null && session.getOptions() != null && !session.getOptions().isLoadingEnabled())
            return;
        try {
            if (!((Activity) context).isFinishing()) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.open();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same options check as showLoading, so both stay paired. The null check covers
     * replies to the load started in bindViews, which never opened a dialog.
     */
    private void dismissLoading() {
        if (session != null && session.getOptions() != null && !session.getOptions().isLoadingEnabled())
            return;
        try {
            if (loadingDialog != null) {
                loadingDialog.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the loading dialog before reloading, unlike the load started from bindViews; whichever
     * loadCallback method answers closes it.
     */
    public void refresh() {
        showLoading();
        loadChargeInfo();
    }

    /**
     * Must run before refresh or any other use, since bindViews assigns every view field and
     * starts the first load. Layout and ids are resolved by name at runtime, so a missing resource
     * gives id 0.
     */
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_charge_for_tmonet", "layout", context.getPackageName()), null, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        idText = (TextView) view.findViewById(context.getResources().getIdentifier("text_eltetec_charge_id", "id", context.getPackageName()));
        totalPointText = (TextView) view.findViewById(context.getResources().getIdentifier("text_eltetec_charge_total_point", "id", context.getPackageName()));
        pointText = (TextView) view.findViewById(context.getResources().getIdentifier("text_eltetec_charge_point", "id", context.getPackageName()));
        pointText.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("tmonet_color", "color", context.getPackageName()), null));

        warning1Text = (TextView) view.findViewById(context.getResources().getIdentifier("text_eltetec_charge_warning1", "id", context.getPackageName()));
        warning2Text = (TextView) view.findViewById(context.getResources().getIdentifier("text_eltetec_charge_warning2", "id", context.getPackageName()));

        amountInput = (EditText) view.findViewById(context.getResources().getIdentifier("edit_eltetec_charge", "id", context.getPackageName()));
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Until info has loaded there is no total to show against, so typing changes
                // nothing.
                if (chargeInfo == null) {
                    return;
                }
                if (charSequence != null && !TextUtils.isEmpty(charSequence.toString())) {
                    int reqPoint = 0;
                    try {
                        // Text that does not parse, such as a number beyond int range, leaves the
                        // used amount at 0.
                        reqPoint = Integer.parseInt(charSequence.toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Example: typing 95000 exceeds 90000, so a toast is shown, the field is
                    // emptied and the line resets to 0 used; typing 5000 shows 5,000 used of the
                    // total.
                    if (reqPoint <= 90000) {
                        showPointState(chargeInfo.getTotalPoint(), reqPoint);
                    } else {
                        Toast.makeText(context, context.getString(context.getResources().getIdentifier("eltetec_offerwall_tmonet_charge_maximum_error", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
                        amountInput.getText().clear();
                        showPointState(chargeInfo.getTotalPoint(), 0);
                    }
                } else {
                    amountInput.getText().clear();
                    showPointState(chargeInfo.getTotalPoint(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ((TextView) view.findViewById(context.getResources().getIdentifier("text_eltetec_point_history", "id", context.getPackageName()))).setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Both history links open the same activity with the current user info; isPoint is
                // true for this link and false for the charge history link.
                Intent intent = new Intent(context, EltetecHistoryActivity.class);
                intent.putExtra("userInfo", EltetecOfferwall.getInstance().getUserInfo());
                intent.putExtra("isPoint", true);
                context.startActivity(intent);
            }
        });

        ((TextView) view.findViewById(context.getResources().getIdentifier("text_eltetec_charge_history", "id", context.getPackageName()))).setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(context, EltetecHistoryActivity.class);
                intent.putExtra("userInfo", EltetecOfferwall.getInstance().getUserInfo());
                intent.putExtra("isPoint", false);
                context.startActivity(intent);
            }
        });

        TextView requestButton = (TextView) view.findViewById(context.getResources().getIdentifier("text_eltetec_charge_confirm", "id", context.getPackageName()));
        requestButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                Logger.debug(TAG, "charge confirm");
                // Closes the soft keyboard so it does not sit over the confirm dialog.
                hideKeyboard();
                // Validation runs only after the user confirms, so the dialog appears even for an
                // empty or invalid amount.
                new ConfirmDialog(context, new ConfirmDialogCallback() {
                    @Override
                    public void onPositive() {
                        Logger.debug(TAG, "onPositive");
                        int reqPoint = validateAmount();
                        // validateAmount has already shown its own toast for any rejected amount.
                        if (reqPoint > -1) {
                            requestCharge(reqPoint);
                        }
                    }

                    @Override
                    public void onNegative() {
                        Logger.debug(TAG, "onNegative");
                    }
                }).show();
            }
        });
        // The first load runs without the loading dialog. Its reply fills the views assigned
        // above, so those views must be bound before this call.
        loadChargeInfo();
    }

    /**
     * The checks run in order, and the first failure shows its toast and returns -1: empty or
     * unparsable text, then below 1000, then not a multiple of 100, then above the loaded total or
     * no info loaded. Example with a total of 1,500: 950 fails the minimum, 1050 fails the unit
     * check with remainder 50, 2000 fails the total check, and 1500 is returned.
     */
    private int validateAmount() {
        String pointStr = amountInput.getText().toString();
        int point;
        if (TextUtils.isEmpty(pointStr)) {
            Toast.makeText(context, ResourceHelper.getString(context, context.getResources(),
                    "eltetec_offerwall_tmonet_charge_invalide_point_error", "string", context), Toast.LENGTH_SHORT).show();
            return -1;
        } else {
            try {
                point = Integer.parseInt(pointStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(context, ResourceHelper.getString(context, context.getResources(),
                        "eltetec_offerwall_tmonet_charge_invalide_point_error", "string", context), Toast.LENGTH_SHORT).show();
                return -1;
            }
            if (point < 1000) {
                Toast.makeText(context, ResourceHelper.getString(context, context.getResources(),
                        "eltetec_offerwall_tmonet_charge_minimum_error", "string", context), Toast.LENGTH_SHORT).show();
                return -1;
            }
            if (point % 100 > 0) {
                Toast.makeText(context, ResourceHelper.getString(context, context.getResources(),
                        "eltetec_offerwall_tmonet_charge_invalide_unit", "string", context), Toast.LENGTH_SHORT).show();
                return -1;
            }
            if (chargeInfo == null || point > chargeInfo.getTotalPoint()) {
                Toast.makeText(context, ResourceHelper.getString(context, context.getResources(),
                        "eltetec_offerwall_tmonet_charge_point_over", "string", context), Toast.LENGTH_SHORT).show();
                return -1;
            }
            return point;
        }
    }

    /**
     * A new loader is made per request; every reply comes back through the shared loadCallback.
     */
    private void loadChargeInfo() {
        ChargeLoader loader = new ChargeLoader(context, loadCallback);
        loader.load(session);
    }

    /**
     * The amount has already passed validateAmount; the reply arrives in onChargeResult or
     * onError, both of which close the dialog.
     */
    private void requestCharge(int amount) {
        showLoading();

        ChargeLoader loader = new ChargeLoader(context, loadCallback);
        loader.charge(session, amount);
    }

    public void hideKeyboard() {
        if (amountInput != null && context != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by info loads and charge requests; each method closes the loading dialog before
     * handling its reply.
     */
    private ChargeLoader.LoadCallback loadCallback = new ChargeLoader.LoadCallback() {
        @Override
        public void onChargeInfoLoaded(ChargeInfo info) {
            dismissLoading();
            updateChargeInfo(info);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            dismissLoading();
            // The error code and the message from the loader are turned into the text shown in the
            // toast.
            ErrorMessageFactory errorMessageFactory = new ErrorMessageFactory(context);
            String errorMessage = errorMessageFactory.getMessage(errorCode, errorMsg);
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onChargeResult(ChargeResult result) {
            dismissLoading();
            updateChargeResult(result);
        }
    };

    /**
     * A null info leaves the previous state and views as they were. The unit is set before
     * formatting so the totals use the new unit, and the used amount resets to 0 even if text
     * remains in the input.
     */
    private void updateChargeInfo(ChargeInfo info) {
        if (info != null) {
            this.chargeInfo = info;

            pointUnit = info.getPointUnit();
            idText.setText(String.format(ResourceHelper.getString(context, context.getResources(),
                    "eltetec_offerwall_tmonet_charge_username", "string", context), info.getUserName()));

            String pointStr = formatPoint(info.getTotalPoint());
            totalPointText.setText(pointStr);
            showPointState(info.getTotalPoint(), 0);

            warning1Text.setText(info.getWarning1());
            warning2Text.setText(info.getWarning2());
        }
    }

    private void updateChargeResult(ChargeResult result) {
        // Only a result with a non-empty barcode updates the screen; any other result is dropped
        // without a message.
        if (result != null && !TextUtils.isEmpty(result.getBarcode())) {
            Logger.info(TAG, "updateChargeResult : barcode=" + result.getBarcode());

            // chargeInfo is set here because validateAmount refuses to charge before info has
            // loaded. The remaining points become the limit for the next validation.
            chargeInfo.setTotalPoint(result.getRemainingPoint());
            totalPointText.setText(formatPoint(chargeInfo.getTotalPoint()));

            // The input is emptied and the line reset to 0 used of the new total.
            amountInput.getText().clear();
            showPointState(chargeInfo.getTotalPoint(), 0);

            if (result.getBarcode().startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getBarcode()));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Fills the point string with the used amount first and the total second, both passed through
     * formatPoint.
     */
    private void showPointState(int total, int use) {
        String totalStr = formatPoint(total);
        String useStr = formatPoint(use);
        Logger.debug(TAG, "updatePointState : total=" + totalStr + ", use=" + useStr);
        pointText.setText(String.format(ResourceHelper.getString(context, context.getResources(),
                "eltetec_offerwall_tmonet_point", "string", context), useStr, totalStr));
    }

    /**
     * Groups thousands and adds the current unit; in a locale using commas, 12345 with unit P
     * becomes 12,345P and 0 becomes 0P.
     */
    private String formatPoint(int point) {
        return new DecimalFormat("#,##0").format(point) + pointUnit;
    }
}
