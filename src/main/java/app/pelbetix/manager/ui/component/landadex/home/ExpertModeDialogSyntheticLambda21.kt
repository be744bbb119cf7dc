package app.pelbetix.manager.ui.component.landadex.home

/**
 * Passes the captured value to the captured callback; every variant does the same.
 */
class ExpertModeDialogSyntheticLambda21(
    private val value: String,
    private val variant: Int,
    private val callback: (String) -> Any?,
) : () -> Unit {
    /**
     * Every branch makes the same call, so the variant never changes behavior, and the callback's
     * result is dropped.
     */
    override fun invoke() {
        when (variant) {
            0 -> {
                callback.invoke(value)
            }
            1 -> {
                callback.invoke(value)
            }
            2 -> {
                callback.invoke(value)
            }
            else -> {
                callback.invoke(value)
            }
        }
    }
}
