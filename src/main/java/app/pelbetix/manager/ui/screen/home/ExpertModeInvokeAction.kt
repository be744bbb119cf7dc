/*
 * Delays calling callback with the stored value until invoked. Every classId takes the same path,
 * so classId has no effect.
 */
package app.pelbetix.manager.ui.screen.home

internal class ExpertModeInvokeAction(
    private val value: String,
    private val classId: Int,
    private val callback: (String) -> Unit,
) : () -> Any? {
    override fun invoke(): Any? = when (classId) {
        0 -> callback(value)
        else -> callback(value)
    }
}
