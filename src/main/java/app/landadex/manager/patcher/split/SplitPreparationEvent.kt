/*
 * Models a closed, serializable set of four event kinds, and only Merging carries data: an apk
 * name.
 */
package app.landadex.manager.patcher.split

import kotlinx.serialization.Serializable

@Serializable
sealed class SplitPreparationEvent {
    /**
     * Each subclass needs its own annotation so the sealed hierarchy can serialize it
     * polymorphically.
     */
    @Serializable
    data class Merging(
        val apkName: String
    ) : SplitPreparationEvent()

    @Serializable
    data object Extracting : SplitPreparationEvent()

    @Serializable
    data object Finalizing : SplitPreparationEvent()

    @Serializable
    data object Writing : SplitPreparationEvent()
}
