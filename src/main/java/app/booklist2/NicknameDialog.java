/*
 * Bottom sheet for editing the user's nickname inside V3activityProfileManagement. The check
 * buttons call checkNickname, which sends the typed text through the activity's net manager and
 * leaves NicknameCheckCallback to set checkState, nickname and the status views. The confirm
 * button dismisses only after a passed check. onDismiss then writes either the confirmed nickname
 * or the stored one back to the activity through applyNickname. checkState, nickname, checking and
 * confirmed are shared between the dialog, its listeners and the callback.
 */
package app.booklist2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.belnovex.mobile.R;
import com.belnovex.mobile.V3activityProfileManagement;

import app.net.ImageLoader;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.RequestCounter;

public class NicknameDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public TextView statusMessage;
    public ConstraintLayout buttonContainer;

    /**
     * checkState is "" before any check, "Y" after a passed check and "N" after a failed one.
     * nickname holds the accepted text, or the stored nickname after back or cancel.
     */
    public String checkState = "";
    public String nickname = "";
    public EditText nicknameInput;
    public Button confirmButton;
    public Button checkButton;
    /**
     * True while a check request is outstanding; checkNickname returns early while it is set, and
     * NicknameCheckCallback clears it.
     */
    public boolean checking = false;
    public TextView blankStatus;
    public TextView duplicateStatus;
    /**
     * Set only by the confirm button; onDismiss reads it and then resets it to false.
     */
    public Boolean confirmed = false;

    public static final int ZERO_INDEX = 0;
    /**
     * RequestCounter's number plus 1000000, used as the id when the check request is enqueued.
     */
    public int requestId;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the theme changes.
        setStyle(STYLE_NORMAL, R.style.SettingProfileBottomSheetDialogTheme);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only dialogs of type BottomSheetDialog get the behaviour changes; any other dialog is returned as is.
        if (dialog instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
            com.google.android.material.bottomsheet.BottomSheetDialog behaviorSheet = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = behaviorSheet.getBehavior();
            // With the collapsed state skipped, the sheet goes from expanded straight to hidden
            // when it is dragged down.
            bottomSheetBehavior.setSkipCollapsed(true);
            // 바텀시트를 펼친 상태로 설정
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        return dialog;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is not attached to container here; the dialog adds the returned view itself.
        View dialogView = inflater.inflate(R.layout.ddd_setting_modal_nickname_update, container, false);

        checkButton = dialogView.findViewById(R.id.tview_profile_member_nickname_double_check);
        nicknameInput = dialogView.findViewById(R.id.etext_profile_member_nickname);
        statusMessage = dialogView.findViewById(R.id.llayout_profile_member_nickname_status);
        blankStatus = dialogView.findViewById(R.id.llayout_profile_member_nickname_status_blank);
        duplicateStatus = dialogView.findViewById(R.id.do_profile_member_nickname_double_check);
        buttonContainer = dialogView.findViewById(R.id.nickname_button_container);
        confirmButton = dialogView.findViewById(R.id.nickname_confirm_button);

        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit hides statusMessage, so confirm is refused until a new check makes it
                // visible again.
                blankStatus.setVisibility(View.GONE);
                statusMessage.setVisibility(View.GONE);
                duplicateStatus.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after "abc" passes (checkState "Y", nickname "abc"), typing "abcd"
                // makes this true and clears checkState.
                boolean checkedAndChanged = "Y".equals(checkState) && !s.toString().equals(nickname);
                if (checkedAndChanged) {
                    statusMessage.setVisibility(View.GONE);
                    blankStatus.setVisibility(View.GONE);
                    checkState = "";
                } else if (AppUtils.hasText(nickname)) {
                    statusMessage.setVisibility(View.GONE);
                    blankStatus.setVisibility(View.GONE);
                    checkState = "Y";
                }
            }
        });


        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static checkNickname does the validation and the request.
                checkNickname(NicknameDialog.this);
            }
        });

        ImageView imageView = dialogView.findViewById(R.id.modal_back_button);
        imageView.setColorFilter(ContextCompat.getColor(requireContext(), R.color.ddd_primary_90));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back restores nickname to the stored value (null outside
                // V3activityProfileManagement) before dismissing. onDismiss then applies it,
                // because confirmed is still false.
                nickname = (getActivity() instanceof V3activityProfileManagement)
                        ? PrefsHelper.getString(((V3activityProfileManagement) getActivity()).activity, "str_user_nickname")
                        : null;
                dismiss();
            }
        });

        Button button = dialogView.findViewById(R.id.double_check_gray_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all three status views before a new check.
                statusMessage.setVisibility(View.GONE);
                blankStatus.setVisibility(View.GONE);
                duplicateStatus.setVisibility(View.GONE);
                checkNickname(NicknameDialog.this);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepted only when a check passed and its success message still shows. Since any
                // edit hides that message, the text read here is the text that was checked.
                if (checkState == "Y" && statusMessage.getVisibility() == View.VISIBLE) {
                    nickname = nicknameInput.getText().toString();
                    confirmed = true;
                    dismiss();
                } else if (nicknameInput.getText().toString().isEmpty()) {
                    checkState = "N";
                    blankStatus.setVisibility(View.VISIBLE);
                } else if (statusMessage.getVisibility() == View.GONE) {
                    checkState = "N";
                    duplicateStatus.setVisibility(View.VISIBLE);
                }
            }
        });

        return dialogView;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // On cancel the stored nickname is reloaded, so applyNickname reverts the activity's
        // field. confirmed is reset so the next dismissal starts unconfirmed.
        boolean shouldUpdate = checkState == "Y" && confirmed;
        if (shouldUpdate) {
            applyNickname();
        } else {
            nickname = (getActivity() instanceof V3activityProfileManagement)
                    ? PrefsHelper.getString(((V3activityProfileManagement) getActivity()).activity, "str_user_nickname")
                    : null;
            applyNickname();
        }
        confirmed = false;
    }

    /**
     * Copies nickname into the activity's view and nickname. profileChangedFlag is "Y" only when
     * it differs from the stored nickname; for example, stored "abc" and new "abd" give "Y".
     */
    public final void applyNickname() {
        if (getActivity() instanceof V3activityProfileManagement) {
            V3activityProfileManagement activity = (V3activityProfileManagement) getActivity();
            activity.tNickname.setText(nickname);
            activity.nickname = nickname;
            if (activity.tNickname.getText().toString().equals(PrefsHelper.getString(activity.activity, "str_user_nickname"))) {
                activity.profileChangedFlag = "N";
            } else {
                activity.profileChangedFlag = "Y";
            }
        }
    }

    public static void checkNickname(NicknameDialog dialog) {
        // Repeated taps while a request is pending send nothing.
        if (dialog.checking) {
            return;
        }
        final String nick = dialog.nicknameInput.getText().toString();
        FragmentActivity activity = dialog.getActivity();
        // Without an attached activity nothing happens, not even the blank warning.
        if (activity != null) {
            if (AppUtils.hasText(nick)) {
                dialog.checking = true;
                // Hides the previous result until the callback shows the new one.
                dialog.statusMessage.setVisibility(View.GONE);

                dialog.requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
                ImageLoader netManager = ((dialog.getActivity() instanceof V3activityProfileManagement)
                        ? ((V3activityProfileManagement) dialog.getActivity()).getNetManager()
                        : null);

                // The request is sent only when the host activity supplies a net manager. The
                // callback receives nick exactly as it was sent.
                if (netManager != null) {
                    // 서버에서 닉네임 체크
                    netManager = ((dialog.getActivity() instanceof V3activityProfileManagement)
                            ? ((V3activityProfileManagement) dialog.getActivity()).getNetManager()
                            : null);
                    netManager.enqueue(dialog.requestId, ApiRequests.checkNickname(activity, nick), new NicknameCheckCallback(dialog, nick), false);
                }
            } else {
                // Blank input shows the blank warning without contacting the server.
                dialog.blankStatus.setVisibility(View.VISIBLE);
            }
        }
    }
}
