/*
 * Sends the user back to the hybrid screen and raises a certification link that carries the book
 * the host activity was opened for. The book code, chapter id and sort number come from the host
 * activity's intent, and together they form the page the user returns to after certification.
 */
package app.booklist2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belnovex.mobile.hybrid.HybridActivity;
import com.belnovex.mobile.hybrid.bridge.model.output.MOutReturnPage;
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink;

/**
 * Runs as a Kotlin Function0 callback and always returns null, whether or not the book code was
 * usable.
 */
public final class CertificationReturnAction implements kotlin.jvm.functions.Function0 {
    public final CouponFragment host;

    public CertificationReturnAction(CouponFragment host) {
        this.host = host;
    }

    /**
     * The extras come from the host activity's intent. Missing keys stay "" and 0. If book_code is
     * missing or not numeric, nothing is started.
     */
    @Override
    public Object invoke() {
        String book_code = "";
        String c_id = "";
        int sort_no = 0;
        Fragment hostFragment = host;
        FragmentActivity hostActivity = hostFragment.getActivity();

        Intent hostActivityIntent1 = hostActivity.getIntent();
        Bundle arguments = hostActivityIntent1.getExtras();
        if (arguments != null) {
            if (arguments.containsKey("book_code")) {
                book_code = arguments.getString("book_code");
            }
            if (arguments.containsKey("cid")) {
                c_id = arguments.getString("cid");
            }
            if (arguments.containsKey("sortno")) {
                sort_no = arguments.getInt("sortno");
            }
        }
        long bookCode;
        try {
            // A book_code key whose value is null also ends here, because parseLong(null) throws
            // NumberFormatException.
            bookCode = Long.parseLong(book_code);
        } catch (NumberFormatException e) {
            return null;
        }
        Context hostContext = hostFragment.getContext();

        Intent backIntent = new Intent(hostContext, HybridActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing HybridActivity in the task has the
        // activities above it cleared and receives the intent itself, instead of a new copy being
        // stacked.
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        hostFragment.getActivity().startActivity(backIntent);

        MOutReturnPage param = new MOutReturnPage(
                "viewer",
                Long.valueOf(bookCode),
                c_id,
                Integer.valueOf(sort_no),
                "coupon",
                Boolean.TRUE);
        // Runs after startActivity, so the link is raised once the return to HybridActivity has
        // been requested.
        BelnovexRegisterPageMoveByJoaralink
                .openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.CERTIFICATION, "", param);

        return null;
    }
}
