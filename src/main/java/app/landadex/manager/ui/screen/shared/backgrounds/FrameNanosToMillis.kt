/*
 * Converts frame timestamps from nanoseconds to whole milliseconds.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

/**
 * Nanos→millis mapper.
 */
internal class FrameNanosToMillis : (Long) -> Long {
    /**
     * Integer division truncates, so 16_999_999 ns gives 16 ms.
     */
    override fun invoke(frameTimeNanos: Long): Long = frameTimeNanos / 1_000_000L
}
