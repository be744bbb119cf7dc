/*
 * Wraps a single HomeAppCategory reference, which may be null when no category is given.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.domain.manager.HomeAppCategory

data class CategoryNameRequest(
    val category: HomeAppCategory?
)
