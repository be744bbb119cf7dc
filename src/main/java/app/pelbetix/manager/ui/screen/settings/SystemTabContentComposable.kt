/*
 * Renders six small Compose pieces from one Function2 class: a keystore import/export pair, a
 * save/cancel button row, a single icon button, a patch-options load-error row, a titled row with
 * an icon and a trailing button, and a button column. Each secondary constructor fixes classId and
 * stores its five arguments in the same five generic fields. The field names therefore fit only
 * classId 0, and the other branches cast each field back to the type their own constructor stored.
 * invoke receives the composer and change flags and dispatches on classId. Every branch first
 * tries to skip, then emits layout nodes, and the branches that build click lambdas remember them
 * keyed on the values they capture.
 */
package app.pelbetix.manager.ui.screen.settings

import android.content.Context
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.sqlite.SQLite
import androidx.tracing.Trace
import app.landadex.manager.R
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager
import app.pelbetix.manager.ui.screen.home.`ExpertModeDialogKt$$ExternalSyntheticLambda2`
import app.pelbetix.manager.ui.screen.settings.advanced.`ComposableSingletons$PatchOptionsDialogsKt`
import app.pelbetix.manager.ui.screen.settings.advanced.`ComposableSingletons$PatchOptionsSectionKt`
import app.pelbetix.manager.ui.screen.settings.system.`ComposableSingletons$ApkManagementDialogKt`
import app.pelbetix.manager.ui.screen.shared.LandadexDialogKt
import app.pelbetix.manager.ui.viewmodel.HomeViewModel
import app.pelbetix.manager.ui.viewmodel.ImportExportViewModel
import app.pelbetix.manager.ui.viewmodel.InstallViewModel
import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel
import app.pelbetix.manager.util.`FilePickerUtilsKt$$ExternalSyntheticLambda2`
import app.pelbetix.manager.util.UtilKt
import io.ktor.util.TextKt
import kotlinx.coroutines.CoroutineScope

