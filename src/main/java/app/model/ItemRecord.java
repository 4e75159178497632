/*
 * Mutable holder grouping a count and a label with a request object and a response object.
 */
package app.model;

import app.net.HttpRequest;
import app.net.HttpResponse2;

public final class ItemRecord {
    public int count;
    public String label;
    public HttpRequest primary;
    public HttpResponse2 secondary;
}
