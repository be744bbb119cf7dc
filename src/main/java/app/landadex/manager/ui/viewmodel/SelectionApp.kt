/*
 * Groups an app's package and display names, data source, bundles and saved selection sets into
 * one value.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.util.AppDataSource

data class SelectionApp(
        val packageName: String,
        val displayName: String,
        val dataSource: AppDataSource,
        val bundles: Map<Int, Set<String>>,
        val sets: List<SavedSelectionSet>
    )
