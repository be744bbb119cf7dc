package app.landadex.patcher.logging

/**
 * Counts gathered while a phase of patching runs, logged in one line when the phase ends.
 *
 * @param phase The name of the phase, e.g. `Decoding resources`.
 */
class PhaseTimings(
    private val phase: String,
) {
    private val started = System.nanoTime()
    private val counts = LinkedHashMap<String, Long>()

    /** Adds [amount] to the counter [name]. */
    @Synchronized
    fun count(name: String, amount: Int) {
        counts[name] = (counts[name] ?: 0L) + amount
    }

    /** The phase, its duration and its counters, e.g. `Decoding resources: 120ms stored=3 deflated=40`. */
    @Synchronized
    override fun toString() = buildString {
        append(phase).append(": ").append((System.nanoTime() - started) / 1_000_000).append("ms")
        counts.forEach { (name, value) -> append(' ').append(name).append('=').append(value) }
    }

    /** Logs [toString] to [logger]. */
    fun log(logger: Logger) = logger.info(toString())
}
