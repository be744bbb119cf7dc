package app.landadex.manager.patcher.host

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Commands the manager sends to a worker, one JSON line each.
 * [Preload] names the bundles to load; [Run] names the file holding the request to run.
 */
@Serializable
sealed interface HostCommand {
    @Serializable
    @SerialName("preload")
    data class Preload(val bundles: List<String>) : HostCommand

    @Serializable
    @SerialName("run")
    data class Run(val requestFile: String) : HostCommand

    companion object {
        /**
         * Goes through the sealed serializer, so each line carries the "preload" or "run" name
         * that decode uses to pick the subclass.
         */
        fun encode(command: HostCommand): String =
            Json.encodeToString(serializer(), command)

        fun decode(line: String): HostCommand =
            Json.decodeFromString(serializer(), line)
    }
}
