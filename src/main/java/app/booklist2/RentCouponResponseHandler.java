/*
 * Applies the reply after the user claims a rental coupon from the notice tab. The reply is acted
 * on only when "status" is 1 and "data.rent_chapter_cnt" is non-empty. The "data" object is first
 * given to the hosting ActivityBookDetail, when that is the host, then the fragment rebuilds its
 * coupon views. Next, the object is posted on EventBus so other subscribers receive the updated
 * book data, and a toast shows the received count. A missing "status" or any other JSON error ends
 * in the API error dialog.
 */
package app.booklist2;

import android.widget.Toast;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;
import app.util.DialogManager;

import com.belnovex.mobile.R;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;

import event.JsonWrapper;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [연재 알림] 공지 권수 나눠보기 쿠폰 받기 버튼 클릭 결과
 */
public final class RentCouponResponseHandler implements ResponseListener {
    public final BookDetailNoticeFragment fragment;
    public RentCouponResponseHandler(BookDetailNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 netResponse) {
        if (ResponseHandler2.handleResponse(netResponse, true, true)) {
            try {
                JSONObject root = new JSONObject(netResponse.body);
                // getInt throws JSONException when "status" is missing, so such a reply goes to
                // the error dialog; any status other than 1 is ignored silently.
                if (root.getInt("status") == 1) {
                    JSONObject response = AppUtils.optJsonObjectSafe("data", root);

                    String rentChapterCount = AppUtils.optStringSafe("rent_chapter_cnt", response);
                    // An empty or missing count means no coupon was issued, and nothing is
                    // updated.
                    if (AppUtils.hasText(rentChapterCount)) {
                        // 쿠폰 발행에 성공한 경우, 내부 데이터를 갱신하고 뷰를 재설정함

                        if (fragment.getActivity() instanceof ActivityBookDetail) {
                            ((ActivityBookDetail) fragment.getActivity()).setRentCouponData(response);
                        }

                        fragment.setupRentCoupon();

                        // 최신화된 책 데이터를 브로드캐스팅함
                        EventBus.getDefault().post(new JsonWrapper(response));

                        // Only the toast is guarded against a detached fragment; the steps above
                        // it run regardless.
                        if (fragment.getActivity() != null) {
                            String msgFormat = fragment.getActivity().getResources().getString(R.string.rent_coupon_receive_success);
                            // The count is placed into the format string exactly as the server
                            // sent it.
                            String message = String.format(msgFormat, rentChapterCount);
                            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (JSONException e) {
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            }
        }
    }
}
