package app.landadex.manager.notification

/**
 * Content for the ongoing patching notification.
 *
 * Use [patchProgress] for patching progress (current, total); null for indeterminate spinner.
 * Use [live] to opt into the Android 16 Live Update path (ProgressStyle + shortCriticalText chip).
 */
data class OngoingContent(
    val title: CharSequence,
    val text: CharSequence? = null,
    // Opt into the Android 16 Live Update path (ProgressStyle + shortCriticalText chip).
    val live: Boolean = false,
    // When set, a determinate progress bar is shown; null = indeterminate spinner.
    val patchProgress: Pair<Int, Int>? = null,
)
