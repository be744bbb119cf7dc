/*
 * Immutable holder for a chip's label, an optional version and two flags defaulting to false.
 */
package app.pelbetix.manager.ui.screen

data class PatchVersionChipInfo(
    val label: String,
    val version: String? = null,
    val highlighted: Boolean = false,
    val outlined: Boolean = false,
)
