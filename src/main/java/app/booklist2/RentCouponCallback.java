/*
 * Handles the server reply after a rental coupon is claimed from BookListFragment4. Once
 * ResponseHandler2 accepts the response, status 1 reads the "data" object and may show a toast
 * with the rented chapter count. It then posts the data on the default EventBus wrapped in
 * JsonWrapper. A JSON error shows the API error dialog.
 */
package app.booklist2;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;
import app.util.DialogManager;
import event.JsonWrapper;

/**
 * 대여 쿠폰 수령 응답 콜백.
 *
 * <p>쿠폰 수령 성공 시:</p>
 * <ul>
 *   <li>수령한 대여 회차 수를 사용자에게 토스트로 알린다.</li>
 *   <li>응답 데이터를 JsonWrapper 이벤트로 발행한다.</li>
 * </ul>
 */
public final class RentCouponCallback implements ResponseListener {

    public final BookListFragment4 fragment;

    public RentCouponCallback(BookListFragment4 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 httpResponse) {
        final Fragment FRAGMENT = fragment;
        if (ResponseHandler2.handleResponse(httpResponse, true, true)) {
            try {
                final JSONObject JSON = new JSONObject(httpResponse.body);
                // Statuses other than 1 do nothing here.
                final int STATUS = JSON.getInt("status");

                if (STATUS == 1) {
                    final JSONObject DATA = JSON.getJSONObject("data");
                    // The toast appears only when this field has text; for example "3" is
                    // formatted into rent_coupon_receive_success.
                    final String RENT_CHAPTER_CNT = AppUtils.optStringSafe("rent_chapter_cnt", DATA);
                    // A missing "book_code" throws, which skips both the toast and the event and
                    // shows the error dialog.
                    final String BOOK_CODE = DATA.getString("book_code");

                    if (AppUtils.hasText(RENT_CHAPTER_CNT)) {
                        // A detached fragment has no activity, so the toast is skipped, but the
                        // event is still posted.
                        if (FRAGMENT.getActivity() != null) {
                            final String MESSAGE = String.format(
                                    FRAGMENT.getActivity().getResources()
                                            .getString(R.string.rent_coupon_receive_success),
                                    RENT_CHAPTER_CNT);
                            Toast.makeText(FRAGMENT.getActivity(), MESSAGE, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // 쿠폰 수령 이벤트 발행
                    org.greenrobot.eventbus.EventBus.getDefault().post(new JsonWrapper(DATA));
                }

            } catch (JSONException e) {
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            }
        }
    }
}
