// Stand-in for Readium's Locations (not served here): where a locator points inside its resource.
package org.readium.r2.shared;

public class Locations {
    public String cfi;
}
