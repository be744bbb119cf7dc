/*
 * Holds two unrelated composable bodies picked by classId, and the windowSize and installState
 * fields are read differently in each. Case 0 turns a string resource id from p2 into the bold,
 * centred status headline, sized by window width and coloured by install state. Any other classId
 * is a lazy list item body: windowSize holds a List of PatchInfo and installState a
 * PatchBundleSource. The item at the given index becomes a PatchItemCard with two expandable
 * sections whose open state is saved per source and patch.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaverKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.patcher.patch.PatchInfo
import app.pelbetix.manager.ui.screen.home.SourceManagementDialogsKt
import app.pelbetix.manager.ui.screen.home.`SourceManagementDialogsKt$BundlePatchesDialog$2$2$1$2$1$1`
import app.pelbetix.manager.ui.screen.home.`SourceManagementDialogsKt$BundlePatchesDialog$2$2$1$2$expandOptions$2$1`
import app.pelbetix.manager.ui.screen.shared.WindowSize
import app.pelbetix.manager.ui.screen.shared.WindowWidthSizeClass
import app.pelbetix.manager.ui.viewmodel.InstallViewModel
import androidx.compose.ui.res.StringResources_androidKt

/**
 * The field names fit case 0 only. In the other case, windowSize must be a List of PatchInfo and
 * installState a PatchBundleSource, or the casts in invoke throw.
 */
class PatcherStatesKtSuccessStatusText2(
    val classId: Int,
    val windowSize: Any?,
    val installState: Any?
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (classId) {
            0 -> {
                val resId = (p2 as Number).toInt()
                val composer = p3 as ComposerImpl
                val text = StringResources_androidKt.stringResource(resId, composer, 0)
                val style: TextStyle
                // Compact width gets headlineLarge and every other width class gets
                // headlineMedium. Each branch has its own replace group key, so Compose tracks the
                // switch as a change of structure.
                if ((windowSize as WindowSize).widthSizeClass == WindowWidthSizeClass.Compact) {
                    composer.startReplaceGroup(2107021260)
                    style = (composer.consume(TypographyKt.LocalTypography) as Typography).headlineLarge
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(2107096683)
                    style = (composer.consume(TypographyKt.LocalTypography) as Typography).headlineMedium
                    composer.end(false)
                }
                val weight = FontWeight.Bold
                val state = installState as InstallViewModel.InstallState?
                val textColor: Long
                // Only the Error and Conflict states use the theme's error colour; every other
                // state, including null, uses onBackground.
                if (state !is InstallViewModel.InstallState.Error
                    && state !is InstallViewModel.InstallState.Conflict) {
                    composer.startReplaceGroup(2107428972)
                    textColor = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onBackground
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(2107360307)
                    textColor = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error
                    composer.end(false)
                }
                androidx.compose.material3.TextKt.Text_Nvy7gAk(text,
                    SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), textColor, 0L, null, weight,
                    null, 0L, TextAlign(3), 0L, 0, false, 0, 0, style, composer, 1572912, 0, 129976)
                return Unit
            }
            else -> {
                val scope = p1 as LazyItemScopeImpl
                val index = (p2 as Number).toInt()
                val composer = p3 as ComposerImpl
                val changed = (p4 as Number).toInt()
                var dirty: Int
                // When the caller left bits 0x6 at zero, the composer compares the scope itself
                // and records 4 if it changed or 2 if it is the same. Bits 0x30 do the same for
                // the index, with 32 and 16.
                if ((changed and 6) == 0) {
                    dirty = (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    dirty = changed
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // Runs the body if the force bit is set or the bits under 0x93 differ from 146.
                // For example, changed 128 with scope and index unchanged gives dirty 2|16|128 =
                // 146, so the body may be skipped. Changed 0 gives dirty 18, which differs, so it
                // runs.
                if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                    // Keys the versions toggle by source uid, patch name and "versions", so each
                    // patch of each source keeps its own expanded state.
                    val versionsKeys = arrayOfNulls<Any>(3)
                    val info = (windowSize as List<*>)[index] as PatchInfo
                    composer.startReplaceGroup(1872409638)
                    val source = installState as PatchBundleSource
                    versionsKeys[0] = source.uid
                    versionsKeys[1] = info.name
                    versionsKeys[2] = "versions"
                    composer.startReplaceGroup(-1879260634)
                    // The initializer lambda is stored once, on the first composition when the
                    // slot holds Composer.Empty, and reused afterwards.
                    var versionsInit = composer.rememberedValue()
                    val empty = Composer.Companion.Empty
                    if (versionsInit === empty) {
                        versionsInit = `SourceManagementDialogsKt$BundlePatchesDialog$2$2$1$2$expandOptions$2$1`.`INSTANCE$1`
                        composer.updateRememberedValue(versionsInit)
                    }
                    val versionsFactory = versionsInit as Function0<*>
                    composer.end(false)
                    // Because rememberSaveable is keyed by this array, it resets the state when
                    // the uid or patch name changes. Otherwise it keeps the state across
                    // recomposition and saved-state restoration.
                    val versionsExpanded = SaverKt.rememberSaveable(versionsKeys, versionsFactory, composer, 48) as MutableState<*>
                    // The options section uses the same scheme with "options" as the third key, so
                    // it never shares state with the versions toggle.
                    val optionsKeys = arrayOf<Any?>(source.uid, info.name, "options")
                    composer.startReplaceGroup(-1879255514)
                    var optionsInit = composer.rememberedValue()
                    if (optionsInit === empty) {
                        optionsInit = `SourceManagementDialogsKt$BundlePatchesDialog$2$2$1$2$expandOptions$2$1`.INSTANCE
                        composer.updateRememberedValue(optionsInit)
                    }
                    val optionsFactory = optionsInit as Function0<*>
                    composer.end(false)
                    val optionsExpanded = SaverKt.rememberSaveable(optionsKeys, optionsFactory, composer, 48) as MutableState<*>
                    val showVersions = versionsExpanded.value as Boolean
                    composer.startReplaceGroup(-1879247707)
                    val versionsChanged = composer.changed(versionsExpanded)
                    var toggleVersions = composer.rememberedValue()
                    // Rebuilds the toggle callback whenever the state object changes, so it never
                    // writes to an old MutableState. Its second constructor argument, 0 here and 1
                    // for options, tells the two toggles apart.
                    if (versionsChanged || toggleVersions === empty) {
                        toggleVersions = `SourceManagementDialogsKt$BundlePatchesDialog$2$2$1$2$1$1`(versionsExpanded, 0)
                        composer.updateRememberedValue(toggleVersions)
                    }
                    val onToggleVersions = toggleVersions as Function0<*>
                    composer.end(false)
                    val showOptions = optionsExpanded.value as Boolean
                    composer.startReplaceGroup(-1879243389)
                    val optionsChanged = composer.changed(optionsExpanded)
                    var toggleOptions = composer.rememberedValue()
                    if (optionsChanged || toggleOptions === empty) {
                        toggleOptions = `SourceManagementDialogsKt$BundlePatchesDialog$2$2$1$2$1$1`(optionsExpanded, 1)
                        composer.updateRememberedValue(toggleOptions)
                    }
                    val onToggleOptions = toggleOptions as Function0<*>
                    composer.end(false)
                    // Passes the patch, both expanded flags and both toggle callbacks to
                    // PatchItemCard. The end that follows closes the group opened with key
                    // 1872409638.
                    SourceManagementDialogsKt.PatchItemCard(info, showVersions, onToggleVersions, showOptions, onToggleOptions,
                        null, composer, 0)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
