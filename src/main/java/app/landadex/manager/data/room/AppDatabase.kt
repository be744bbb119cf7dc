package app.landadex.manager.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.landadex.manager.data.room.apk.ApkSignature
import app.landadex.manager.data.room.apk.ApkSignatureDao
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.data.room.apps.installed.InstalledAppDao
import app.landadex.manager.data.room.apps.original.OriginalApk
import app.landadex.manager.data.room.apps.original.OriginalApkDao
import app.landadex.manager.data.room.bundles.PatchBundleDao
import app.landadex.manager.data.room.bundles.PatchBundleEntity
import app.landadex.manager.data.room.options.Option
import app.landadex.manager.data.room.options.OptionDao
import app.landadex.manager.data.room.selection.AppSourceMute
import app.landadex.manager.data.room.selection.SeenPatch
import app.landadex.manager.data.room.selection.SelectedPatch
import app.landadex.manager.data.room.selection.SelectionDao
import app.landadex.manager.data.room.selection.SelectionSet
import app.landadex.manager.data.room.selection.SelectionSetDao
import app.landadex.manager.data.room.selection.SelectionSetOption
import app.landadex.manager.data.room.selection.SelectionSetPatch
import app.landadex.manager.data.room.selection.SourceAppList
import app.landadex.manager.data.room.selection.SourceMuteDao
import kotlin.random.Random

/** The app's database; Room builds it from [AppDatabase_Impl]. */
@Database(
    entities = [
        PatchBundleEntity::class,
        SelectedPatch::class,
        SeenPatch::class,
        AppSourceMute::class,
        SourceAppList::class,
        SelectionSet::class,
        SelectionSetPatch::class,
        SelectionSetOption::class,
        InstalledApp::class,
        Option::class,
        OriginalApk::class,
        ApkSignature::class
    ],
    version = 20
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun patchBundleDao(): PatchBundleDao
    abstract fun selectionDao(): SelectionDao
    abstract fun sourceMuteDao(): SourceMuteDao
    abstract fun selectionSetDao(): SelectionSetDao
    abstract fun installedAppDao(): InstalledAppDao
    abstract fun optionDao(): OptionDao
    abstract fun originalApkDao(): OriginalApkDao
    abstract fun apkSignatureDao(): ApkSignatureDao

    companion object {
        /** A random uid for a new row of a table keyed by `uid`. */
        fun generateUid() = Random.Default.nextInt()
    }
}
