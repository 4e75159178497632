/*
 * Lists the three units a length value can be expressed in.
 */
package app.ebook.model

enum class LengthUnit{
    PX,
    DP,
    CSS_PX
    ;
}
