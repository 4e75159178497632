/*
 * Full-screen dialog that explains access permissions, shows folder and phone icons suited to the
 * current day or night theme, and hands confirm-button clicks to a listener supplied by the
 * caller. The listener is kept from construction until onCreate, where it is attached after the
 * layout is inflated; the dialog itself does nothing else on confirm.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.belnovex.mobile.R;
import com.belnovex.mobile.ddd.presentation.util.ExtensionsKt;

/**
 * 접근권한 안내 다이얼로그
 */

public final class AccessChoiceDialog extends Dialog {
    public final View.OnClickListener confirmListener;

    /**
     * constructor
     *
     * @param context         다이얼로그를 Attach 할 Activity
     * @param confirmListener 확인버튼 클릭시 클릭리스너
     */
    public AccessChoiceDialog(@NonNull final AppCompatActivity context,
                              final View.OnClickListener confirmListener) {
        super(context);
        // Stored for onCreate; if it is null the confirm button simply gets no listener.
        this.confirmListener = confirmListener;
    }

    /**
     * @param savedInstanceState 이전 상태 bundle
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddd_dialog_appacess);

        // The views only exist after setContentView, so these lookups must follow it.
        ImageView folder = findViewById(R.id.ddd_ico_dialog_access_folder);
        ImageView phone = findViewById(R.id.ddd_ico_dialog_access_phone);
        // The night drawables are picked when isDarkMode reports dark mode, the regular ones
        // otherwise; each icon is set on every creation.
        if (ExtensionsKt.isDarkMode(getContext())) {
            folder.setImageResource(R.drawable.ddd_ico_dialog_access_folder_night);
            phone.setImageResource(R.drawable.ddd_ico_dialog_access_phone_night);
        } else {
            folder.setImageResource(R.drawable.ddd_ico_dialog_access_folder);
            phone.setImageResource(R.drawable.ddd_ico_dialog_access_phone);
        }

        // Width and height are set to MATCH_PARENT after the content is set so the dialog window
        // fills the screen.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attrs);

        ((TextView) findViewById(R.id.btn_confirm)).setOnClickListener(this.confirmListener);
    }
}
