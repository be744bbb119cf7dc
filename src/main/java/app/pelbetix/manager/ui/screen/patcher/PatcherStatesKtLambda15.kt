/*
 * Handles clicks on the install action button by checking flags in priority order. Installed calls
 * onOpen, conflict calls onUninstall with packageName, and anything else calls onInstall.
 */
package app.pelbetix.manager.ui.screen.patcher

class PatcherStatesKtLambda15(
    val isInstalled: Boolean,
    val onOpen: Function0<Any?>,
    val isConflict: Boolean,
    val packageName: String?,
    val usingMountInstall: Boolean,
    val onInstall: Function0<Any?>,
    val onUninstall: Function1<String, Any?>
) : Function0<Any?> {

    override fun invoke(): Any? {
        if (isInstalled) {
            onOpen.invoke()
        } else if (isConflict) {
            val name = packageName
            // With a null packageName, a conflict click does nothing.
            if (name != null) {
                onUninstall.invoke(name)
            }
        } else {
            val mount = usingMountInstall
            val install = onInstall
            // Both branches call onInstall, so usingMountInstall does not change which action
            // runs.
            if (mount) {
                install.invoke()
            } else {
                install.invoke()
            }
        }
        return Unit
    }
}
