/*
 * Wraps a flow of package-name sets so that each collector receives them only through
 * PackageChangesFilterCollector.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PackageChangesFilter(private val source: Flow<Set<String>>) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        source.collect(PackageChangesFilterCollector(collector))
    }
}
