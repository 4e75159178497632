package app.ui.widget;

import android.widget.ImageView;

/**
 * 이미지를 바인딩하는 인터페이스
 */
public interface ImageBinder {
    /**
     * [position]위치에 해당하는 이미지를 ImageView에 바인드한다.
     *
     * @param container 바인딩하고자 하는 이미지뷰
     * @param position  이미지의 위치
     */
    void bindImage(ImageView container, int position);
}
