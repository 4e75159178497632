/*
 * Mutable holder for a title, a description and a link string, all null until set.
 */
package app.model;

public final class TitledLink {
    public String description;
    public String link;
    public String title;
}
