package app.landadex.patcher

/**
 * How a string of the code is compared with the string of a filter.
 */
enum class StringComparisonType {
    EQUALS,
    STARTS_WITH,
    ENDS_WITH,
    CONTAINS;

    /**
     * Whether [string] matches [match] by this comparison: [string] equals, starts with, ends with
     * or contains [match].
     */
    fun compare(string: String, match: String) = when (this) {
        EQUALS -> string == match
        STARTS_WITH -> string.startsWith(match)
        ENDS_WITH -> string.endsWith(match)
        CONTAINS -> string.contains(match)
    }
}
