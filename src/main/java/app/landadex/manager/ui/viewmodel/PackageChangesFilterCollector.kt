/*
 * Forwards a package-name set to the wrapped collector only when it holds at least one name.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class PackageChangesFilterCollector(private val collector: FlowCollector<Set<String>>) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        // Empty sets are dropped without any signal downstream.
        if (value.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
