/*
 * Re-invokes DecodeUtils.HomeMainAppsSection with values captured at construction: the refresh,
 * manage and update handlers, three optional app and package-info pairs, the selection callback,
 * the other-apps switch and the modifier. The call takes two changed words, so both are stored.
 */
package app.pelbetix.manager.ui.component.landadex.home

import android.content.pm.PackageInfo
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.pelbetix.manager.data.room.apps.installed.InstalledApp
import coil.decode.DecodeUtils
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class HomeMainAppsSectionLambda(val onRefresh: Function0<Unit>, val onManage: Function0<Unit>, val onUpdate: Function0<Unit>, val app1: InstalledApp?, val app2: InstalledApp?, val app3: InstalledApp?, val info1: PackageInfo?, val info2: PackageInfo?, val info3: PackageInfo?, val onAppSelected: Function1<Any?, Unit>, val showOtherApps: Boolean, val modifier: Modifier, val changedFlags: Int, val changedFlags1: Int) : Function2<Composer, Int, Unit> {

    public override fun invoke(composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        // The composer-supplied changed value is not consulted. Only the first word gets bit 0
        // set, which forces the call.
        val updateChangedFlags = updateChangedFlags(changedFlags or 1)
        val updateChangedFlags1 = updateChangedFlags(changedFlags1)
        DecodeUtils.HomeMainAppsSection(onRefresh, onManage, onUpdate, app1, app2, app3, info1, info2, info3, onAppSelected, showOtherApps, modifier, impl, updateChangedFlags, updateChangedFlags1)
    }

}
