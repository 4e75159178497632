/*
 * Three visibility settings the indicator options can hold.
 */
package app.indicator;

public enum VisibilityMode {
    On,
    Off,
    Auto
}
