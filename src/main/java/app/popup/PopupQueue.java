package app.popup;

import android.content.Context;

import app.base.BaseActivity;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Single loading dialog shared across the app. Each caller registers an int id, and the dialog
 * stays up until every registered id has been removed.
 */
public enum PopupQueue {
    INSTANCE;

    public String         contextName;
    public LoadingDialog  dialog;
    public ArrayList      shownIds;

    /**
     * Removing an id that is not registered does nothing. When the last id goes, the dialog and
     * the id list are both reset to null, so the next showFor builds a fresh dialog.
     */
    public final void removeId(int id) {
        if (dialog == null ||                           // 현재 표시되고 있는 다이얼로그가 없음
            shownIds == null) {
            return;
        }

        if (shownIds.contains(id)) {
            // id 목록에서 id 제거
            for (int i = 0; i < shownIds.size(); i++) {
                if ((int)shownIds.get(i) == id) {
                    shownIds.remove(i);
                }
            }

            // 창이 열려있고 id 목록이 비어있으면 닫음
            try {
                if (dialog.isShowing() &&
                    shownIds.size() <= 0) {
                    // An activity status of 5 or more means the dialog reference is only dropped.
                    // Below 5 it is dismissed first.
                    boolean isDireactRelease = false;
                    // Release! 해도 되는 다이얼로그인지 판단
                    // 다이얼로그가 속한 액티비티 상태가 5 이상이면 Release! 해도 된다
                    if (dialog.context instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity)dialog.context;
                        if (activity != null) {
                            int status = activity.getActivityStatus();
                            if (status >= 5) {
                                isDireactRelease = true;
                            }
                        }
                    }

                    if (isDireactRelease) {
                        // Release!
                        dialog = null;
                        shownIds = null;
                    }
                    else {
                        // Dismiss!
                        dialog.dismiss();
                        dialog = null;
                        shownIds = null;
                    }
                }
            }
            catch (Exception ignored) {
                // Even on failure the state is reset, so a later showFor starts over.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), ignored);
                dialog = null;
                shownIds = null;
            }
        }
    }

    public final boolean containsId(int id) {
        if (shownIds == null ||
            shownIds.size() <= 0) {
            return false;
        }

        for (int i = 0; i < shownIds.size(); i++) {
            if ((int)shownIds.get(i) == id) {
                return true;
            }
        }
        return false;
    }

    public final boolean isDialogShowing() {
        return (dialog != null ? dialog.isShowing() : false);
    }

    /**
     * The dialog is tied to the class simple name of the last context. A context of another class
     * or another instance discards the old dialog and ids before a new one is built. Showing the same id twice
     * registers it once.
     */
    public final void showFor(Context context,
                         int id) {
        if (AppUtils.isEmpty2(contextName)) {
            contextName = context.getClass().getSimpleName();
            dialog = null;
            shownIds = null;
        }

        // 컨텍스트가 바뀌었을 때
        else if (!contextName.equals(context.getClass().getSimpleName()) ||
                 (dialog != null && dialog.context != context)) {
            contextName = context.getClass().getSimpleName();

            // 이전에 띄워진 다이얼로그가 있으면 닫아줌
            if (dialog != null &&
                dialog.isShowing()) {
                if (dialog.context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity)dialog.context;
                    if (activity != null) {
                        int status = activity.getActivityStatus();
                        // 액티비티 상태가 5 이상이면 닫지 않음
                        if (status < 5) {
                            dialog.dismiss();
                        }
                    }
                }
            }
            dialog = null;
            shownIds = null;
        }

        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }

        if (shownIds == null) {
            shownIds = new ArrayList();
        }

        // show 하라는 id가 현재 추가되어있는 id에 기록이 없음
        if (!shownIds.contains(id)) {
            shownIds.add(id);
            // Show failures are logged, the id is unregistered and the dialog is rebuilt next time.
            if (!dialog.isShowing()) {
                try {
                    dialog.show();
                }
                catch (Exception ignored) {
                    AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), ignored);
                    shownIds.remove(Integer.valueOf(id));
                    dialog = null;
                }
            }
        }
    }
}
