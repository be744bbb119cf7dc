/*
 * Draws one of six Compose slot bodies, chosen by classId, and each body is driven by the two
 * MutableState holders passed in at construction. Each call casts its arguments to a ComposerImpl
 * and an Int change mask. It skips when the mask and composer allow it, and otherwise emits a
 * button, a form or a settings row. Event callbacks are cached in the composition slot table, and
 * most branches rebuild them only when the state holders they capture change. Every group and node
 * the code opens on the composer must be closed in reverse order before the branch returns.
 */
package app.pelbetix.manager.ui.screen

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.`TooltipKt$$ExternalSyntheticLambda3`
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.room.Room
import androidx.room.util.DBUtil
import androidx.sqlite.SQLite

import app.landadex.manager.R
import app.pelbetix.manager.ui.component.bundle.`BundleItemKt$BundleItem$14$$ExternalSyntheticLambda1`
import app.pelbetix.manager.ui.component.landadex.shared.LanguageOption
import app.pelbetix.manager.ui.component.landadex.shared.LanguageRepository
import app.pelbetix.manager.ui.screen.settings.`ComposableSingletons$AdvancedSettingsScreenKt`
import app.pelbetix.manager.ui.screen.settings.`ComposableSingletons$ImportExportSettingsScreenKt`

import coil.size.Dimension

import com.reandroid.arsc.chunk.`ChunkType$EnumUnboxingLocalUtility`

/**
 * Acts as a two-argument composable lambda, and classId fixes which branch invoke runs for the
 * life of the instance. What the two states hold depends on the branch: a String and a Boolean in
 * branch 1, two Strings in branch 4, and a String language code in versionDialogProfile for the
 * final branch.
 */
