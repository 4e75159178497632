/*
 * Handles the server reply to a nickname check started by NicknameDialog.checkNickname, writing
 * the outcome into the dialog's public fields and views. Status 1 accepts the nickname: checkState
 * becomes "Y", the checked text is stored, and the check button is swapped for the button
 * container. Any other status, or a parse error, sets checkState to "N" and clears the stored
 * nickname. The dialog's checking flag is cleared at the end on every path, including a null
 * response.
 */
package app.booklist2;

import android.view.View;

import org.json.JSONObject;

import app.net.HttpResponse2;
import app.net.ResponseListener;

/** 닉네임 변경 다이얼로그의 닉네임 유효성 검사 결과를 처리하는 콜백. */
public final class NicknameCheckCallback implements ResponseListener {
    /**
     * The dialog to update, and the exact text that was sent for checking; later edits to the
     * input do not change what gets stored as accepted.
     */
    public final NicknameDialog dialog;
    public final String nickname;

    public NicknameCheckCallback(NicknameDialog dialog, String nickname) {
        this.dialog = dialog;
        this.nickname = nickname;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 httpResponse) {
        final NicknameDialog DIALOG = dialog;
        if (httpResponse != null) {
            // On a parse error checkState is reset and a generic failure message is shown.
            try {
                final String BODY = httpResponse.body;
                final JSONObject JSON_OBJECT = new JSONObject(BODY);

                // A missing or non-integer "status" throws here and lands in the catch below.
                final int NICK_STATUS = JSON_OBJECT.getInt("status");
                if (NICK_STATUS == 1) {
                    DIALOG.statusMessage.setVisibility(View.VISIBLE);
                    DIALOG.statusMessage.setText("사용가능한 닉네임입니다");
                    DIALOG.blankStatus.setVisibility(View.GONE);
                    DIALOG.duplicateStatus.setVisibility(View.GONE);
                    // The confirm button in NicknameDialog requires both this "Y" and a visible
                    // statusMessage, which this branch also sets.
                    DIALOG.checkState = "Y";
                    DIALOG.nickname = nickname;
                    DIALOG.checkButton.setVisibility(View.GONE);
                    DIALOG.buttonContainer.setVisibility(View.VISIBLE);
                } else {
                    DIALOG.checkState = "N";
                    DIALOG.nickname = "";
                    // Without "error_code" no message is set, and statusMessage stays hidden
                    // because checkNickname hid it before sending.
                    if (JSON_OBJECT.has("error_code")) {
                        int errorCode = JSON_OBJECT.getInt("error_code");
                        String message = JSON_OBJECT.getString("message");
                        switch (errorCode) {
                            // 9125 has no break, so it falls through and shows the server message
                            // just as 9127 and 9128 do; codes not listed leave statusMessage as it
                            // was.
                            case 9125:
                                // 메시지 그대로 출력
                            case 9127:
                            case 9128:
                                DIALOG.statusMessage.setVisibility(View.VISIBLE);
                                DIALOG.statusMessage.setText(message);
                                break;
                            // For 9129 the server message is replaced by a fixed text.
                            case 9129:
                                DIALOG.statusMessage.setVisibility(View.VISIBLE);
                                DIALOG.statusMessage.setText("동일한 닉네임을 가지고 있습니다. 다시 입력하여 주시기 바랍니다.");
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                DIALOG.checkState = "N";
                DIALOG.nickname = "";
                DIALOG.statusMessage.setVisibility(View.VISIBLE);
                DIALOG.statusMessage.setText("닉네임 확인에 실패했습니다. 다시 시도하여 주시기 바랍니다.");
            }
        }

        // Releases the guard set in checkNickname so that another check can be sent.
        if (DIALOG.checking) {
            DIALOG.checking = false;
        }
    }
}
