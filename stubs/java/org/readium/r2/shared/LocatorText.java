// Stand-in for Readium's LocatorText (not served here): the found text with a few words before and after it.
package org.readium.r2.shared;

public class LocatorText {
    public String after;
    public String before;
    public String highlight;
}
