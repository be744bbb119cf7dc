/*
 * Holds up to four captured values and a classId, and on invoke dispatches on classId to one
 * composable call or, for classId 9, a coroutine launch. Most branches treat the two arguments as
 * a composer and a changed Int and call a composable with the slots cast back to its parameter
 * types. Branches 1 and 2 instead build a Box layout node inline, and branch 9 takes two Strings.
 * The typed constructors fix classIds 1, 2 and 9, while the general constructor accepts any
 * classId, so every other branch is reached only through it.
 */
package app.pelbetix.manager.ui.component

import android.content.Context
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.text.`TextLinkScope$$ExternalSyntheticLambda6`
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextFieldLabelPosition
import androidx.compose.material3.`TooltipKt$$ExternalSyntheticLambda1`
import androidx.compose.material3.`TooltipKt$$ExternalSyntheticLambda8`
import androidx.compose.material3.internal.TextFieldImplKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.android.selection.GraphemeClusterSegmentFinderApi29
import androidx.room.util.DBUtil
import androidx.sqlite.SQLite
import androidx.tracing.Trace
import app.pelbetix.manager.data.room.apps.installed.InstalledApp
import app.pelbetix.manager.domain.manager.PreferencesManager
import app.pelbetix.manager.ui.screen.`LandadexSettingsScreenKt$LandadexSettingsScreen$4$1$1`
import app.pelbetix.manager.ui.screen.settings.LanguageDialog
import app.pelbetix.manager.ui.viewmodel.BundleRecommendationDetail
import app.pelbetix.manager.ui.viewmodel.DashboardViewModel
import app.pelbetix.manager.ui.viewmodel.ImportExportViewModel
import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel
import app.pelbetix.manager.ui.viewmodel.UpdatesSettingsViewModel
import coil.decode.DecodeUtils
import coil.size.Dimension
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.JobKt
import kotlinx.datetime.format.`DateTimeComponents$hour$2`
import org.slf4j.helpers.Util

