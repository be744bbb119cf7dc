/*
 * Pairs a string resource label id with a value and nullable of.
 */
package app.landadex.manager.ui.screen.games

import androidx.annotation.StringRes

data class GameStat(
    @param:StringRes val labelRes: Int,
    val value: Int,
    val of: Int? = null,
)
