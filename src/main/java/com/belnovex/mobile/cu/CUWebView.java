/*
 * Extends WebView to do three jobs: return file-chooser and storage-permission results to the
 * pending upload callbacks of an AppWebChromeClient, stop a SwipeRefreshLayout from refreshing
 * during horizontal drags, and turn short taps into clicks that send the tapped image's address to
 * a listener. Upload results are routed only after setWebChromeClient has received an
 * AppWebChromeClient, because both result methods read that stored client. Touch handling runs in
 * a fixed order: the onTouch listener times each press and returns false, so onTouchEvent still
 * runs and compares coordinates. onOverScrolled sets a flag that onTouchEvent reads on ACTION_UP.
 */
package com.belnovex.mobile.cu;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.R;

import java.util.Calendar;

import app.util.AppUtils;

import listener.WebViewClickListener;

import app.popup.AppWebChromeClient;

public class CUWebView extends WebView implements View.OnClickListener, View.OnTouchListener {
    public WebViewClickListener webViewClickListener;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN seen by onTouch. ACTION_UP compares against
     * it to decide whether the press was short enough to count as a click.
     */
    public long touchDownTime;

    /**
     * Set only by onOverScrolled. It is cleared on the next ACTION_UP, so it keeps refresh enabled
     * for one gesture at most.
     */
    public boolean overScrolled = false;            // 오버 스크롤 되었는가
    public float touchStartX = 0, touchStartY = 0;  // 터치 시작위치

    public CUWebView(Context context) {
        super(context);
        init();
    }

