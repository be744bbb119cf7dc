package app.landadex.manager.ui.model.navigation

import app.landadex.manager.ui.model.SelectedApp

/**
 * The patcher screen: runs the patches on an app and follows the run.
 */
object Patcher {
    /**
     * What a patch run needs: the app, the patches by bundle uid and their options, whether the
     * user picked them by hand (expert mode) rather than the saved selection, the bundles taken
     * into account, the package a repatch targets, whether patches for other versions may run,
     * and whether the result is mounted instead of installed.
     */
    data class ViewModelParams(
        val selectedApp: SelectedApp,
        val selectedPatches: Map<Int, Set<String>>,
        val options: Map<Int, Map<String, Map<String, Any?>>>,
        val selectedByHand: Boolean,
        val enabledBundles: Set<Int>?,
        val targetPackageName: String?,
        val allowIncompatible: Boolean,
        val useMount: Boolean,
    ) : ComplexParameter
}
