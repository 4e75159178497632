package app.request;

import app.net.HttpRequest;

/**
 * Adds one parameter together with the page number, as the list requests do:
 * addPagedParam(req, "orderby", "redate", 1, "page") adds orderby=redate and page=1.
 */
public final class RequestParams {

    private RequestParams() {
    }

    public static void addPagedParam(HttpRequest request, String key, String value, int page, String pageKey) {
        request.addParam(key, value);
        request.addParam(pageKey, Integer.toString(page));
    }
}
