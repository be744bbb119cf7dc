/*
 * Re-invokes DecodeUtils.HomeSectionsLayout with every argument captured at construction. These
 * include the bundle-update flag, status and progress, the apps-loading flag, the title, the
 * manager and update handlers, three app and package-info pairs, the selection and other-apps
 * callbacks, the manager-update switch and handlers, and isCompact. Arguments go through in
 * constructor order, so adding or reordering a constructor parameter means updating the call to
 * match exactly.
 */
package app.pelbetix.manager.ui.component.landadex.home

import android.content.pm.PackageInfo
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import app.pelbetix.manager.data.room.apps.installed.InstalledApp
import app.pelbetix.manager.domain.repository.PatchBundleRepository
import app.pelbetix.manager.ui.viewmodel.BundleUpdateStatus
import coil.decode.DecodeUtils
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class HomeSectionsLayoutLambda(val hasBundleUpdate: Boolean, val bundleUpdateStatus: BundleUpdateStatus, val bundleUpdateProgress: PatchBundleRepository.BundleUpdateProgress?, val installedAppsLoading: Boolean, val onAppsRefresh: Function0<Unit>, val title: String, val onOpenManager: Function0<Unit>, val onCheckUpdates: Function0<Unit>, val onDismissUpdate: Function0<Unit>, val installedApp1: InstalledApp?, val installedApp2: InstalledApp?, val installedApp3: InstalledApp?, val packageInfo1: PackageInfo?, val packageInfo2: PackageInfo?, val packageInfo3: PackageInfo?, val onAppSelected: Function1<Any?, Unit>, val showOtherApps: Boolean, val onOtherAppsClick: Function0<Unit>, val showManagerUpdate: Boolean, val onManagerUpdateClick: Function0<Unit>, val onManagerUpdateDismiss: Function0<Unit>, val isCompact: Boolean, val changedFlags: Int, val changedFlags1: Int) : Function2<Composer, Int, Unit> {

    public override fun invoke(composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        // The composer's own changed value is unused. The first stored flag word gets bit 0 set so
        // the call is forced, and the second word only passes through updateChangedFlags.
        val updateChangedFlags = updateChangedFlags(changedFlags or 1)
        val updateChangedFlags1 = updateChangedFlags(changedFlags1)
        DecodeUtils.HomeSectionsLayout(hasBundleUpdate, bundleUpdateStatus, bundleUpdateProgress, installedAppsLoading, onAppsRefresh, title, onOpenManager, onCheckUpdates, onDismissUpdate, installedApp1, installedApp2, installedApp3, packageInfo1, packageInfo2, packageInfo3, onAppSelected, showOtherApps, onOtherAppsClick, showManagerUpdate, onManagerUpdateClick, onManagerUpdateDismiss, isCompact, impl, updateChangedFlags, updateChangedFlags1)
    }

}