    public CUWebView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute applies to views built from XML.
        super(context, attrs, 0);
        init();
    }

    /**
     * The view registers itself as both its click listener and its touch listener. Because onTouch
     * returns false, the same event also reaches onTouchEvent.
     */
    private void init() {
        this.setOnClickListener(this);
        this.setOnTouchListener(this);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // 파일 업로드 콜백
    /////////////////////////////////////////////////////////////////////////////////////////

    public AppWebChromeClient webChromeClient = null;

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);

        // Any client is passed to WebView, but only an AppWebChromeClient is stored. A client of
        // another type leaves the stored reference as it was.
        if (client instanceof AppWebChromeClient) {
            webChromeClient = (AppWebChromeClient) client;
        }
    }

    /**
     * Handles only request code 51426 and does nothing while no AppWebChromeClient is stored. In
     * every branch, at most one callback is answered: the single-Uri callback is tried first, then
     * the array callback. Each answered callback is set to null so it cannot be answered twice.
     */
    public final void onFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (webChromeClient == null) {
            return;
        } else if (requestCode != 51426) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with no intent gives the pending callback null, so the chooser can be opened again.
            if (intent == null) {
                // 전달된 결과 없음
                if (webChromeClient.uploadCallback != null) {
                    webChromeClient.uploadCallback.onReceiveValue(null);
                    webChromeClient.uploadCallback = null;
                } else if (webChromeClient.uploadCallbackArray != null) {
                    webChromeClient.uploadCallbackArray.onReceiveValue(null);
                    webChromeClient.uploadCallbackArray = null;
                }
            } else {
                // 사용자 선택
                if (webChromeClient.uploadCallback != null) {
                    // The single-Uri callback receives getData() directly, which can itself be
                    // null.
                    webChromeClient.uploadCallback.onReceiveValue(intent.getData());
                    webChromeClient.uploadCallback = null;
                } else if (webChromeClient.uploadCallbackArray != null) {
                    Uri[] uris = null;

                    try {
                        // The data string takes precedence over clip data. With no data string and
                        // a clip of 3 items, the callback gets an array of 3 URIs. With neither,
                        // uris stays null.
                        if (intent.getDataString() != null) {
                            uris = new Uri[]{Uri.parse(intent.getDataString())};
                        } else if (intent.getClipData() != null) {
                            final int numSelectedFiles = intent.getClipData().getItemCount();
                            uris = new Uri[numSelectedFiles];
                            for (int i = 0; i < numSelectedFiles; i++) {
                                uris[i] = intent.getClipData().getItemAt(i).getUri();
                            }
                        }
                    } catch (Exception ignore) {
                    }
                    // This runs after the try block, so the array callback is answered and cleared
                    // even if reading the intent throws.
                    webChromeClient.uploadCallbackArray.onReceiveValue(uris);
                    webChromeClient.uploadCallbackArray = null;
                }
            }
        } else {
            // Any result code other than RESULT_OK is treated as a cancel, and the pending
            // callback receives null.
            if (webChromeClient.uploadCallback != null) {
                webChromeClient.uploadCallback.onReceiveValue(null);
                webChromeClient.uploadCallback = null;
            } else if (webChromeClient.uploadCallbackArray != null) {
                webChromeClient.uploadCallbackArray.onReceiveValue(null);
                webChromeClient.uploadCallbackArray = null;
            }
        }
    }

    /**
     * Handles only request code 5935. The stored callbacks and the allowMultiple flag are read
     * before the grant is checked, because the grant branch reopens the chooser with those same
     * values.
     */
    public final void onStoragePermissionResult(int requestCode, @NonNull int[] grantResults) {
        if (requestCode != 5935) {
            return;
        }

        final AppWebChromeClient webChromeClient = this.webChromeClient;

        // get saved uploadCallback, uploadCallbackArray
        @SuppressLint("FieldGetter") final ValueCallback<Uri> uploadCallback = webChromeClient.uploadCallback;
        @SuppressLint("FieldGetter") final ValueCallback<Uri[]> uploadCallbackArray = webChromeClient.uploadCallbackArray;
        @SuppressLint("FieldGetter") boolean allowMultiple = webChromeClient.allowMultiple;

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 권한이 허용되어 파일 업로드 다이얼로그 다시 그리기
            webChromeClient.showFileChooser(uploadCallback, uploadCallbackArray, allowMultiple);
        } else {
            // On denial, both callbacks are checked on their own, unlike the else-if chain in
            // onFileChooserResult. Each non-null one receives null and is cleared.
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                webChromeClient.uploadCallback = null;
            }

            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                webChromeClient.uploadCallbackArray = null;
            }

            // Resets the multi-select flag so the next chooser request does not inherit it.
            webChromeClient.allowMultiple = false;

            Toast.makeText(getContext(), getResources().getString(R.string.request_permission_external_storage_refusal), Toast.LENGTH_SHORT).show();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // WebView에서 사용될 SwipeRefreshLayout 관리
    /////////////////////////////////////////////////////////////////////////////////////////

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Until a layout is set, onTouchEvent and onOverScrolled skip all refresh handling and fall
     * through to WebView's default behaviour.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // 웹뷰 스와이프와 스와이프 새로고침 충돌 회피 로직 시작
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 터치 이벤트 관리
     * <p>
     * - 스크롤에 따른 스와이프 새로고침 비활성화
     * - overScrolled 값도 이 때 false
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A String tag for which AppUtils.hasText is true works as an off switch. The same test,
        // inverted, guards onOverScrolled.
        if (swipeRefreshLayout == null || swipeRefreshLayout.getTag() instanceof String && AppUtils.hasText((String) swipeRefreshLayout.getTag())) {
            // 설정되지 않거나, 스와이프 새로고침이 비활성화 된 경우
            return super.onTouchEvent(event);
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 터치 시작 좌표 설정
            touchStartX = event.getX();
            touchStartY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // 터치 시작 좌표와 현재 좌표 점관
            float diffX = Math.abs(touchStartX - event.getX());
            float diffY = Math.abs(touchStartY - event.getY());

            // 이동한 좌표가 특정 단위 이상이면서
            if (diffX > AppUtils.dpToPx(null, 10) || diffY > AppUtils.dpToPx(null, 10)) {
                // 좌우 이동량이 상하 이동량보다 클 때
                if (diffX > diffY) {
                    // 스와이프 새로고침 비활성화
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Within this class, only onOverScrolled turns refresh back on. This branch therefore
            // decides whether that enabling survives the end of the gesture.
            if (overScrolled) {
                // 오버 스크롤 된 상태였으면 새로고침 활성화 상태를 유지
                overScrolled = false;
            } else {
                // 기본으로 스와이프 비활성화
                swipeRefreshLayout.setEnabled(false);
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 스크롤 이벤트 관리
     * <p>
     * - 좌우 스크롤 넘어가는 경우 새로고침 비활성화 금지를 위해 따로 관리
     * - overScrolled 값도 이 때 true
     */
    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (swipeRefreshLayout != null && !(swipeRefreshLayout.getTag() instanceof String && AppUtils.hasText((String) swipeRefreshLayout.getTag()))) {
            // A clamped axis means the scroll hit a content edge. The layout is enabled here, and
            // the flag stops the next ACTION_UP from disabling it again.
            if (clampedX || clampedY) {
                // 좌우로 넘어가는 경우는 스와이프 새로고침을 비활성화 하지 않음. 플래그로 관리.
                swipeRefreshLayout.setEnabled(true);
                overScrolled = true;
            }
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // 짧은 터치를 클릭으로 처리
    /////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Timestamps come from Calendar in milliseconds. A press released 150 ms after ACTION_DOWN
        // calls performClick, which reaches onClick through the listener set in init; a press
        // released after 250 ms does not.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = Calendar.getInstance().getTimeInMillis();
                break;

            case MotionEvent.ACTION_UP:
                if (Calendar.getInstance().getTimeInMillis() - touchDownTime < 200L) {
                    performClick();
                }
                break;
        }

        // Returning false leaves the event unconsumed, so onTouchEvent and WebView's own scrolling
        // and link handling still receive it.
        return false;
    }

    public void setOnWebViewClickListener(WebViewClickListener listener) {
        this.webViewClickListener = listener;
    }

    /**
     * 이미지를 클릭하면 리스너에 이미지 주소를 전달
     */
    @Override
    public final void onClick(View v) {
        // Only IMAGE_TYPE hit results are forwarded, with getExtra() as the argument. Links, text
        // and other types are ignored, as are clicks made while no listener is set.
        HitTestResult result = getHitTestResult();

        try {
            if (webViewClickListener != null && result.getType() == HitTestResult.IMAGE_TYPE) {
                webViewClickListener.onClickWebView(result.getExtra());
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

}
