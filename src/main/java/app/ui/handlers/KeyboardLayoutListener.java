/*
 * Watches layout changes for ProfileManagementActivity. A smaller bottom while nicknameInput has
 * focus schedules a scroll of scrollContainer by the height of changeCancelButton.
 */
package app.ui.handlers;

import android.os.Handler;
import android.view.View;

// 닉네임 입력창이 포커스 상태이고 하단(bottom)이 줄어들면(키보드 노출)
// 다음 루프에서 scrollContainer를 스크롤한다.
public final class KeyboardLayoutListener implements View.OnLayoutChangeListener {
    public final ProfileManagementActivity activity;

    public KeyboardLayoutListener(ProfileManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (this.activity.nicknameInput.hasFocus() && bottom < oldBottom) {
            // Posting to the current looper runs the scroll after this layout callback has
            // returned.
            new Handler().post(new Runnable() {
                @Override
                public final void run() {
                    ProfileManagementActivity profile = activity;
                    profile.scrollContainer.scrollBy(0, profile.changeCancelButton.getHeight());
                }
            });
        }
    }
}
