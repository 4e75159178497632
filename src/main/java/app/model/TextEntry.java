/*
 * Plain holder for a label, a value and display text, all starting empty.
 */
package app.model;

public final class TextEntry {
    public String label = "";
    public String value = "";
    public CharSequence text = "";

    public TextEntry() {}
}
