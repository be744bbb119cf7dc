/*
 * Groups a language's code, two display names and flag text.
 */
package app.landadex.manager.ui.screen.shared

data class LanguageOption(
    val code: String,
    val displayName: String,
    val nativeName: String,
    val flag: String,
)
