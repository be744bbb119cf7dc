package app.pelbetix.manager.ui.component.landadex.home

import app.pelbetix.manager.data.room.apps.installed.InstalledApp
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

/**
 * Binds a selection callback to one installed app. Kind 0 passes the app itself, which may be
 * null, and kind 1 passes its originalPackageName.
 */
class HomeSectionsLayoutAppCardWithLoadingLambda(val onSelect: Function1<Any?, Unit>, val installedApp: InstalledApp?, val kind: Int) : Function0<Unit> {

    public override fun invoke() {
        when (kind) {
            0 -> {
                onSelect.invoke(installedApp)
            }
            else -> {
                // Kind 1 needs a non-null installedApp; a null one makes the !! throw
                // NullPointerException.
                onSelect.invoke(installedApp!!.originalPackageName)
            }
        }
    }

}
