// Stand-in for Readium's Link (not served here): one resource of a book, its href and media type.
package org.readium.r2.shared;

public class Link {
    public String href;
    public String typeLink;

    public Link(String href, String typeLink) {
        this.href = href;
        this.typeLink = typeLink;
    }
}
