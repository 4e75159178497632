/*
 * Keeps at most one PopupDialog per context and builds the app's stock popups: confirm,
 * custom-text confirm, chapter picker and single-button. Each show method fills a dialog from
 * PopupDialog.create and then hands it to showFor, which records it under a key made from the
 * context's hash code and shows it. dismissFor removes that entry and closes the dialog. A context
 * that already holds an entry cannot show a new dialog until dismissFor clears it.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import app.util.AppUtils;

import com.belnovex.mobile.R;

import java.util.HashMap;

/**
 * Single process-wide instance, so every caller shares the same map; the HashMap is
 * unsynchronized, so concurrent calls are not coordinated.
 */
public enum DialogRegistry {
    INSTANCE;

    /**
     * Keys are the decimal string of the context's hashCode; an entry lives until dismissFor or a
     * failed show removes it.
     */
    public final HashMap<String, PopupDialog> dialogsByContext;

    DialogRegistry() {
        this.dialogsByContext = new HashMap<>();
    }

    /**
     * Removes this context's entry and dismisses its dialog if it is showing. A context that was
     * never registered is a no-op.
     */
    public final void dismissFor(Context context) {
        String key = String.valueOf(context.hashCode());
        if (!AppUtils.hasText(key)) {
            return;
        }

        if (!dialogsByContext.containsKey(key)) {
            return;
        }
        PopupDialog dialog = dialogsByContext.remove(key);

        // The entry is removed even when the dialog is already hidden, so the context can show a
        // new dialog afterwards.
        if (dialog != null &&
            dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * When the context already has an entry, the passed dialog is silently dropped and never
     * shown.
     */
    public final void showFor(Context context, PopupDialog dialog) {
        String key = String.valueOf(context.hashCode());
        if (!AppUtils.hasText(key)) {
            return;
        }

        if (!dialogsByContext.containsKey(key)) {
            try {
                // The dialog is stored before show() so the catch block can find it, close it if
                // it is showing and drop the entry; the next showFor for this context can then try
                // again.
                dialogsByContext.put(key, dialog);
                dialogsByContext.get(key).show();
            }
            catch (WindowManager.BadTokenException ignored) {
                if (dialogsByContext.containsKey(key) &&
                    dialogsByContext.get(key) != null &&
                    dialogsByContext.get(key).isShowing()) {
                    dialogsByContext.get(key).dismiss();
                }
                dialogsByContext.remove(key);
            }
        }
    }

    public final void showConfirm(Context context,
                            String who,
                            CharSequence msg,
                            final View.OnClickListener yesListener,
                            final View.OnClickListener noListener) {
        // Same type code as showTextConfirm, so both build the same kind of dialog and differ only
        // in button texts.
        PopupDialog dialog = PopupDialog.create(context, who, msg, 21);
        dialog.setYesListener(yesListener);
        dialog.setNoListener(noListener);
        showFor(context, dialog);
    }

    public final void showTextConfirm(Context context,
                                String who,
                                String msg,
                                String leftText,
                                final View.OnClickListener yesListener,
                                String rightText,
                                final View.OnClickListener noListener) {
        PopupDialog dialog = PopupDialog.create(context,
                                                who,
                                                msg,
                                                21);
        // Texts are set only when the layout has these buttons, but the listeners are set in every
        // case.
        if (dialog.yesButton != null) {
            dialog.yesButton.setText(leftText);
        }
        dialog.setYesListener(yesListener);
        if (dialog.noButton != null) {
            dialog.noButton.setText(rightText);
        }
        dialog.setNoListener(noListener);

        showFor(context, dialog);
    }

    public final void showChapterPicker(Context context,
                                  String title,
                                  int lastChapter,
                                  int startChapter,
                                  final View.OnClickListener yesListener,
                                  final View.OnClickListener noListener) {
        PopupDialog dialog = PopupDialog.create(context,
                                                title,
                                                title,
                                                40);
        // Starts as the start chapter; DigitPickClickListener later overwrites it with the digits
        // read back from the pickers.
        dialog.message = Integer.toString(startChapter);

        // 마지막 회차와 시작 회차의 자릿수
        char[] lastChapterDigits = Integer.toString(lastChapter).toCharArray();
        char[] startChapterDigits = Integer.toString(startChapter).toCharArray();

        // 마지막 챕터 값에 따라 자릿수 만큼 NumberPicker 동적 생성 처리
        dialog.numberPickers = new NumberPicker[lastChapterDigits.length];
        if (lastChapterDigits.length > 0) {
            for (int k = 0; k < lastChapterDigits.length; k++) {
                // Start digits are right-aligned under the last chapter's digits and the leading
                // pickers get 0; for lastChapter 125 and startChapter 7 the lengths are 3 and 1,
                // so k=0 and k=1 give 0 and k=2 reads startChapterDigits[0], giving pickers 0,0,7.
                if (lastChapterDigits.length > startChapterDigits.length && lastChapterDigits.length - startChapterDigits.length > k) {
                    dialog.numberPickers[k] = dialog.createNumberPicker(0);
                }
                else {
                    int tempInt = (lastChapterDigits.length - startChapterDigits.length);
                    dialog.numberPickers[k] = dialog.createNumberPicker(Integer.parseInt(String.valueOf(startChapterDigits[k - tempInt])));
                }

                dialog.numberPickerContainer.addView(dialog.numberPickers[k]);
            }
        }

        // 마지막 회차 안내 텍스트
        String lastChapterString = dialog.hostContext.getResources().getString(R.string.item_bookinfo_cnt_chapter)
                                                 .replace("$1", AppUtils.formatNumberString(Integer.toString(lastChapter)));
        // The string resource's "$1" placeholder is replaced by the formatted last chapter, and a
        // marker character is appended.
        dialog.numberPickerInfo.setText(lastChapterString + " \u25BC");

        // Tapping the info text sets every picker to the last chapter's digits.
        dialog.numberPickerInfo.setOnClickListener(new DigitPickClickListener(dialog, lastChapterDigits));

        dialog.numberPickerInfo.setVisibility(View.VISIBLE);

        dialog.setYesListener(yesListener);
        dialog.setNoListener(noListener);

        showFor(context, dialog);
    }

    public final void showTagged(Context context,
                           String who,
                           CharSequence msg,
                           final View.OnClickListener listener) {
        PopupDialog dialog = PopupDialog.create(context, who, msg, 11);
        if (dialog.okButton != null) {
            // The tag carries the dialog, so the listener can reach it through v.getTag().
            dialog.okButton.setTag(dialog);
            dialog.okButton.setOnClickListener(listener);
        }
        showFor(context, dialog);
    }
}
