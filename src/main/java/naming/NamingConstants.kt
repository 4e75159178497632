package naming

object NamingConstants {
    /**
     * Matches one character that is neither a letter nor a digit.
     */
    @JvmField
    val UNDERSCORE_PATTERN: re.e_2 = re.e_2("[^\\p{L}\\p{Digit}]")
}
