package app.adapter;

import android.view.View;

/**
 * 아이템 클릭 콜백 인터페이스
 */
public interface OnItemClickListener {

    /**
     * The position may be NO_POSITION (-1). mView is the clicked row's item view.
     */
    public abstract void onItemClick(int position, View mView);

}
