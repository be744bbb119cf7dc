/*
 * Wraps a BatchPlanResolver so that acceptUnverifiedSignature can be passed around as a callable
 * that takes a BatchPatchItem.
 */
package app.landadex.manager.domain.batch

/** Forwards to [BatchPlanResolver.acceptUnverifiedSignature]. */
class AcceptUnverifiedSignatureRef(
    private val receiver: BatchPlanResolver,
) {
    suspend operator fun invoke(item: BatchPatchItem) =
        receiver.acceptUnverifiedSignature(item)
}
