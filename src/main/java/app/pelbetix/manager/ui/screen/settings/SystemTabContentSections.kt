/*
 * Builds system settings content in Compose. SystemTabContentSections dispatches on classId: 0
 * shows three rows counting original APKs, patched APKs and grouped patch selections; 1 shows a
 * confirm/cancel button row; any other value lays out the app icon grid. Its two MutableState
 * fields are the only state it shares with callers. Branch 0's clicks write into them through
 * SystemTabContentLambda, and the grid reads the first as the selected icon. The selections count
 * comes from countGroupedSelections, launched from a LaunchedEffect that restarts whenever either
 * set of saved packages changes.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.material3.`TooltipKt$$ExternalSyntheticLambda8`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.`ComposerImpl$$ExternalSyntheticLambda0`
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.DpKt
import androidx.datastore.preferences.protobuf.Utf8
import androidx.room.util.`CursorUtil$$ExternalSyntheticOutline0`
import androidx.sqlite.SQLite
import androidx.tracing.Trace
import app.landadex.manager.R
import app.pelbetix.manager.domain.manager.AppIconManager
import app.pelbetix.manager.domain.repository.InstalledAppRepository
import app.pelbetix.manager.domain.repository.OriginalApkRepository
import app.pelbetix.manager.domain.repository.PatchOptionsRepository
import app.pelbetix.manager.domain.repository.PatchSelectionRepository
import app.pelbetix.manager.ui.screen.home.`ExpertModeDialogKt$TextInputOption$1$2`
import app.pelbetix.manager.ui.screen.home.`SourceManagementDialogsKt$AddBundleDialog$2$1$1`
import app.pelbetix.manager.util.UtilKt
import com.beust.jcommander.FuzzyMap
import io.ktor.util.TextKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.compose.KoinApplicationKt

// Counts the packages with saved selections or options, grouped by their original package.
private suspend fun countGroupedSelections(
    packagesWithSelection: MutableState<*>,
    packagesWithOptions: MutableState<*>,
    groupedSelectionsCount: ParcelableSnapshotMutableIntState,
    installedAppRepository: InstalledAppRepository
) {
    // Plus on two sets yields their union, so a package with both saved selections and saved
    // options counts once: {a, b} and {b, c} give {a, b, c}. Both states must hold Sets, or the
    // casts throw.
    val allPackages = (packagesWithSelection.value as Set<Any?>) + (packagesWithOptions.value as Set<Any?>)
    // An empty union resets the count to 0 without switching dispatchers or calling the
    // repository.
    if (allPackages.isEmpty()) {
        groupedSelectionsCount.intValue = 0
    } else {
        // Grouping runs on Dispatchers.IO with the installed app repository. The count becomes the
        // number of keys in the returned map, so three packages that fall into two groups give 2.
        withContext(Dispatchers.IO) {
            val grouped = FuzzyMap.groupPackagesByOriginal(allPackages, installedAppRepository)
            groupedSelectionsCount.intValue = (grouped as Map<*, *>).size
        }
    }
}

/**
 * The field names fit only branch 0. Branch 1 passes both states to its confirm action, and the
 * grid branch reads the first as the selected AppIcon and gives both to each card's click lambda.
 * classId is unrestricted: anything other than 0 or 1 draws the grid.
 */