// Shared two-argument callback; classId selects which composable or action runs with the captured values.
class AppScaffoldLambda2 private constructor(
    val classId: Int,
    val scope: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : Function2<Any?, Any?, Unit> {

    /**
     * For classId 2 the content lambda goes to scope, and the state, label position and padding
     * fill first, second and third.
     */
    constructor(state: MutableState<*>?, labelPosition: TextFieldLabelPosition.Attached?, paddingValues: PaddingValuesImpl?, content: ComposableLambdaImpl?) :
            this(2, content, state, labelPosition, paddingValues)

    /**
     * For classId 1 the content goes to scope, the modifier to first, the state to second and the
     * menu provider to third.
     */
    constructor(modifier: Modifier?, state: MutableState<*>?, content: ComposableLambdaImpl?, provider: BasicTextContextMenuProvider?) :
            this(1, content, modifier, state, provider)

    /**
     * classId is stored as given, so any value that has no branch of its own falls into the final
     * one.
     */
    constructor(scope: Any?, first: Any?, second: Any?, third: Any?, i: Int, classId: Int) :
        this(classId, scope, first, second, third)

    /**
     * For classId 9, branch 9 passes the scope and the three values into the launched block
     * together with the two Strings.
     */
    constructor(scope: CoroutineScope, viewModel: ImportExportViewModel, context: Context, progress: MutableState<*>) : this(
        9,
        scope,
        viewModel,
        context,
        progress
    )

    override fun invoke(p1: Any?, p2: Any?) {
        // Top-start alignment is used only by the two inline Box branches, 1 and 2.
        val alignment = Alignment.Companion.TopStart
        when (this.classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int?)!!.toInt()
                // The changed value here is a fixed constant, not derived from p2.
                SQLite.AppScaffold(
                    this.scope as ComposableLambdaImpl?,
                    first as ComposableLambdaImpl?,
                    second as ComposableLambdaImpl?,
                    third as ComposableLambdaImpl?,
                    composer,
                    Updater.updateChangedFlags(3127)
                )
            }
            1 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // When shouldExecute reports that nothing changed, the whole group is skipped, so
                // the remembered callbacks, the node and the content stay as they were.
                if (!(composer.shouldExecute(1 and changed, (changed and 3) != 2))) {
                    composer.skipToGroupEnd()
                } else {
                    // Box around the content, followed by its context menu
                    var onPositioned = composer.rememberedValue()
                    val state = second as MutableState<*>?
                    if (onPositioned === Composer.Companion.Empty) {
                        onPositioned = `TooltipKt$$ExternalSyntheticLambda8`(state, 7)
                        composer.updateRememberedValue(onPositioned)
                    }
                    // The positioning callback is appended to the caller's modifier, and this
                    // combined modifier is the one materialized onto the node.
                    val modifier = LayoutKt.onGloballyPositioned(
                        first as Modifier?,
                        onPositioned as Function1<LayoutCoordinates, Unit>
                    )
                    // Passing true propagates the box's minimum constraints to its content.
                    val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, true)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                    // A new node is created only while inserting; otherwise the existing node is
                    // reused. The setters below then update its measure policy, composition
                    // locals, key hash and modifier.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, keyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    (this.scope as ComposableLambdaImpl).invoke(composer, 0)
                    // The second remembered slot is created once, like the first, and holds the
                    // dismiss callback given to ContextMenu. Both callbacks capture the same
                    // state.
                    var onDismiss = composer.rememberedValue()
                    if (onDismiss === Composer.Companion.Empty) {
                        onDismiss = `TooltipKt$$ExternalSyntheticLambda1`(state, 7)
                        composer.updateRememberedValue(onDismiss)
                    }
                    (third as BasicTextContextMenuProvider).ContextMenu(onDismiss as Function0<Unit>, composer, 6)
                    // This closes the node opened above, so both the content and the context menu
                    // are its children.
                    composer.end(true)
                }
            }
            2 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (!(composer.shouldExecute(1 and changed, (changed and 3) != 2))) {
                    composer.skipToGroupEnd()
                } else {
                    // Container box that draws the label offset inside the outlined text field
                    val modifier = LayoutKt.layoutId(Modifier.Companion, "Container")
                    val state = first as MutableState<*>?
                    val labelProgress = `DateTimeComponents$hour$2`(state, 1)
                    val minimizedAlignment = TextFieldImplKt.getMinimizedAlignment(second as TextFieldLabelPosition.Attached?)
                    val innerPadding = OutlinedTextFieldKt.OutlinedTextFieldInnerPadding
                    val paddingValues = third as PaddingValuesImpl?
                    val drawModifier = BlurKt.drawWithContent(
                        modifier,
                        `TextLinkScope$$ExternalSyntheticLambda6`(labelProgress, paddingValues, minimizedAlignment, 11)
                    )
                    val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, true)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, drawModifier)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // Unlike branch 1, the key hash is written only while inserting or when the
                    // remembered value differs from the current hash.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    (this.scope as ComposableLambdaImpl).invoke(composer, 0)
                    composer.end(true)
                }
            }
            3 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int?)!!.toInt()
                // The title, the subtitle and the progress Float are passed as nullable, in slot
                // order.
                DBUtil.DownloadProgressBanner(
                    this.scope as String?,
                    first as String?,
                    second as Float?,
                    third as Modifier?,
                    composer,
                    Updater.updateChangedFlags(3073)
                )
            }
            4 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int?)!!.toInt()
                // The fourth slot is cast to an untyped Function1, so its parameter type is not
                // checked here.
                Trace.PathInputOption(
                    this.scope as String?,
                    first as String?,
                    second as String?,
                    (third as Function1<*, *>?),
                    composer,
                    Updater.updateChangedFlags(1)
                )
            }
            5 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int?)!!.toInt()
                // The app and the map are non-null casts, so a null in scope or first throws
                // before InfoSection runs.
                GraphemeClusterSegmentFinderApi29.InfoSection(
                    this.scope as InstalledApp,
                    first as Map<*, *>,
                    second as String?,
                    third as Function0<Unit>?,
                    composer,
                    Updater.updateChangedFlags(3073)
                )
            }
            6 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int?)!!.toInt()
                // The toggle state, both view models and the preferences manager are all non-null
                // casts.
                SQLite.AdvancedTabContent(
                    this.scope as MutableState<Boolean>,
                    first as PatchOptionsViewModel,
                    second as DashboardViewModel,
                    third as PreferencesManager,
                    composer,
                    Updater.updateChangedFlags(1)
                )
            }
            7 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int?)!!.toInt()
                // Both Strings may be null, but the two callbacks must not be.
                Util.ColorPickerDialog(
                    this.scope as String?,
                    first as String?,
                    second as Function1<String?, Unit>,
                    third as Function0<Unit>,
                    composer,
                    Updater.updateChangedFlags(3073)
                )
            }
            8 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int?)!!.toInt()
                // third must be the Modifier companion object itself, because any other Modifier
                // fails this cast.
                DecodeUtils.SelectorSection(
                    this.scope as List<*>,
                    first as String?,
                    second as Function1<*, *>,
                    third as Modifier.Companion,
                    composer,
                    Updater.updateChangedFlags(196615)
                )
            }
            9 -> {
                // In this branch the arguments are two Strings, not a composer and flags.
                val alias = p1 as String
                val pass = p2 as String
                // invoke returns as soon as the coroutine is launched. The block runs later in the
                // captured scope, using the view model, both Strings, the context and the progress
                // state.
                JobKt.`launch$default`(
                    this.scope as CoroutineScope,
                    null,
                    null,
                    `LandadexSettingsScreenKt$LandadexSettingsScreen$4$1$1`(
                        first as ImportExportViewModel,
                        alias,
                        pass,
                        second as Context,
                        (third as MutableState<Boolean?>?),
                        null
                    ),
                    3
                )
            }
            10 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int?)!!.toInt()
                // The detail and the selected String must be non-null, and so must both callbacks.
                Trace.OtherSupportedVersionsSelectionDialog(
                    this.scope as BundleRecommendationDetail,
                    first as String,
                    second as Function1<String?, Unit>,
                    third as Function0<Unit>,
                    composer,
                    Updater.updateChangedFlags(1)
                )
            }
            11 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int?)!!.toInt()
                // Only the last callback may be null; a null message or a null first or second
                // callback throws.
                DecodeUtils.PluginFailedDialog(
                    this.scope as String,
                    first as Function0<Unit>,
                    second as Function0<Unit>,
                    third as Function0<Unit>?,
                    composer,
                    Updater.updateChangedFlags(3505)
                )
            }
            12 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int?)!!.toInt()
                // The list, the current String and both callbacks must all be non-null.
                LanguageDialog(
                    this.scope as List<*>,
                    first as String,
                    second as Function1<String, Unit>,
                    third as Function0<Unit>,
                    composer,
                    Updater.updateChangedFlags(1)
                )
            }
            else -> {
                val composer = p1 as ComposerImpl
                (p2 as Int?)!!.toInt()
                // This branch is reached by classId 13 or any other value without a branch; the
                // view model is the only nullable slot.
                Dimension.UpdatesSettingsScreen(
                    this.scope as Function0<Unit>,
                    first as Function0<Unit>,
                    second as Function0<Unit>,
                    third as UpdatesSettingsViewModel?,
                    composer,
                    Updater.updateChangedFlags(1)
                )
            }
        }
    }

}
