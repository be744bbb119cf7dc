/*
 * Re-invokes DecodeUtils.HomeAdaptiveContent with arguments captured when the object was built, so
 * the same call can be rerun later with a new composer. The arguments are passed through in the
 * constructor's order: window size, title, three click handlers, three optional app and
 * package-info slots, the selection callback, the other-apps switch, the more handler, the loading
 * flag and the modifier.
 */
package app.pelbetix.manager.ui.component.landadex.home

import android.content.pm.PackageInfo
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.pelbetix.manager.data.room.apps.installed.InstalledApp
import app.pelbetix.manager.ui.component.landadex.shared.WindowSize
import coil.decode.DecodeUtils
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class HomeAdaptiveContentLambda(val windowSize: WindowSize, val title: String, val onFirst: Function0<Unit>, val onSecond: Function0<Unit>, val onThird: Function0<Unit>, val app1: InstalledApp?, val app2: InstalledApp?, val app3: InstalledApp?, val info1: PackageInfo?, val info2: PackageInfo?, val info3: PackageInfo?, val onAppSelected: Function1<Any?, Unit>, val showOtherApps: Boolean, val onMore: Function0<Unit>, val isLoading: Boolean, val modifier: Modifier, val changedFlags: Int, val changedFlags1: Int) : Function2<Composer, Int, Unit> {

    public override fun invoke(composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        // The incoming changed value is not used. Or-ing 1 sets bit 0 of the first flag word,
        // which Compose reads as a forced call. The second word, covering the later parameters,
        // only goes through updateChangedFlags.
        val updateChangedFlags = updateChangedFlags(changedFlags or 1)
        val updateChangedFlags1 = updateChangedFlags(changedFlags1)
        DecodeUtils.HomeAdaptiveContent(windowSize, title, onFirst, onSecond, onThird, app1, app2, app3, info1, info2, info3, onAppSelected, showOtherApps, onMore, isLoading, modifier, impl, updateChangedFlags, updateChangedFlags1)
    }

}
