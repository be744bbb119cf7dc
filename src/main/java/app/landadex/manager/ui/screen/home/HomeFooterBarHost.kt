/*
 * Holds optional footer content in Compose state; readers recompose whenever it is reassigned.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class HomeFooterBarHost {
    var content by mutableStateOf<HomeFooterBarContent?>(null)
}
