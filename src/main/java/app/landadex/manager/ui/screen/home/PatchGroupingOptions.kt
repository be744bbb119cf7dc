/*
 * Carries a single grouping setting, the title string universalTitle.
 */
package app.landadex.manager.ui.screen.home

internal data class PatchGroupingOptions(val universalTitle: String)
