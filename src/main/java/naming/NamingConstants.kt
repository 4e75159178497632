/*
 * Holds a regex matching any character that is neither a Unicode letter nor a digit.
 */
package naming

object NamingConstants {
    @JvmField
    val UNDERSCORE_PATTERN: Regex = Regex("[^\\p{L}\\p{Digit}]")
}
