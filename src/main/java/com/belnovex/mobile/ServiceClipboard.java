/*
 * Bound service that watches the system clipboard and, while copy blocking is on, overwrites newly
 * copied text with a notice string. Clients turn blocking on or off by sending message 1001 with a
 * Boolean to the messenger that onBind returns. The message handler and the clipboard listener
 * share the blockCopyEnabled field. The listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.belnovex.mobile;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class ServiceClipboard extends Service implements ClipboardManager.OnPrimaryClipChangedListener {
    public ClipboardManager clipboardManager;
    /**
     * Starts false, so copies pass through untouched until a client enables blocking.
     */
    public boolean blockCopyEnabled = false;
    public final Messenger messenger = new Messenger(new ClipboardMessageHandler());

    @Override
    public final IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        clipboardManager.removePrimaryClipChangedListener(this);
    }

    /**
     * 클립보드에 복사 시 텍스트 변경
     */
    @Override
    public final void onPrimaryClipChanged() {
        if (this.blockCopyEnabled && this.clipboardManager != null && this.clipboardManager.hasPrimaryClip()) {
            ClipData clipData = this.clipboardManager.getPrimaryClip();
            if (clipData != null) {
                String copyRestrictNotice = getResources().getString(R.string.viewer_notice_block_copy);
                int clipItemCount = clipData.getItemCount();
                CharSequence clipItemText = clipData.getItemAt(0).getText();
                // Text that already contains the notice or the fixed site fragment is left alone.
                // The notice check also stops this method's own setPrimaryClip, which fires the
                // listener again, from replacing the clip a second time.
                if (clipItemCount > 0 && clipItemText != null && !clipItemText.toString().contains(copyRestrictNotice) && !clipItemText.toString().contains(".novelsite.example/")) {
                    clipData = ClipData.newPlainText("", copyRestrictNotice);
                    this.clipboardManager.setPrimaryClip(clipData);
                }
            }
        }
    }

    public final class ClipboardMessageHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1001: {
                    // obj must hold a Boolean, because it is cast and unboxed here.
                    boolean enabled = (boolean) message.obj;
                    blockCopyEnabled = enabled;
                    break;
                }
                default:
                    super.handleMessage(message);
                    break;
            }
        }
    }
}