class SystemTabContentSections(
    private val showApkManagementDialog: MutableState<Any?>,
    private val showPatchSelectionDialog: MutableState<Any?>,
    private val classId: Int
) : Function2<Any?, Any?, Any> {
    /**
     * Every branch returns Unit. Each one skips, reusing its previous output, when the low two
     * flag bits are 2 and the composer reports skipping.
     */
    override fun invoke(composer: Any?, flags: Any?): Any {
        val empty = Composer.Companion.Empty
        return when (classId) {
            0 -> {
                composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Column with top arrangement holding three rich items separated by dividers:
                    // original APKs, patched APKs, then patch selections.
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Companion.Start, composer, 0)
                    val compoundHashKey = composer.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    val materializeModifier = AbsoluteAlignment.materializeModifier(composer, Modifier.Companion)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, compoundHashKey, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materializeModifier, ComposeUiNode.Companion.SetModifier)
                    // Resolves OriginalApkRepository by class from the current Koin scope. The
                    // three groups opened here are closed by the three end calls that follow and
                    // must stay paired in this order to keep the slot table aligned.
                    composer.startReplaceableGroup(414512006)
                    val currentKoinScope = KoinApplicationKt.currentKoinScope(composer)
                    composer.startReplaceableGroup(1274527078)
                    composer.end(false)
                    composer.startReplaceableGroup(511388516)
                    val changed = composer.changed(null) or composer.changed(currentKoinScope)
                    var rememberedValue = composer.rememberedValue()
                    if (changed || rememberedValue == empty) {
                        rememberedValue = `CursorUtil$$ExternalSyntheticOutline0`.m(OriginalApkRepository::class.java, currentKoinScope, null, null, composer)
                    }
                    composer.end(false)
                    composer.end(false)
                    // The APK list flow is collected with lifecycle awareness, starting from an
                    // empty list. The row therefore shows 0 until the first emission, and only the
                    // list size is kept.
                    val size = (DpKt.collectAsStateWithLifecycle((rememberedValue as OriginalApkRepository).getAll(), emptyList<Any>(), composer, 48).value as List<*>).size
                    val stringResource = TextKt.stringResource(R.string.settings_system_original_apks_title, composer)
                    val stringResource2 = TextKt.stringResource(R.string.settings_system_original_apks_description, composer)
                    composer.startReplaceGroup(-1736953605)
                    var rememberedValue2 = composer.rememberedValue()
                    if (rememberedValue2 == empty) {
                        // The click lambda is remembered with no keys, so it keeps the
                        // showApkManagementDialog instance seen on first composition. Code 13
                        // writes ApkManagementType.ORIGINAL into it.
                        rememberedValue2 = SystemTabContentLambda(showApkManagementDialog, 13)
                        composer.updateRememberedValue(rememberedValue2)
                    }
                    rememberedValue2 = rememberedValue2 as Function0<Unit>
                    composer.end(false)
                    // The count reaches the item through a remembered composable lambda, so a new
                    // size updates the trailing content while the lambda object stays the same.
                    SQLite.RichSettingsItem(
                        rememberedValue2,
                        null,
                        false,
                        `ComposableSingletons$SystemTabContentKt`.lambda_7,
                        stringResource,
                        stringResource2,
                        Thread_jvmKt.rememberComposableLambda(1842653297, `ExpertModeDialogKt$TextInputOption$1$2`(size, 1), composer),
                        composer,
                        1575942,
                        6
                    )
                    SQLite.LandadexSettingsDivider(null, false, composer, 0, 3)
                    composer.startReplaceableGroup(414512006)
                    val currentKoinScope2 = KoinApplicationKt.currentKoinScope(composer)
                    composer.startReplaceableGroup(1274527078)
                    composer.end(false)
                    composer.startReplaceableGroup(511388516)
                    val changed2 = composer.changed(null) or composer.changed(currentKoinScope2)
                    var rememberedValue3 = composer.rememberedValue()
                    if (changed2 || rememberedValue3 == empty) {
                        rememberedValue3 = `CursorUtil$$ExternalSyntheticOutline0`.m(InstalledAppRepository::class.java, currentKoinScope2, null, null, composer)
                    }
                    composer.end(false)
                    composer.end(false)
                    val installedAppRepository = rememberedValue3 as InstalledAppRepository
                    // The same lookup-and-collect pattern gives the installed app count. The
                    // repository instance is also reused below by the grouping effect.
                    val size2 = (DpKt.collectAsStateWithLifecycle(installedAppRepository.getAll(), emptyList<Any>(), composer, 48).value as List<*>).size
                    val stringResource3 = TextKt.stringResource(R.string.settings_system_patched_apks_title, composer)
                    val stringResource4 = TextKt.stringResource(R.string.settings_system_patched_apks_description, composer)
                    composer.startReplaceGroup(-1736904582)
                    var rememberedValue4 = composer.rememberedValue()
                    if (rememberedValue4 == empty) {
                        // Code 14 writes ApkManagementType.PATCHED into the same state, again
                        // captured only on first composition.
                        rememberedValue4 = SystemTabContentLambda(showApkManagementDialog, 14)
                        composer.updateRememberedValue(rememberedValue4)
                    }
                    rememberedValue4 = rememberedValue4 as Function0<Unit>
                    composer.end(false)
                    SQLite.RichSettingsItem(
                        rememberedValue4,
                        null,
                        false,
                        `ComposableSingletons$SystemTabContentKt`.lambda_8,
                        stringResource3,
                        stringResource4,
                        Thread_jvmKt.rememberComposableLambda(461255400, `ExpertModeDialogKt$TextInputOption$1$2`(size2, 2), composer),
                        composer,
                        1575942,
                        6
                    )
                    SQLite.LandadexSettingsDivider(null, false, composer, 0, 3)
                    composer.startReplaceableGroup(414512006)
                    val currentKoinScope3 = KoinApplicationKt.currentKoinScope(composer)
                    composer.startReplaceableGroup(1274527078)
                    composer.end(false)
                    composer.startReplaceableGroup(511388516)
                    val changed3 = composer.changed(null) or composer.changed(currentKoinScope3)
                    var rememberedValue5 = composer.rememberedValue()
                    if (changed3 || rememberedValue5 == empty) {
                        rememberedValue5 = `CursorUtil$$ExternalSyntheticOutline0`.m(PatchSelectionRepository::class.java, currentKoinScope3, null, null, composer)
                    }
                    composer.end(false)
                    composer.end(false)
                    // The selection and options repositories are resolved the same way. Each
                    // supplies a flow of package sets collected with an empty-set default.
                    val patchSelectionRepository = rememberedValue5 as PatchSelectionRepository
                    composer.startReplaceableGroup(414512006)
                    val currentKoinScope4 = KoinApplicationKt.currentKoinScope(composer)
                    composer.startReplaceableGroup(1274527078)
                    composer.end(false)
                    composer.startReplaceableGroup(511388516)
                    val changed4 = composer.changed(null) or composer.changed(currentKoinScope4)
                    var rememberedValue6 = composer.rememberedValue()
                    if (changed4 || rememberedValue6 == empty) {
                        rememberedValue6 = `CursorUtil$$ExternalSyntheticOutline0`.m(PatchOptionsRepository::class.java, currentKoinScope4, null, null, composer)
                    }
                    composer.end(false)
                    composer.end(false)
                    val packagesWithSelection = DpKt.collectAsStateWithLifecycle(patchSelectionRepository.getPackagesWithSavedSelection(), emptySet<Any>(), composer, 48)
                    val packagesWithOptions = DpKt.collectAsStateWithLifecycle((rememberedValue6 as PatchOptionsRepository).getPackagesWithSavedOptions(), emptySet<Any>(), composer, 48)
                    composer.startReplaceGroup(-1736847580)
                    var rememberedValue7 = composer.rememberedValue()
                    if (rememberedValue7 == empty) {
                        // The grouped count starts at 0 and survives recomposition; only
                        // countGroupedSelections writes it.
                        rememberedValue7 = ParcelableSnapshotMutableIntState(0)
                        composer.updateRememberedValue(rememberedValue7)
                    }
                    val groupedSelectionsCount = rememberedValue7 as ParcelableSnapshotMutableIntState
                    composer.end(false)
                    val value = packagesWithSelection.value as Set<*>
                    val value2 = packagesWithOptions.value as Set<*>
                    composer.startReplaceGroup(-1736843486)
                    // The effect body is remembered against the two state objects and the
                    // repository instance. The effect itself restarts only when the set values
                    // change, which cancels a grouping still running on IO before starting a new
                    // one.
                    val changed5 = composer.changed(packagesWithSelection) or composer.changed(packagesWithOptions) or composer.changedInstance(installedAppRepository)
                    var rememberedValue8 = composer.rememberedValue()
                    if (changed5 || rememberedValue8 == empty) {
                        val effect: suspend CoroutineScope.() -> Unit = {
                            countGroupedSelections(packagesWithSelection, packagesWithOptions, groupedSelectionsCount, installedAppRepository)
                        }
                        rememberedValue8 = effect
                        composer.updateRememberedValue(rememberedValue8)
                    }
                    rememberedValue8 = rememberedValue8 as suspend CoroutineScope.() -> Unit
                    composer.end(false)
                    // Keys are the current set values, not the state objects, so a new emission
                    // with equal contents does not relaunch the count.
                    EffectsKt.LaunchedEffect(value, value2, rememberedValue8, composer)
                    val stringResource5 = TextKt.stringResource(R.string.settings_system_patch_selections_title, composer)
                    val stringResource6 = TextKt.stringResource(R.string.settings_system_patch_selections_description, composer)
                    composer.startReplaceGroup(-1736822522)
                    var rememberedValue9 = composer.rememberedValue()
                    if (rememberedValue9 == empty) {
                        // Code 15 sets showPatchSelectionDialog to true when the row is clicked,
                        // captured on first composition only.
                        rememberedValue9 = SystemTabContentLambda(showPatchSelectionDialog, 15)
                        composer.updateRememberedValue(rememberedValue9)
                    }
                    rememberedValue9 = rememberedValue9 as Function0<Unit>
                    composer.end(false)
                    SQLite.RichSettingsItem(
                        rememberedValue9,
                        null,
                        false,
                        `ComposableSingletons$SystemTabContentKt`.lambda_9,
                        stringResource5,
                        stringResource6,
                        Thread_jvmKt.rememberComposableLambda(-808360791, `SourceManagementDialogsKt$AddBundleDialog$2$1$1`(groupedSelectionsCount, 1), composer),
                        composer,
                        1575942,
                        6
                    )
                    composer.end(true)
                }
                Unit
            }

            1 -> {
                composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Confirm text, warning icon and Cancel text feed one dialog button row.
                    val stringResource = TextKt.stringResource(R.string.confirm, composer)
                    val warningIcon = Utf8.SafeProcessor.getWarning()
                    val stringResource2 = TextKt.stringResource(android.R.string.cancel, composer)
                    composer.startReplaceGroup(-2022631830)
                    // The confirm action captures both states and is rebuilt when either state
                    // object changes.
                    val changed = composer.changed(showApkManagementDialog) or composer.changed(showPatchSelectionDialog)
                    var rememberedValue = composer.rememberedValue()
                    if (changed || rememberedValue == empty) {
                        rememberedValue = `TooltipKt$$ExternalSyntheticLambda8`(showApkManagementDialog, showPatchSelectionDialog, 4)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    rememberedValue = rememberedValue as Function0<Unit>
                    composer.end(false)
                    composer.startReplaceGroup(-2022620756)
                    val changed2 = composer.changed(showPatchSelectionDialog)
                    var rememberedValue2 = composer.rememberedValue()
                    // Code 21 writes false to showPatchSelectionDialog, so Cancel closes that flag
                    // without touching the other state.
                    if (changed2 || rememberedValue2 == empty) {
                        rememberedValue2 = SystemTabContentLambda(showPatchSelectionDialog, 21)
                        composer.updateRememberedValue(rememberedValue2)
                    }
                    rememberedValue2 = rememberedValue2 as Function0<Unit>
                    composer.end(false)
                    UtilKt.LandadexDialogButtonRow(
                        stringResource, rememberedValue, null, stringResource2, rememberedValue2, warningIcon,
                        null, true, false, null, composer, 12582912, 836
                    )
                }
                Unit
            }

            else -> {
                composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Grid column with 8 dp between rows, filling the width, with 16 dp padding on
                    // every side.
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(8f), Alignment.Companion.Start, composer, 6)
                    val compoundHashKey = composer.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    val materializeModifier = AbsoluteAlignment.materializeModifier(composer, SpacerKt.padding_3ABfNKs(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), 16f))
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, compoundHashKey, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materializeModifier, ComposeUiNode.Companion.SetModifier)
                    val icons = AppIconManager.AppIcon.entries
                    // Every AppIcon entry is shown; seven entries would give rows of 3, 3 and 1.
                    composer.startReplaceGroup(1367524672)
                    // Icons are laid out three per row.
                    for (rowIcons in icons.chunked(3)) {
                        // Each row fills the width with 8 dp gaps and top alignment, so cards of
                        // unequal height line up at their tops.
                        val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy_0680j_4(8f), Alignment.Companion.Top, composer, 6)
                        val compoundHashKey2 = composer.compositeKeyHashCode.hashCode()
                        val currentCompositionLocalScope2 = composer.currentCompositionLocalScope()
                        val materializeModifier2 = AbsoluteAlignment.materializeModifier(composer, SizeKt.fillMaxWidth(Modifier.Companion, 1.0f))
                        val constructor2 = ComposeUiNode.Companion.Constructor_2
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor2)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, rowMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composer, currentCompositionLocalScope2, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        Updater.init_impl(composer, compoundHashKey2, ComposeUiNode.Companion.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, materializeModifier2, ComposeUiNode.Companion.SetModifier)
                        composer.startReplaceGroup(-1825252257)
                        for (appIcon in rowIcons) {
                            // A card is selected when the first state holds this exact entry. The
                            // state must contain an AppIcon, since a null or any other value makes
                            // the cast throw.
                            val isSelected = showApkManagementDialog.value as AppIconManager.AppIcon == appIcon

                            composer.startReplaceGroup(-944592722)
                            // The click lambda is keyed on the icon only, so it is built once per
                            // entry and keeps the two state objects captured at that time.
                            val changed = composer.changed(appIcon)
                            var rememberedValue = composer.rememberedValue()
                            if (changed || rememberedValue == Composer.Companion.Empty) {
                                rememberedValue = `ComposerImpl$$ExternalSyntheticLambda0`(appIcon, showApkManagementDialog, showPatchSelectionDialog, 26)
                                composer.updateRememberedValue(rememberedValue)
                            }
                            rememberedValue = rememberedValue as Function0<Unit>
                            composer.end(false)
                            if (!(1.0f > 0.0)) {
                                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                            }
                            // Weight 1 with fill gives each card an equal share of the row: a
                            // third of the width left after the two 8 dp gaps.
                            Trace.AppIconCard(appIcon, isSelected, rememberedValue, LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true), composer, 0)
                        }
                        composer.end(false)
                        composer.startReplaceGroup(-1825236530)
                        // Pad an incomplete last row with weighted spacers.
                        val emptySlots = 3 - rowIcons.size
                        // A final row of one icon gets two weight-1 spacers and a row of two gets
                        // one, keeping every card the same width as those in full rows. Full rows
                        // get none.
                        for (i in 0 until emptySlots) {
                            if (!(1.0f > 0.0)) {
                                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                            }
                            SpacerKt.Spacer(composer, LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true))
                        }
                        composer.end(false)
                        // Closes this row's node; the next chunk opens a fresh row.
                        composer.end(true)
                    }
                    // Closes the replace group wrapping the row loop, then the column node.
                    composer.end(false)
                    composer.end(true)
                }
                Unit
            }
        }
    }

}