class PatchProfilesScreenSlots(
    private val versionDialogSaving: MutableState<Any?>,
    private val versionDialogProfile: MutableState<Any?>,
    private val classId: Int,
) : Function2<Any, Any, Any> {
    /**
     * Returns Unit on every path. The Any-typed parameters are cast inside each branch, so a
     * caller passing anything other than a ComposerImpl and a Number fails with a
     * ClassCastException.
     */
    override fun invoke(composerArg: Any, changedArg: Any): Any {
        val companion = `Modifier$Companion`.`$$INSTANCE`
        // This is the sentinel that rememberedValue returns for a slot that has never been
        // written, and it is used below to detect the first composition.
        val empty = `Composer$Companion`.Empty
        when (classId) {
            0 -> {
                val composer = composerArg as ComposerImpl
                val changed = (changedArg as Number).toInt()
                // Skips only when the low two bits of the change mask equal 2 and the composer
                // allows skipping. For example, changed = 2 gives 2 and 3 = 2, so the body is
                // skipped, while changed = 3 gives 3 and the body recomposes.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A replace group wraps the remember step so the slot layout stays stable, and
                    // it must be closed with end(false) before the button is emitted.
                    composer.startReplaceGroup(-861449006)
                    var remembered = composer.rememberedValue()
                    // There is no changed() check here, so the callback built on first composition
                    // stays in this slot for as long as the slot remains in the composition.
                    if (remembered === empty) {
                        remembered = `TooltipKt$$ExternalSyntheticLambda3`(versionDialogSaving, versionDialogProfile, 6)
                        composer.updateRememberedValue(remembered)
                    }
                    val value = remembered as Function0<Unit>
                    composer.end(false)
                    // Emits a text button that runs the cached callback on click and takes its
                    // content from a shared composable in this screen's singletons.
                    CardKt.TextButton(
                        value, null, false, null, null, null, `ComposableSingletons$PatchProfilesScreenKt`.lambda_3, composer, 805306374, 0x01fe,
                    )
                }
                return Unit
            }
            1 -> {
                val composer = composerArg as ComposerImpl
                val changed = (changedArg as Number).toInt()
                // Uses the same skip test as branch 0.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The column places its children 12 dp apart, aligned to the start edge.
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(12), `Alignment$Companion`.Start, composer, 6)
                    val intHash = composer.compositeKeyHashCode.hashCode()
                    val compositionLocalMap = composer.currentCompositionLocalScope()
                    val modifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor_2
                    // Starts a reusable layout node for the column, creating it when inserting and
                    // reusing it otherwise. It is closed by the outer of the two end(true) calls
                    // at the end of this branch.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    // Writes measure policy, composition locals, key hash and modifier into the
                    // node in that order. The setter vals captured here are reused for the row
                    // node below.
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    Updater.set_impl(composer, columnMeasurePolicy, setMeasurePolicy)
                    val setCompositionLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    Updater.set_impl(composer, compositionLocalMap, setCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    Updater.init_impl(composer, intHash, setCompositeKeyHash)
                    val deactivatedNodeAssertion = `ComposeUiNode$Companion`.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(composer, deactivatedNodeAssertion)
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    Updater.set_impl(composer, modifier, setModifier)
                    // The explanatory message uses the theme's bodyMedium style and
                    // onSurfaceVariant colour.
                    val message = DBUtil.stringResource(R.string.patch_profile_version_override_message, composer)
                    val bodyMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    TextKt.Text_Nvy7gAk(
                        message,
                        null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        bodyMedium,
                        composer,
                        0,
                        0,
                        131066,
                    )
                    // Both casts throw if the states hold null or another type, so the owner must
                    // keep versionDialogSaving a String and versionDialogProfile a Boolean while
                    // this branch is shown.
                    val versionInput = versionDialogSaving.value as String
                    // The text field is disabled while the flag is set: a flag value of true gives
                    // inputEnabled = false.
                    val inputEnabled = !(versionDialogProfile.value as Boolean)
                    composer.startReplaceGroup(-431661344)
                    // The non-short-circuit or makes both changed() calls run on every
                    // composition, which keeps the slot reads in the same order each time. If
                    // either holder differs from the last composition, a fresh callback is built.
                    val statesChanged = composer.changed(versionDialogSaving) or composer.changed(versionDialogProfile)
                    var rememberedInput = composer.rememberedValue()
                    if (statesChanged || rememberedInput === empty) {
                        rememberedInput = `DashboardScreenKt$$ExternalSyntheticLambda30`(versionDialogSaving, versionDialogProfile, 2)
                        composer.updateRememberedValue(rememberedInput)
                    }
                    val onVersionChange = rememberedInput as Function1<String, Unit>
                    composer.end(false)
                    // The text field shows versionDialogSaving's text, reports edits through the
                    // cached callback and takes two shared composables from this screen's
                    // singletons.
                    TextFieldKt.TextField(
                        versionInput,
                        onVersionChange,
                        null,
                        inputEnabled,
                        null,
                        `ComposableSingletons$PatchProfilesScreenKt`.lambda_4,
                        `ComposableSingletons$PatchProfilesScreenKt`.lambda_5,
                        null,
                        null,
                        null,
                        true,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        14155776,
                        12582912,
                        8257332,
                    )
                    // An inner row holds the checkbox and its label, 8 dp apart and vertically
                    // centred. It reuses the node constructor and setters captured for the column.
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy_0680j_4(8), `Alignment$Companion`.CenterVertically, composer, 54)
                    val intHash1 = composer.compositeKeyHashCode.hashCode()
                    val compositionLocalMap1 = composer.currentCompositionLocalScope()
                    val modifier1 = AbsoluteAlignment.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowMeasurePolicy, setMeasurePolicy)
                    Updater.set_impl(composer, compositionLocalMap1, setCompositionLocals)
                    `ChunkType$EnumUnboxingLocalUtility`.m(intHash1, composer, setCompositeKeyHash, composer, deactivatedNodeAssertion)
                    Updater.set_impl(composer, modifier1, setModifier)
                    // The checkbox reads the same Boolean that disables the text field above, so
                    // any change to this state updates both controls.
                    val allVersions = versionDialogProfile.value as Boolean
                    composer.startReplaceGroup(1708550435)
                    // The key is only versionDialogProfile, because the checkbox callback is built
                    // from that holder alone.
                    val profileChanged = composer.changed(versionDialogProfile)
                    var rememberedCheck = composer.rememberedValue()
                    if (profileChanged || rememberedCheck === empty) {
                        rememberedCheck = `LandadexHomeScreenKt$$ExternalSyntheticLambda6`(versionDialogProfile, 4)
                        composer.updateRememberedValue(rememberedCheck)
                    }
                    val onAllVersionsChange = rememberedCheck as Function1<Boolean, Unit>
                    composer.end(false)
                    Dimension.HapticCheckbox(
                        allVersions,
                        onAllVersionsChange,
                        null,
                        false,
                        null,
                        null,
                        composer,
                        0,
                        60,
                    )
                    // The label next to the checkbox uses default style arguments, unlike the
                    // message above.
                    TextKt.Text_Nvy7gAk(
                        DBUtil.stringResource(R.string.patch_profile_version_override_all_versions, composer),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        262142,
                    )
                    // Closes the row node and then the column node. Dropping or reordering either
                    // call leaves the composer's group stack unbalanced.
                    composer.end(true)
                    composer.end(true)
                }
                return Unit
            }
            2 -> {
                val composer = composerArg as ComposerImpl
                val changed = (changedArg as Number).toInt()
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The title text for the settings item comes from the export_name_format
                    // resource.
                    val stringResource = DBUtil.stringResource(R.string.export_name_format, composer)
                    // The icon composable is wrapped by rememberComposableLambda under a fixed
                    // key, so one lambda instance survives recomposition. It captures
                    // versionDialogProfile.
                    val icon = Thread_jvmKt.rememberComposableLambda(
                        -64267020,
                        `PatchesSelectorScreenKt$PatchesSelectorScreen$29$3`(versionDialogProfile, 5),
                        composer,
                    )
                    composer.startReplaceGroup(1332823682)
                    // The click callback is built from versionDialogSaving only, so only that
                    // holder is checked.
                    val savingChanged = composer.changed(versionDialogSaving)
                    var remembered = composer.rememberedValue()
                    if (savingChanged || remembered === empty) {
                        remembered = `SelectedAppInfoScreenKt$$ExternalSyntheticLambda8`(versionDialogSaving, 10)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<Unit>
                    composer.end(false)
                    // Emits a settings row with the title, the remembered icon composable and the
                    // cached click handler.
                    Room.ExpressiveSettingsItem(
                        stringResource,
                        null,
                        null,
                        icon,
                        null,
                        null,
                        false,
                        onClick,
                        composer,
                        3072,
                        118,
                    )
                }
                return Unit
            }
            3 -> {
                val composer = composerArg as ComposerImpl
                val changed = (changedArg as Number).toInt()
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The callback comes from the same constructor as branch 0 but with a
                    // different third argument.
                    composer.startReplaceGroup(-1621250896)
                    // Unlike branch 0, this callback is rebuilt whenever either state holder
                    // differs from the last composition.
                    val statesChanged = composer.changed(versionDialogSaving) or composer.changed(versionDialogProfile)
                    var remembered = composer.rememberedValue()
                    if (statesChanged || remembered === empty) {
                        remembered = `TooltipKt$$ExternalSyntheticLambda3`(versionDialogSaving, versionDialogProfile, 10)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<Unit>
                    composer.end(false)
                    // The button's content comes from the advanced-settings singletons rather than
                    // this screen's own.
                    CardKt.TextButton(
                        onClick, null, false, null, null, null, `ComposableSingletons$AdvancedSettingsScreenKt`.lambda_32, composer, 805306368, 0x01fe,
                    )
                }
                return Unit
            }
            4 -> {
                val composer = composerArg as ComposerImpl
                val changed = (changedArg as Number).toInt()
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The column spaces its children 16 dp apart and centres them horizontally. It
                    // holds a description, a text field and a password field.
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(16), `Alignment$Companion`.CenterHorizontally, composer, 54)
                    val intHash = composer.compositeKeyHashCode.hashCode()
                    val compositionLocalMap = composer.currentCompositionLocalScope()
                    val modifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor_2
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    // Follows the same node setup order as branch 1, passing the companion setters
                    // directly.
                    Updater.set_impl(composer, columnMeasurePolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    Updater.set_impl(composer, compositionLocalMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, intHash, `ComposeUiNode$Companion`.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, `ComposeUiNode$Companion`.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, modifier, `ComposeUiNode$Companion`.SetModifier)
                    val text = DBUtil.stringResource(R.string.import_keystore_dialog_description, composer)
                    val bodyMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    TextKt.Text_Nvy7gAk(
                        text,
                        null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        bodyMedium,
                        composer,
                        0,
                        0,
                        131066,
                    )
                    // In this branch both holders must hold Strings: versionDialogSaving feeds the
                    // outlined field and versionDialogProfile feeds the password field.
                    val inputValue = versionDialogSaving.value as String
                    composer.startReplaceGroup(-1018540197)
                    val inputChanged = composer.changed(versionDialogSaving)
                    var rememberedInput = composer.rememberedValue()
                    // Each field's callback is keyed on its own holder alone, so a new holder for
                    // one field leaves the other field's cached callback in place.
                    if (inputChanged || rememberedInput === empty) {
                        rememberedInput = `LandadexHomeScreenKt$$ExternalSyntheticLambda6`(versionDialogSaving, 13)
                        composer.updateRememberedValue(rememberedInput)
                    }
                    val onInputChange = rememberedInput as Function1<String, Unit>
                    composer.end(false)
                    // The outlined field takes its extra content from a shared composable in the
                    // import/export settings singletons.
                    OutlinedTextFieldKt.OutlinedTextField(
                        inputValue,
                        onInputChange,
                        null,
                        false,
                        null,
                        `ComposableSingletons$ImportExportSettingsScreenKt`.lambda_5,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1572864,
                        0,
                        8388540,
                    )
                    val password = versionDialogProfile.value as String
                    composer.startReplaceGroup(-1018532742)
                    val passwordChanged = composer.changed(versionDialogProfile)
                    var rememberedPassword = composer.rememberedValue()
                    if (passwordChanged || rememberedPassword === empty) {
                        rememberedPassword = `LandadexHomeScreenKt$$ExternalSyntheticLambda6`(versionDialogProfile, 14)
                        composer.updateRememberedValue(rememberedPassword)
                    }
                    val onPasswordChange = rememberedPassword as Function1<String, Unit>
                    composer.end(false)
                    // The password field gets the current password value, its cached change
                    // callback and another shared import/export composable.
                    SQLite.PasswordField(null, password, onPasswordChange, `ComposableSingletons$ImportExportSettingsScreenKt`.lambda_6, composer, 3072, 17)
                    // Closes the single column node that this branch opened.
                    composer.end(true)
                }
                return Unit
            }
            else -> {
                // Any classId other than 0 to 4 lands here and draws the current-language settings
                // row.
                val composer = composerArg as ComposerImpl
                val changed = (changedArg as Number).toInt()
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val stringResource = DBUtil.stringResource(R.string.landadex_appearance_current_language, composer)
                    // Here versionDialogProfile holds the current language code, and any
                    // non-String value makes this cast throw.
                    val currentLanguageCode = versionDialogProfile.value as String
                    // This outer group wraps both remembered lookups. It is closed by the third
                    // end(false) below, after the two inner groups have closed.
                    composer.startReplaceGroup(1839705185)
                    // Reads the Android Context from LocalContext, which the language list is
                    // keyed on.
                    val androidContext = composer.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
                    composer.startReplaceGroup(-185157996)
                    val contextChanged = composer.changed(androidContext)
                    var rememberedLanguages = composer.rememberedValue()
                    // The supported-language list is loaded once for each Context and cached. Only
                    // a different Context triggers another load from LanguageRepository.
                    if (contextChanged || rememberedLanguages === empty) {
                        rememberedLanguages = LanguageRepository.getSupportedLanguages(androidContext)
                        composer.updateRememberedValue(rememberedLanguages)
                    }
                    val supportedLanguages = rememberedLanguages as List<LanguageOption>
                    composer.end(false)
                    composer.startReplaceGroup(-185154878)
                    // Recomputes the display name when the code or the list changes. For example,
                    // with code "fr" and a list containing an option whose code is "fr", the
                    // result is that option's displayName.
                    val languageChanged = composer.changed(currentLanguageCode) or composer.changed(supportedLanguages)
                    var rememberedName = composer.rememberedValue()
                    if (languageChanged || rememberedName === empty) {
                        // firstOrNull returns the earliest match, so if the list repeats a code,
                        // the entry that comes first wins.
                        val option = supportedLanguages.firstOrNull { it.code == currentLanguageCode }
                        // Falls back to the raw language code when no display name is known
                        val displayName = option?.displayName ?: currentLanguageCode
                        // Storing the name lets later compositions with the same code and list
                        // reuse it without searching the list again.
                        composer.updateRememberedValue(displayName)
                        rememberedName = displayName
                    }
                    val currentLanguageName = rememberedName as String
                    composer.end(false)
                    composer.end(false)
                    composer.startReplaceGroup(-39469822)
                    // The click callback is built from versionDialogSaving only.
                    val savingChanged = composer.changed(versionDialogSaving)
                    var remembered = composer.rememberedValue()
                    if (savingChanged || remembered === empty) {
                        remembered = `BundleItemKt$BundleItem$14$$ExternalSyntheticLambda1`(versionDialogSaving, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val languagePager = remembered as Function0<Unit>
                    composer.end(false)
                    // The settings row shows the resource title, gets the resolved language name
                    // and runs the cached callback on click.
                    Room.ExpressiveSettingsItem(
                        stringResource,
                        null,
                        currentLanguageName,
                        null,
                        null,
                        null,
                        false,
                        languagePager,
                        composer,
                        0,
                        122,
                    )
                }
                return Unit
            }
        }
    }
}