// Shared composable body; classId selects the content and the five fields hold its captured values.
class SystemTabContentComposable private constructor(
    private val classId: Int,
    private val onExportKeystore: Any,
    private val onImportKeystore: Any,
    private val keystoreUnavailable: Any,
    private val importExportViewModel: Any,
    private val context: Any
) : Function2<Any?, Any?, Any> {
    /**
     * classId 0: the keystore import and export items. The two callbacks land in the fields that
     * share their names, and the view model, context and unavailable text go into
     * importExportViewModel, context and keystoreUnavailable. Branch 0 reads them back under those
     * names.
     */
    constructor(onImportKeystore: () -> Unit, importExportViewModel: ImportExportViewModel, context: Context, keystoreUnavailable: String, onExportKeystore: () -> Unit) : this(
        0,
        onExportKeystore,
        onImportKeystore,
        keystoreUnavailable,
        importExportViewModel,
        context
    )

    /**
     * classId 4 stores its arguments as follows: icon in onExportKeystore, onClick in
     * onImportKeystore, and title, description and details in keystoreUnavailable,
     * importExportViewModel and context. Branch 4 reads them back in exactly that mapping,
     * invoking the icon first and wiring onClick to the trailing button.
     */
    constructor(icon: ComposableLambdaImpl, onClick: () -> Unit, title: String, description: String, details: String) : this(
        4,
        icon,
        onClick,
        title,
        description,
        details
    )

    /**
     * classId 5, served by the else branch, stores secondaryAction, primaryAction,
     * quaternaryAction, state and tertiaryAction in the five fields in declaration order. The
     * arguments are reordered relative to the parameter list, so a new parameter must be placed
     * consistently here and in the casts that read it back.
     */
    constructor(primaryAction: () -> Unit, state: InstallViewModel.InstallerUnavailableState, secondaryAction: () -> Unit, tertiaryAction: () -> Unit, quaternaryAction: () -> Unit) : this(
        5,
        secondaryAction,
        primaryAction,
        quaternaryAction,
        state,
        tertiaryAction
    )

    /**
     * classId 3 stores homeViewModel in onExportKeystore, scope in onImportKeystore, errorMessage
     * in keystoreUnavailable, patchOptionsViewModel in importExportViewModel, and context in
     * context. Branch 3 shows errorMessage as the second line of its error text. It uses the other
     * four only to build the trailing button's click lambda.
     */
    constructor(scope: CoroutineScope, homeViewModel: HomeViewModel, patchOptionsViewModel: PatchOptionsViewModel, context: Context, errorMessage: String) : this(
        3,
        homeViewModel,
        scope,
        errorMessage,
        patchOptionsViewModel,
        context
    )

    /**
     * classId 2 stores manager in onExportKeystore, scope in onImportKeystore, and the three keys
     * in keystoreUnavailable, importExportViewModel and context. Branch 2 uses all five only to
     * build its remembered click lambda, so changing any key rebuilds that lambda on the next
     * composition.
     */
    constructor(scope: CoroutineScope, firstKey: String, manager: PatchOptionsPreferencesManager, secondKey: String, thirdKey: String) : this(
        2,
        manager,
        scope,
        firstKey,
        secondKey,
        thirdKey
    )

    /**
     * classId 1 stores scope in onExportKeystore, onCancel in onImportKeystore, secondState in
     * keystoreUnavailable, onSave in importExportViewModel, and firstState in context. Cancel is
     * wired straight to onCancel, while Save gets a remembered lambda built from the other four
     * values.
     */
    constructor(scope: CoroutineScope, onSave: (Any?, Any?) -> Any, firstState: MutableState<Any?>, secondState: MutableState<Any?>, onCancel: () -> Unit) : this(
        1,
        scope,
        onCancel,
        secondState,
        onSave,
        firstState
    )

    /**
     * Compose calls this with the composer and the packed change flags, and every branch returns
     * Unit. The primary constructor is private, so classId is always one of 0 to 5 as set by the
     * six secondary constructors. Each branch's casts match what its constructor stored; a
     * mismatch would throw ClassCastException.
     */
    override fun invoke(composer: Any?, flags: Any?): Any {
        // These alignments and the Modifier companion are shared by the layout branches 0, 3 and
        // 4.
        val vertical = Alignment.Companion.CenterVertically
        val horizontal = Alignment.Companion.Start
        val companion = Modifier.Companion
        // rememberedValue returns this sentinel for a slot that has never been written. Comparing
        // against it detects the first composition of each remember block.
        val empty = Composer.Companion.Empty
        return when (classId) {
            0 -> {
                composer as ComposerImpl
                // The low two bits of flags equal 2 when the caller reports no changed inputs.
                // Together with composer.skipping, this lets the branch reuse its previous output
                // by jumping to the group end instead of emitting again. The same test opens every
                // branch below.
                if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Column with top arrangement and start alignment, holding the import item, a
                    // divider and the export item in that order.
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, horizontal, composer, 0)
                    val compoundHashKey = composer.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    val materializeModifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    // A layout node is opened before its properties are written. A new node is
                    // created while inserting; otherwise the existing one is reused. The Updater
                    // calls that follow then set the measure policy, composition locals, key hash
                    // and modifier on it. The matching composer.end(true) at the close of the
                    // branch ends this node; dropping it would leave the node group unbalanced.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(
                        composer,
                        columnMeasurePolicy,
                        ComposeUiNode.Companion.SetMeasurePolicy
                    )
                    Updater.set_impl(
                        composer,
                        currentCompositionLocalScope,
                        ComposeUiNode.Companion.SetResolvedCompositionLocals
                    )
                    Updater.init_impl(
                        composer,
                        compoundHashKey,
                        ComposeUiNode.Companion.SetCompositeKeyHash
                    )
                    Updater.reconcile_impl(
                        composer,
                        ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    )
                    Updater.set_impl(
                        composer,
                        materializeModifier,
                        ComposeUiNode.Companion.SetModifier
                    )
                    // The import item calls onImportKeystore directly, without remember, because
                    // the callback is passed through unchanged. Its title and description strings
                    // are looked up on each composition.
                    SQLite.BaseSettingsItem(
                        onImportKeystore as Function0<Unit>,
                        null,
                        false,
                        `ComposableSingletons$SystemTabContentKt`.lambda_2,
                        TextKt.stringResource(R.string.settings_system_import_keystore, composer),
                        TextKt.stringResource(R.string.settings_system_import_keystore_description, composer),
                        null,
                        composer,
                        3072,
                        70
                    )
                    // The divider sits between the two items with its default modifier and
                    // arguments.
                    SQLite.LandadexSettingsDivider(null, false, composer, 0, 3)
                    // The export click lambda is remembered in its own replace group. It is
                    // rebuilt only when the view model or context instance, the unavailable text
                    // or the export callback changes.
                    composer.startReplaceGroup(-1737047363)
                    // The checks are joined with or rather than ||, so every changed call runs on
                    // each composition. Each call reads and updates its own slot; short-circuiting
                    // would skip slots and misalign the ones after it.
                    val changedInstance = composer.changedInstance(importExportViewModel as ImportExportViewModel) or
                            composer.changedInstance(context as Context) or
                            composer.changed(keystoreUnavailable as String) or
                            composer.changed(onExportKeystore as Function0<Unit>)
                    var rememberedValue = composer.rememberedValue()
                    // A rebuild also happens on first composition, when the slot still holds
                    // Composer.Empty. The new lambda is then stored so later compositions can
                    // reuse it.
                    if (changedInstance || rememberedValue == empty) {
                        rememberedValue = `FilePickerUtilsKt$$ExternalSyntheticLambda2`(
                            importExportViewModel as ImportExportViewModel,
                            context as Context,
                            keystoreUnavailable as String,
                            onExportKeystore as Function0<Unit>
                        )
                        composer.updateRememberedValue(rememberedValue)
                    }
                    composer.end(false)
                    // The export item receives the remembered lambda rather than onExportKeystore
                    // itself, so its click goes through the view model, the context and the
                    // unavailable text captured above.
                    SQLite.BaseSettingsItem(
                        rememberedValue as Function0<Unit>,
                        null,
                        false,
                        `ComposableSingletons$SystemTabContentKt`.lambda_3,
                        TextKt.stringResource(R.string.settings_system_export_keystore, composer),
                        TextKt.stringResource(R.string.settings_system_export_keystore_description, composer),
                        null,
                        composer,
                        3072,
                        70
                    )
                    // Closes the column node opened at the top of this branch.
                    composer.end(true)
                }
                Unit
            }

            1 -> {
                composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The Save and Cancel labels and the save icon are gathered first, then handed
                    // to one dialog button row together with the two actions.
                    val stringResource = TextKt.stringResource(R.string.save, composer)
                    val saveIcon = Trace.getSave()
                    val stringResource2 = TextKt.stringResource(android.R.string.cancel, composer)
                    composer.startReplaceGroup(-2022767340)
                    // The Save lambda captures the scope, onSave and both states. The scope is
                    // compared by instance and the other three by equality, so a new scope object
                    // or any changed value rebuilds it.
                    val changedInstance2 = composer.changedInstance(onExportKeystore as CoroutineScope) or
                            composer.changed(importExportViewModel as Function2<*, *, *>) or
                            composer.changed(context as MutableState<*>) or
                            composer.changed(keystoreUnavailable as MutableState<*>)
                    var rememberedValue2 = composer.rememberedValue()
                    if (changedInstance2 || rememberedValue2 == empty) {
                        rememberedValue2 = `FilePickerUtilsKt$$ExternalSyntheticLambda2`(
                            6,
                            onExportKeystore,
                            importExportViewModel,
                            context,
                            keystoreUnavailable
                        )
                        composer.updateRememberedValue(rememberedValue2)
                    }
                    composer.end(false)
                    // Save text and its remembered lambda come first, then Cancel text with
                    // onCancel, then the save icon. The remaining arguments are left null or
                    // false.
                    UtilKt.LandadexDialogButtonRow(
                        stringResource,
                        rememberedValue2 as Function0<Unit>,
                        null,
                        stringResource2,
                        onImportKeystore as Function0<Unit>,
                        saveIcon,
                        null,
                        false,
                        false,
                        null,
                        composer,
                        0,
                        964
                    )
                }
                Unit
            }

            2 -> {
                composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // One icon button whose click lambda captures the scope, the manager and the
                    // three keys stored for classId 2. Scope and manager are compared by instance
                    // and the keys by equality, and any change rebuilds the lambda.
                    composer.startReplaceGroup(2065339681)
                    val changedInstance3 = composer.changedInstance(onImportKeystore as CoroutineScope) or
                            composer.changed(keystoreUnavailable as String) or
                            composer.changedInstance(onExportKeystore as PatchOptionsPreferencesManager) or
                            composer.changed(importExportViewModel as String) or
                            composer.changed(context as String)
                    var rememberedValue3 = composer.rememberedValue()
                    if (changedInstance3 || rememberedValue3 == empty) {
                        rememberedValue3 = `ExpertModeDialogKt$$ExternalSyntheticLambda2`(
                            onImportKeystore as CoroutineScope,
                            keystoreUnavailable as String,
                            onExportKeystore as PatchOptionsPreferencesManager,
                            importExportViewModel as String,
                            context as String,
                            2
                        )
                        composer.updateRememberedValue(rememberedValue3)
                    }
                    composer.end(false)
                    // The icon comes from a shared composable singleton and the remembered lambda
                    // becomes onClick. The remaining slots stay null or false.
                    CardKt.IconButton(
                        1572864,
                        null,
                        composer,
                        `ComposableSingletons$PatchOptionsDialogsKt`.lambda_1,
                        null,
                        null,
                        rememberedValue3 as Function0<Unit>,
                        false
                    )
                }
                Unit
            }

            3 -> {
                composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Error row with 12 dp gaps between children, vertically centred, and 12 dp
                    // padding on every side. It holds the error icon, a weighted text column and a
                    // trailing icon button, in that order.
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy_0680j_4(12f), vertical, composer, 54)
                    val compoundHashKey = composer.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    val materializeModifier = AbsoluteAlignment.materializeModifier(composer, SpacerKt.padding_3ABfNKs(companion, 12f))
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(
                        composer,
                        rowMeasurePolicy,
                        ComposeUiNode.Companion.SetMeasurePolicy
                    )
                    Updater.set_impl(
                        composer,
                        currentCompositionLocalScope,
                        ComposeUiNode.Companion.SetResolvedCompositionLocals
                    )
                    Updater.init_impl(
                        composer,
                        compoundHashKey,
                        ComposeUiNode.Companion.SetCompositeKeyHash
                    )
                    Updater.reconcile_impl(
                        composer,
                        ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    )
                    Updater.set_impl(
                        composer,
                        materializeModifier,
                        ComposeUiNode.Companion.SetModifier
                    )
                    // The outlined error icon is built on first use and cached.
                    var errorIcon: ImageVector? = Trace._error
                    // On a cache miss the vector is drawn once. Later compositions take the stored
                    // icon and skip all of this path building.
                    if (errorIcon == null) {
                        // Builder arguments give the name Outlined.Error, a 24 by 24 default size
                        // and a 24 by 24 viewport, so path coordinates below are in viewport
                        // units.
                        val builder = ImageVector.Builder("Outlined.Error", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = SolidColor(Color.Black)
                        // Starting at (12,2), the curves pass through (2,12), (12,22) and (22,12)
                        // and return to the start. Each reflective curve mirrors the previous
                        // control point, tracing a circle of radius 10 around (12,12).
                        val path = `Scale$$ExternalSyntheticOutline0`.m(12.0f, 2.0f)
                        path.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                        path.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
                        path.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
                        path.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
                        path.close()
                        // A 2 by 2 square spanning x 11 to 13 and y 15 to 17.
                        path.moveTo(13.0f, 17.0f)
                        path.horizontalLineToRelative(-2.0f)
                        path.verticalLineToRelative(-2.0f)
                        path.horizontalLineToRelative(2.0f)
                        path.verticalLineToRelative(2.0f)
                        path.close()
                        // A 2 by 6 bar spanning x 11 to 13 and y 7 to 13, above the square.
                        path.moveTo(13.0f, 13.0f)
                        path.horizontalLineToRelative(-2.0f)
                        path.lineTo(11.0f, 7.0f)
                        path.horizontalLineToRelative(2.0f)
                        path.verticalLineToRelative(6.0f)
                        path.close()
                        // The path is filled black; the Icon call below tints it with the theme's
                        // error colour.
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.namesAndValues, fill, 1.0f, 2, 1.0f)
                        errorIcon = builder.build()
                        // The built vector is written back so every later composition finds it
                        // non-null.
                        Trace._error = errorIcon
                    }
                    // The icon is 20 dp square, has no content description, and is tinted with the
                    // error colour read from LocalColorScheme on each composition.
                    IconKt.Icon_ww6aTOc(
                        errorIcon,
                        null,
                        SizeKt.size_3ABfNKs(companion, 20f),
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error,
                        composer,
                        432,
                        0
                    )
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // The text column holds two lines stacked from the top.
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, horizontal, composer, 0)
                    val compoundHashKey2 = composer.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalScope2 = composer.currentCompositionLocalScope()
                    // Weight 1 with fill makes the column take all row width left after the icon,
                    // the button and the two 12 dp gaps. This pushes the button to the end of the
                    // row.
                    val materializeModifier2 = AbsoluteAlignment.materializeModifier(
                        composer, LayoutWeightElement(
                            1.0f.coerceAtMost(Float.MAX_VALUE),
                            true
                        )
                    )
                    // The column is a second node opened inside the row. Its properties are set
                    // the same way, and it is closed before the button is emitted.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(
                        composer,
                        columnMeasurePolicy,
                        ComposeUiNode.Companion.SetMeasurePolicy
                    )
                    Updater.set_impl(
                        composer,
                        currentCompositionLocalScope2,
                        ComposeUiNode.Companion.SetResolvedCompositionLocals
                    )
                    Updater.init_impl(
                        composer,
                        compoundHashKey2,
                        ComposeUiNode.Companion.SetCompositeKeyHash
                    )
                    Updater.reconcile_impl(
                        composer,
                        ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    )
                    Updater.set_impl(
                        composer,
                        materializeModifier2,
                        ComposeUiNode.Companion.SetModifier
                    )
                    // First line: the fixed load-error message in the error colour, using
                    // bodyMedium.
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        TextKt.stringResource(R.string.settings_advanced_patch_options_load_error, composer),
                        null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error,
                        0,
                        null,
                        null,
                        null,
                        0,
                        null,
                        0,
                        0,
                        false,
                        0,
                        0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium,
                        composer,
                        0,
                        0,
                        131066
                    )
                    // Second line: the error text passed to the classId 3 constructor, in
                    // onSurfaceVariant, using bodySmall.
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        keystoreUnavailable as String,
                        null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                        0,
                        null,
                        null,
                        null,
                        0,
                        null,
                        0,
                        0,
                        false,
                        0,
                        0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall,
                        composer,
                        0,
                        0,
                        131066
                    )
                    // Ends the column node, so the button that follows becomes the row's last
                    // child.
                    composer.end(true)
                    composer.startReplaceGroup(1817364213)
                    // The button lambda captures the scope, the home view model, the patch options
                    // view model and the context, all compared by instance. A new instance of any
                    // of them rebuilds the lambda.
                    val changedInstance4 = composer.changedInstance(onImportKeystore as CoroutineScope) or
                            composer.changedInstance(onExportKeystore as HomeViewModel) or
                            composer.changedInstance(importExportViewModel as PatchOptionsViewModel) or
                            composer.changedInstance(context as Context)
                    var rememberedValue4 = composer.rememberedValue()
                    if (changedInstance4 || rememberedValue4 == empty) {
                        rememberedValue4 = `FilePickerUtilsKt$$ExternalSyntheticLambda2`(9, onImportKeystore, onExportKeystore, importExportViewModel, context)
                        composer.updateRememberedValue(rememberedValue4)
                    }
                    composer.end(false)
                    // The trailing button uses another shared singleton as its icon and the
                    // remembered lambda as onClick.
                    CardKt.IconButton(
                        1572864,
                        null,
                        composer,
                        `ComposableSingletons$PatchOptionsSectionKt`.lambda_2,
                        null,
                        null,
                        rememberedValue4 as Function0<Unit>,
                        false
                    )
                    // Closes the row node opened at the top of this branch.
                    composer.end(true)
                }
                Unit
            }

            4 -> {
                composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A full-width row with 12 dp padding and 12 dp gaps, vertically centred. The
                    // icon composable runs first inside the row, then comes a weighted column of
                    // three texts, then a trailing icon button.
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(12f),
                        vertical,
                        composer,
                        54
                    )
                    val compoundHashKey = composer.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    // fillMaxWidth is applied before padding, so the 12 dp inset is taken out of
                    // the full width rather than added to it.
                    val materializeModifier = AbsoluteAlignment.materializeModifier(
                        composer,
                        SpacerKt.padding_3ABfNKs(
                            SizeKt.fillMaxWidth(companion, 1.0f),
                            12f
                        )
                    )
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(
                        composer,
                        rowMeasurePolicy,
                        ComposeUiNode.Companion.SetMeasurePolicy
                    )
                    Updater.set_impl(
                        composer,
                        currentCompositionLocalScope,
                        ComposeUiNode.Companion.SetResolvedCompositionLocals
                    )
                    Updater.init_impl(
                        composer,
                        compoundHashKey,
                        ComposeUiNode.Companion.SetCompositeKeyHash
                    )
                    Updater.reconcile_impl(
                        composer,
                        ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    )
                    Updater.set_impl(
                        composer,
                        materializeModifier,
                        ComposeUiNode.Companion.SetModifier
                    )
                    (onExportKeystore as ComposableLambdaImpl).invoke(composer, 0)
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // The column carries the same weight 1 with fill as in branch 3, so it
                    // occupies the space between the icon and the button.
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, horizontal, composer, 0)
                    val compoundHashKey2 = composer.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalScope2 = composer.currentCompositionLocalScope()
                    val materializeModifier2 = AbsoluteAlignment.materializeModifier(
                        composer, LayoutWeightElement(
                            1.0f.coerceAtMost(
                                Float.MAX_VALUE
                            ), true
                        )
                    )
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(
                        composer,
                        columnMeasurePolicy,
                        ComposeUiNode.Companion.SetMeasurePolicy
                    )
                    Updater.set_impl(
                        composer,
                        currentCompositionLocalScope2,
                        ComposeUiNode.Companion.SetResolvedCompositionLocals
                    )
                    Updater.init_impl(
                        composer,
                        compoundHashKey2,
                        ComposeUiNode.Companion.SetCompositeKeyHash
                    )
                    Updater.reconcile_impl(
                        composer,
                        ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    )
                    Updater.set_impl(
                        composer,
                        materializeModifier2,
                        ComposeUiNode.Companion.SetModifier
                    )
                    // Title in medium weight, using bodyLarge and the dialog text colour read from
                    // LocalDialogTextColor.
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        keystoreUnavailable as String,
                        null,
                        (composer.consume(LandadexDialogKt.LocalDialogTextColor) as Color).value,
                        0,
                        null,
                        FontWeight.Medium,
                        null,
                        0,
                        null,
                        0,
                        0,
                        false,
                        0,
                        0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).bodyLarge,
                        composer,
                        1572864,
                        0,
                        131002
                    )
                    // The description and, below it, the details both use
                    // LocalDialogSecondaryTextColor and bodySmall, differing only in the text
                    // stored for them.
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        importExportViewModel as String,
                        null,
                        (composer.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value,
                        0,
                        null,
                        null,
                        null,
                        0,
                        null,
                        0,
                        0,
                        false,
                        0,
                        0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall,
                        composer,
                        0,
                        0,
                        131066
                    )
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        context as String,
                        null,
                        (composer.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value,
                        0,
                        null,
                        null,
                        null,
                        0,
                        null,
                        0,
                        0,
                        false,
                        0,
                        0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall,
                        composer,
                        0,
                        0,
                        131066
                    )
                    // Ends the column; the icon button after it is the row's last child.
                    composer.end(true)
                    // The trailing button is wired to the onClick given to the classId 4
                    // constructor, passed through without remember.
                    CardKt.IconButton(
                        1572864,
                        null,
                        composer,
                        `ComposableSingletons$ApkManagementDialogKt`.lambda_1,
                        null,
                        null,
                        onImportKeystore as Function0<Unit>,
                        false
                    )
                    // Closes the row node opened at the top of this branch.
                    composer.end(true)
                }
                Unit
            }

            else -> {
                composer as ComposerImpl
                if (((flags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Each field is cast back to the type the classId 5 constructor stored in it.
                    // The state sits in importExportViewModel, and the four actions are spread
                    // over the other fields in that constructor's order.
                    val stateArg: Any = importExportViewModel
                    val state = stateArg as InstallViewModel.InstallerUnavailableState
                    val tertiaryArg: Any = context
                    val tertiaryAction = tertiaryArg as Function0<Unit>
                    val quaternaryArg: Any = keystoreUnavailable
                    val quaternaryAction = quaternaryArg as Function0<Unit>
                    val primaryArg: Any = onImportKeystore
                    val primaryAction = primaryArg as Function0<Unit>
                    val secondaryArg: Any = onExportKeystore
                    val secondaryAction = secondaryArg as Function0<Unit>
                    // The button column's content is a composable lambda remembered under a fixed
                    // key and built from the state and the four actions. rememberComposableLambda
                    // keeps one lambda object across recompositions and refreshes what it
                    // captured.
                    UtilKt.LandadexDialogButtonColumn(
                        null,
                        Thread_jvmKt.rememberComposableLambda(
                            1315057668,
                            `AppearanceTabContentKt$AppearanceTabContent$3`(
                                primaryAction,
                                state,
                                secondaryAction,
                                tertiaryAction,
                                quaternaryAction,
                                3
                            ), composer
                        ),
                        composer,
                        48
                    )
                }
                Unit
            }
        }
    }
}
