/*
 * Builds the select-all and delete popup menu for a tab fragment. The constructor inflates the
 * menu layout and keeps its two text views so callers can wire them. It then wraps the view in a
 * full-width, content-height PopupWindow, which nothing here shows.
 */
package app.ui.handlers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belnovex.mobile.R;

import app.booklist2.MainTabPagerFragment;

// 전체 선택, 삭제 메뉴 팝업
public class EbookCheckMenu {

    public EbookCheckMenu (FragmentActivity fragmentActivity, MainTabPagerFragment tabPagerFragment) {
        super();
        this.context = fragmentActivity;
        this.listener = tabPagerFragment;
        LayoutInflater inflater = LayoutInflater.from(fragmentActivity);
        final View view = inflater.inflate(R.layout.popupwindow_ebook_check_menu, null, false);
        this.allSelectedView = (TextView) view.findViewById(R.id.tview_check_all_selected);
        this.deletedView = (TextView) view.findViewById(R.id.tview_check_deleted);
        // The popup is created not focusable.
        PopupWindow popupWindow = this.popup = new PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false);
        // A transparent background means only the inflated layout is visible in the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final Context context;
    public PopupWindow popup;
    public TextView allSelectedView;
    public TextView deletedView;
    /**
     * This is the fragment passed in; the delete confirmation checks it for null before logging.
     */
    public final MainTabPagerFragment listener;
}
