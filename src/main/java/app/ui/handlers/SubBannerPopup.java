package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.loader.app.LoaderManager;

import com.belnovex.mobile.R;

import app.net.ImageLoader;
import app.util.AppUtils;
import app.util.GlideUtils;

/**
 * Bottom sub-banner shown in a PopupWindow. Its content view is built once here and reused on
 * every show.
 */
public final class SubBannerPopup {
    public final Context context;
    public PopupWindow popupWindow;
    public ImageView bannerImage;
    public String imageUrl;
    public String linkUrl;
    public String bannerKey;
    public LinearLayout closeButton;

    public SubBannerPopup(Context context, LoaderManager loaderManager) {
        this.context = context;

        ImageLoader.obtain(context, loaderManager);

        // 뷰 초기화
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.popupwindow_sub_banner, null, false);
        closeButton = contentView.findViewById(R.id.llayout_popupwindow_sub_banner_close);
        bannerImage = contentView.findViewById(R.id.iview_popupwindow_sub_banner);

        // 팝업윈도우 초기화
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 배경 투명
    }

    /**
     * Does nothing if the popup is missing or hidden. Otherwise it drops the click listener and
     * image before dismissing.
     */
    public final void hidePopup() {
        // 팝업윈도우가 초기화되지 않았으면 아무것도 하지 않음
        if (popupWindow == null) {
            return;
        }

        // 팝업윈도우가 보이지 않는 경우에는 아무것도 하지 않음
        if (!popupWindow.isShowing()) {
            return;
        }

        // 버튼 이미지 리스너 해제
        bannerImage.setOnClickListener(null);
        // 배너 이미지 종료
        bannerImage.setImageBitmap(null);
        // 팝업윈도우 종료
        popupWindow.dismiss();
    }

    public final void showPopup(CoordinatorLayout layout, String bannerKey, String imageUrl, String linkUrl) {
        try {
                //엑티비티가 살아있는지 확인해야함
                if (this.context instanceof Activity) {
                    //엑티비티가 종료중이면 그냥 리턴
                    if (((Activity) this.context).isFinishing()) {
                        return;
                    }
                }


                // These fields are stored before the showing checks, so they change even when the
                // call returns early below.
                this.bannerKey = bannerKey;
                this.imageUrl = imageUrl;
                this.linkUrl = linkUrl;

                // 팝업윈도우가 초기화되지 않은 경우나 이미 보이는 경우에는 아무것도 하지 않음
                if (popupWindow == null || popupWindow.isShowing()) {
                    return;
                }

                // 이미지 주소가 전달되지 않으면 아무것도 하지 않음
                if (!AppUtils.hasText(this.imageUrl)) {
                    return;
                }

                // 디바이스 사이즈 가져오기
                String widthString = AppUtils.getDisplayMetricByKey(this.context, "WIDTH");
                // A missing width or height falls back to 0.
                int width = AppUtils.hasText(widthString) ? Integer.parseInt(widthString) : 0;
                String heightString = AppUtils.getDisplayMetricByKey(this.context, "HEIGHT");
                int height = AppUtils.hasText(heightString) ? Integer.parseInt(heightString) : 0;

                // 팝업 화면 출력
                popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, width, height);
                //배너를 뛰우고 나서 위치를 조정한다.
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

                // 배너 닫기 이벤트
                closeButton.setOnClickListener(new SubBannerHideClickListener(this));

                // 배너 이미지 링크 이벤트
                if (AppUtils.hasText(this.linkUrl)) {
                    bannerImage.setOnClickListener(new BannerLinkClickListener(this));
                } else {
                    // Clears a link listener left over from an earlier banner that had a link.
                    bannerImage.setOnClickListener(null);
                }

                // 서브 배너 이미지를 전달받은 경우에만 이미지 처리
                if (this.imageUrl.startsWith("http")) {
                    // 배너 이미지 가운데 정렬
                    bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // 배너 이미지 로딩
                    GlideUtils.getGlideRequests(this.context).load(this.imageUrl).listener(new PopupBannerTarget(this, layout)).into(bannerImage);

                } else {
                    hidePopup();
                }
        } catch (WindowManager.BadTokenException ignored) {

        } catch (IllegalArgumentException ignored) {

        }
    }
}
