package app.booklist2;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.belnovex.mobile.R;

import app.deeplink.DeepLinkType;

import java.util.Locale;

public final class BelnovexLinkClickListener implements View.OnClickListener {
    public final String url;
    public final BookDetailNoticeFragment fragment;

    public BelnovexLinkClickListener(BookDetailNoticeFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    /**
     * Only a URI whose scheme equals belnovex_data_scheme and whose upper-cased authority names a
     * DeepLinkType constant is opened. valueOf throws IllegalArgumentException for unknown names,
     * and a null authority throws NullPointerException. Both are caught, so nothing happens.
     */
    @Override
    public void onClick(View view) {
        Context context = fragment.getActivity();
        Uri uri = Uri.parse(url);
        String linkName = "";
        boolean isBelnovexLink = false;
        if (uri != null) {
            try {
                if (context.getResources().getString(R.string.belnovex_data_scheme).equals(uri.getScheme())) {
                    linkName = uri.getAuthority().toUpperCase(Locale.ROOT);
                    isBelnovexLink = DeepLinkType.valueOf(linkName) != null;
                }
            } catch (Exception e) {
                isBelnovexLink = false;
            }
        }

        if (isBelnovexLink) {
            try {
                DeepLinkType.valueOf(linkName).open(context, uri, false);
            } catch (IllegalArgumentException e) {
                // unknown link types are ignored
            }
        }
    }
}
