/*
 * Layout direction for the indicator; HORIZONTAL is used when none is set.
 */
package app.indicator;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
