package app.landadex.manager.ui.screen.shared.backgrounds

/**
 * Nanos→millis mapper, same as [FrameNanosToMillis].
 */
internal class FrameMillisMapperB : (Long) -> Long {
    /**
     * The sub-millisecond remainder is dropped, so 33_400_000 ns becomes 33 ms.
     */
    override fun invoke(frameTimeNanos: Long): Long = frameTimeNanos / 1_000_000L
}
