/*
 * Delegates forcing an item's version to the batch plan resolver.
 */
package app.landadex.manager.domain.batch

internal class ForceVersion(
    private val planResolver: BatchPlanResolver
) {
    suspend operator fun invoke(item: BatchPatchItem) = planResolver.forceVersion(item)
}
