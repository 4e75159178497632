package listener;

/** Told the address of an image the user tapped in a CUWebView. */
public interface WebViewClickListener {
    void onClickWebView(String url);
}
