package app.adapter;

/**
 * 아이템 선택 콜백 인터페이스
 */
public interface OnPositionSelectedListener {

    /**
     * Receives only the selected position, with no view.
     */
    public abstract void onPositionSelected(int position);

}
