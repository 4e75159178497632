package app.booklist2;

import android.widget.Toast;

import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsLogger;
import app.booklist.BookListDatabase;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;

/**
 * 즐겨찾기 등록/해제 요청의 응답을 처리하는 콜백.
 *
 * <p>서버 응답에서 즐겨찾기 상태({@code favorite} 필드)를 읽어 아래 처리를 수행한다:</p>
 * <ul>
 *   <li>결과 토스트 표시</li>
 *   <li>로컬 즐겨찾기 DB 동기화 (BookListDatabase MARK_FAVORITE / REMOVE_FAVORITE)</li>
 *   <li>추천 제외 목록 동기화 (json_rso_exclude_list)</li>
 *   <li>로컬 즐겨찾기 상태 저장 (str_user_local_reg_favorite)</li>
 *   <li>북커버 즐겨찾기 아이콘 갱신 (n())</li>
 * </ul>
 */
public final class FavoriteToggleCallback implements ResponseListener {

    public final BookInfoFragment fragment;
    public final String bookCode;

    public FavoriteToggleCallback(BookInfoFragment fragment, String bookCode) {
        this.fragment = fragment;
        this.bookCode = bookCode;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 httpResponse) {
        final BookInfoFragment BIF = fragment;

        // Nothing below runs unless handleResponse accepts the response.
        if (ResponseHandler2.handleResponse(httpResponse, true, true)) {
            try {
                final JSONObject json = new JSONObject(httpResponse.body);
                // The value comes from the server's reply, not from the request, so the local
                // state follows whatever the server reports. A missing field throws before any
                // local write.
                final boolean createFav = json.getBoolean("favorite");
                // If the detail info is gone, the method returns before the toast or any DB or
                // prefs write, so local state stays as it was.
                if (BIF.getItemBookDetailInfo() == null) {
                    return;
                }
                // The count is adjusted locally instead of fetched again. For example, 10 becomes
                // 11 on add and 9 on remove.
                int cntFav = BIF.getItemBookDetailInfo().getCnt_favorite();
                String bookJsonItemCode = bookCode;
                if (createFav) {
                    Toast.makeText(BIF.getActivity(), BIF.getActivity().getResources().getString(R.string.list_favorite_setting_true), Toast.LENGTH_SHORT).show();
                    // 로컬DB 등록
                    BookListDatabase.markFavorite(BIF.getActivity(), bookJsonItemCode);
                    BIF.getItemBookDetailInfo().setCnt_favorite(cntFav + 1);
                    // 추천 제외목록 등록
                    PrefsHelper.putJsonValue(BIF.getActivity(), "json_rso_exclude_list", bookJsonItemCode, AppUtils.getNowDateTime());
                    AnalyticsLogger.INSTANCE.logPrivateFavoriteClick(BIF.getActivity(), "작품 상세보기");
                } else {
                    Toast.makeText(BIF.getActivity(), BIF.getActivity().getResources().getString(R.string.list_favorite_setting_false), Toast.LENGTH_SHORT).show();
                    // 로컬DB 해제
                    BookListDatabase.removeFavorite(BIF.getActivity(), bookJsonItemCode);
                    BIF.getItemBookDetailInfo().setCnt_favorite(cntFav - 1);
                    // 추천 제외목록 해제.
                    PrefsHelper.removeJsonKey(BIF.getActivity(), "json_rso_exclude_list", bookJsonItemCode);
                }

                // 로컬 즐겨찾기 상태 저장
                PrefsHelper.putJsonValue(BIF.getActivity(), "str_user_local_reg_favorite", bookJsonItemCode, Boolean.toString(createFav));
                // 상세 정보의 즐겨찾기 상태 갱신
                BIF.getItemBookDetailInfo().set_favorite(createFav);
                // 북커버즐찾 변경
                BIF.updateFavoriteView();
            } catch (JSONException e) {
                // A parse failure shows the generic API error dialog. Because getBoolean runs
                // first, nothing local has changed when it fails there.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            }
        }
    }
}
