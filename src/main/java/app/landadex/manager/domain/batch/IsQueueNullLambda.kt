package app.landadex.manager.domain.batch

/** Tells whether the given saved queue is absent. */
class IsQueueNullLambda : suspend (SavedBatchQueue?) -> Boolean {
    /**
     * Only null counts as absent; an empty queue returns false.
     */
    override suspend fun invoke(queue: SavedBatchQueue?): Boolean = queue == null
}
