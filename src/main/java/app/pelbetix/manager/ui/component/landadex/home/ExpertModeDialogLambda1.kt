/*
 * Draws two parts of the expert mode dialog from one Function2 class, and the constructor used
 * fixes classId, which picks the branch in invoke. The first variant is the proceed button. It
 * enables itself from the selected count, builds and caches a vector icon once, and remembers a
 * click handler keyed on the selection state, the selected map and both callbacks. The second
 * variant reuses the same four object fields for a pager state, a title, a patch list and a URI
 * handler. It lays out a padded column with a title row and page counter above a full-size
 * horizontal pager. invoke casts its arguments to ComposerImpl and Number, so it must be called
 * that way.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.pager.DefaultPagerState
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.`ModalBottomSheetKt$$ExternalSyntheticLambda4`
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.VectorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.room.util.`CursorUtil$$ExternalSyntheticOutline0`
import androidx.room.util.DBUtil
import androidx.sqlite.SQLite
import androidx.work.WorkManager

import app.landadex.manager.R
import app.pelbetix.manager.ui.screen.`BundleListScreenKt$BundleOrderDialog$3$1$1$1$2$1`

import coil.util.DrawableUtils

import com.reandroid.arsc.chunk.`ChunkType$EnumUnboxingLocalUtility`

/**
 * Two composable lambdas of the expert mode dialog sharing one class;
 * [classId] selects the proceed button (0) or the pager with its header (1).
 */
class ExpertModeDialogLambda1 : Function2<Any?, Any?, Any> {
    /**
     * Set only by the constructors, to 0 for the button variant or 1 for the pager variant;
     * invoke's else branch takes every value other than 0.
     */
    val classId: Int
    val totalSelectedCount: Int
    /**
     * Holds a MutableState in variant 0 and a DefaultPagerState in variant 1; invoke casts it back
     * according to classId, which is why the field is typed Any.
     */
    val localSelectedPatchesDelegate: Any
    /**
     * Selected patches map in variant 0, the header title string in variant 1.
     */
    val selectedPatches: Any
    /**
     * Toggle callback in variant 0, the list of patches handed to the pager pages in variant 1.
     */
    val onPatchToggle: Any
    /**
     * Proceed callback in variant 0, the AndroidUriHandler passed to the page content in variant
     * 1.
     */
    val onProceed: Any

    /**
     * Builds the button variant; totalSelectedCount later decides whether the button is enabled.
     */
    constructor(
        totalSelectedCount: Int,
        localSelectedPatchesDelegate: MutableState<*>,
        selectedPatches: Map<*, *>,
        onPatchToggle: Function2<*, *, *>,
        onProceed: Function0<*>
    ) {
        this.classId = 0
        this.totalSelectedCount = totalSelectedCount
        this.localSelectedPatchesDelegate = localSelectedPatchesDelegate
        this.selectedPatches = selectedPatches
        this.onPatchToggle = onPatchToggle
        this.onProceed = onProceed
    }

    /**
     * Builds the pager variant and stores its arguments in the reused fields so the pager branch
     * can cast them back; for example, title is kept in selectedPatches.
     */
    constructor(
        pagerState: DefaultPagerState,
        title: String,
        totalSelectedCount: Int,
        patches: List<*>,
        uriHandler: AndroidUriHandler
    ) {
        this.classId = 1
        this.localSelectedPatchesDelegate = pagerState
        this.selectedPatches = title
        this.totalSelectedCount = totalSelectedCount
        this.onPatchToggle = patches
        this.onProceed = uriHandler
    }

    override fun invoke(composer: Any?, changedFlags: Any?): Any {
        val companion = Modifier.Companion.`$$INSTANCE`
        when (this.classId) {
            0 -> {
                val composerImpl = composer as ComposerImpl
                // Skips only when the low two bits of changedFlags equal 2 and the composer
                // reports skipping; for example, flags 6 gives 6 and 3 = 2, so a skippable call
                // ends the group without redrawing.
                if (((changedFlags as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    val strStringResource = DBUtil.stringResource(R.string.landadex_expert_mode_proceed, composerImpl)
                    // A count of 0 or less gives false, so the button stays disabled until
                    // something is selected.
                    val enabled = this.totalSelectedCount > 0
                    // Outlined.AutoFixHigh icon, built on first use and cached
                    var icon = DrawableUtils._autoFixHigh
                    // The icon is built only while the shared DrawableUtils field is null; after
                    // that, every call reuses the same ImageVector.
                    if (icon == null) {
                        // Uses a 24 by 24 size and viewport; the four paths below are filled black
                        // and appended in order.
                        val builder = ImageVector.Builder(
                            "Outlined.AutoFixHigh", 24.0f, 24.0f,
                            24.0f, 24.0f, 0L, 0, false, 96
                        )
                        val emptyPath = VectorKt.EmptyPath
                        val black = Color.Black
                        val fill1 = SolidColor(black)
                        // The first three paths repeat the same pattern of relative steps from
                        // different start points, and the third uses the opposite signs.
                        val path1 = `CursorUtil$$ExternalSyntheticOutline0`.`m$1`(20.0f, 7.0f, 0.94f, -2.06f)
                        path1.lineToRelative(2.06f, -0.94f)
                        path1.lineToRelative(-2.06f, -0.94f)
                        path1.lineToRelative(-0.94f, -2.06f)
                        path1.lineToRelative(-0.94f, 2.06f)
                        `CursorUtil$$ExternalSyntheticOutline0`.`m$3`(path1, -2.06f, 0.94f, 2.06f, 0.94f)
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, path1.namesAndValues, fill1, 1.0f, 2, 1.0f)
                        val fill2 = SolidColor(black)
                        val path2 = `CursorUtil$$ExternalSyntheticOutline0`.`m$1`(8.5f, 7.0f, 0.94f, -2.06f)
                        path2.lineToRelative(2.06f, -0.94f)
                        path2.lineToRelative(-2.06f, -0.94f)
                        path2.lineToRelative(-0.94f, -2.06f)
                        path2.lineToRelative(-0.94f, 2.06f)
                        `CursorUtil$$ExternalSyntheticOutline0`.`m$3`(path2, -2.06f, 0.94f, 2.06f, 0.94f)
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, path2.namesAndValues, fill2, 1.0f, 2, 1.0f)
                        val fill3 = SolidColor(black)
                        val path3 = `CursorUtil$$ExternalSyntheticOutline0`.`m$1`(20.0f, 12.5f, -0.94f, 2.06f)
                        path3.lineToRelative(-2.06f, 0.94f)
                        path3.lineToRelative(2.06f, 0.94f)
                        path3.lineToRelative(0.94f, 2.06f)
                        path3.lineToRelative(0.94f, -2.06f)
                        `CursorUtil$$ExternalSyntheticOutline0`.`m$3`(path3, 2.06f, -0.94f, -2.06f, -0.94f)
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, path3.namesAndValues, fill3, 1.0f, 2, 1.0f)
                        val fill4 = SolidColor(black)
                        val path4 = `CursorUtil$$ExternalSyntheticOutline0`.`m$1`(17.71f, 9.12f, -2.83f, -2.83f)
                        path4.curveTo(14.68f, 6.1f, 14.43f, 6.0f, 14.17f, 6.0f)
                        path4.curveToRelative(-0.26f, 0.0f, -0.51f, 0.1f, -0.71f, 0.29f)
                        path4.lineTo(2.29f, 17.46f)
                        path4.curveToRelative(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
                        path4.lineToRelative(2.83f, 2.83f)
                        path4.curveTo(5.32f, 21.9f, 5.57f, 22.0f, 5.83f, 22.0f)
                        path4.reflectiveCurveToRelative(0.51f, -0.1f, 0.71f, -0.29f)
                        path4.lineToRelative(11.17f, -11.17f)
                        path4.curveTo(18.1f, 10.15f, 18.1f, 9.51f, 17.71f, 9.12f)
                        path4.close()
                        // Starts a second sub-path after close(), which shares the same path data
                        // and fill.
                        path4.moveTo(14.17f, 8.42f)
                        path4.lineToRelative(1.41f, 1.41f)
                        path4.lineTo(14.41f, 11.0f)
                        `CursorUtil$$ExternalSyntheticOutline0`.m(path4, 13.0f, 9.59f, 14.17f, 8.42f)
                        path4.moveTo(5.83f, 19.59f)
                        path4.lineToRelative(-1.41f, -1.41f)
                        path4.lineTo(11.59f, 11.0f)
                        `CursorUtil$$ExternalSyntheticOutline0`.m(path4, 13.0f, 12.41f, 5.83f, 19.59f)
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, path4.namesAndValues, fill4, 1.0f, 2, 1.0f)
                        icon = builder.build()
                        // Stores the built icon so the builder code does not run again while the
                        // field stays set.
                        DrawableUtils._autoFixHigh = icon
                    }
                    val modifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // Wraps the remembered click handler in a replace group so its slot is found
                    // again on recomposition; the end(false) below must close it.
                    composerImpl.startReplaceGroup(969575528)
                    val localSelectedPatchesDelegate = this.localSelectedPatchesDelegate as MutableState<*>
                    val stateChanged = composerImpl.changed(localSelectedPatchesDelegate)
                    val selectedPatches = this.selectedPatches as Map<*, *>
                    // The checks are combined with a plain or rather than ||, so changed() runs
                    // for every input and each one's stored value is updated.
                    val patchesChanged = stateChanged or composerImpl.changedInstance(selectedPatches)
                    val onPatchToggle = this.onPatchToggle as Function2<*, *, *>
                    val toggleChanged = patchesChanged or composerImpl.changed(onPatchToggle)
                    val onProceed = this.onProceed as Function0<*>
                    val anyChanged = toggleChanged or composerImpl.changed(onProceed)
                    var onClick = composerImpl.rememberedValue()
                    // A new click handler is created when any of the four inputs changed or
                    // nothing is remembered yet (Empty on first composition); otherwise the stored
                    // one is reused.
                    if (anyChanged || onClick === Composer.Companion.Empty) {
                        onClick = `ModalBottomSheetKt$$ExternalSyntheticLambda4`(
                            selectedPatches,
                            onProceed,
                            localSelectedPatchesDelegate,
                            onPatchToggle
                        )
                        composerImpl.updateRememberedValue(onClick)
                    }
                    val onClickAction = onClick as Function0<*>
                    composerImpl.end(false)
                    // The button fills the width, shows the cached icon and the localized label,
                    // and its enabled flag is the count check above.
                    SQLite.LandadexDialogButton(
                        384, 32, composerImpl, modifier, icon, strStringResource,
                        onClickAction, enabled, false
                    )
                }
                // Both branches return Unit to satisfy the Any return type of Function2.
                return Unit
            }
            else -> {
                val composerImpl2 = composer as ComposerImpl
                if (((changedFlags as Number).toInt() and 3) == 2 && composerImpl2.skipping) {
                    composerImpl2.skipToGroupEnd()
                } else {
                    // The same value of 16 serves as both the column padding and the gap between
                    // its children.
                    val spacing = 16f
                    val paddingModifier = OffsetKt.padding_3ABfNKs(companion, spacing)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(spacing),
                        Alignment.Companion.Start, composerImpl2, 6
                    )
                    // The node setup keeps this order: capture the key hash, locals and modifier,
                    // start a reusable node, create or reuse it, then apply the measure policy,
                    // locals, key hash and modifier.
                    val columnKeyHash = composerImpl2.compositeKeyHashCode.hashCode()
                    val columnLocals = composerImpl2.currentCompositionLocalScope()
                    val columnModifier = AbsoluteAlignment.materializeModifier(composerImpl2, paddingModifier)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                    composerImpl2.startReusableNode()
                    // While inserting, a new layout node is created; otherwise the node already at
                    // this position is reused and only updated.
                    if (composerImpl2.inserting) {
                        composerImpl2.createNode(nodeConstructor)
                    } else {
                        composerImpl2.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(composerImpl2, columnPolicy, setMeasurePolicy)
                    val setCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composerImpl2, columnLocals, setCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // init_impl applies the key hash only when the node is new, while the set_impl
                    // calls update on change.
                    Updater.init_impl(composerImpl2, columnKeyHash, setCompositeKeyHash)
                    val deactivatedNodeAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(composerImpl2, deactivatedNodeAssertion)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(composerImpl2, columnModifier, setModifier)
                    // The row inside the column holds the title and page counter, 8 apart and
                    // vertically centred.
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(8f),
                        Alignment.Companion.CenterVertically, composerImpl2, 54
                    )
                    val rowKeyHash = composerImpl2.compositeKeyHashCode.hashCode()
                    val rowLocals = composerImpl2.currentCompositionLocalScope()
                    val rowModifier = AbsoluteAlignment.materializeModifier(composerImpl2, companion)
                    composerImpl2.startReusableNode()
                    if (composerImpl2.inserting) {
                        composerImpl2.createNode(nodeConstructor)
                    } else {
                        composerImpl2.useNode()
                    }
                    Updater.set_impl(composerImpl2, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composerImpl2, rowLocals, setCompositionLocals)
                    // Receives the row's key hash along with the setter and deactivation assertion
                    // that the column applied directly above.
                    `ChunkType$EnumUnboxingLocalUtility`.m(
                        rowKeyHash, composerImpl2, setCompositeKeyHash,
                        composerImpl2, deactivatedNodeAssertion
                    )
                    Updater.set_impl(composerImpl2, rowModifier, setModifier)
                    val localTypography = TypographyKt.LocalTypography
                    // The title uses the theme's titleMedium with FontWeight.Medium.
                    val titleStyle = TextStyle.`copy_p1EtxEg$default`(
                        (composerImpl2.consume(localTypography) as Typography).titleMedium,
                        0L, 0L, FontWeight.Medium, null, 0L, 0L, null, 0L, null, null, 0, 16777211
                    )
                    TextKt.Text_Nvy7gAk(
                        this.selectedPatches as String, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        titleStyle, composerImpl2, 0, 0, 131070
                    )
                    val pagerState = this.localSelectedPatchesDelegate as DefaultPagerState
                    // The counter is 1-based, showing the index read from scrollPosition plus one
                    // over pageCount; for example, index 0 of 3 pages shows (1/3).
                    TextKt.Text_Nvy7gAk(
                        "(" + ((pagerState.scrollPosition._state as ParcelableSnapshotMutableIntState).intValue + 1) +
                            "/" + pagerState.pageCount + ")",
                        null,
                        (composerImpl2.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                        0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        TextStyle.`copy_p1EtxEg$default`(
                            (composerImpl2.consume(localTypography) as Typography).labelMedium,
                            0L, 0L, FontWeight.SemiBold, null, 0L, 0L, null, 0L, null, null, 0, 16777211
                        ),
                        composerImpl2, 0, 0, 131066
                    )
                    // Closes the row node; the end(true) after the pager closes the column.
                    composerImpl2.end(true)
                    val fillElement = SizeKt.FillWholeMaxSize
                    val uriHandler = this.onProceed as AndroidUriHandler
                    val patches = this.onPatchToggle as List<*>
                    // The pager fills the remaining space and draws each page through a remembered
                    // lambda given the patches, totalSelectedCount and URI handler; it shares
                    // pagerState with the counter above.
                    WorkManager.HorizontalPager__8jOkeI(
                        0.0f, 100663344, 16124, null, null, null, null, null, null,
                        pagerState, composerImpl2,
                        Thread_jvmKt.rememberComposableLambda(
                            733689446,
                            `BundleListScreenKt$BundleOrderDialog$3$1$1$1$2$1`(patches, this.totalSelectedCount, uriHandler, 1),
                            composerImpl2
                        ),
                        null, fillElement, true
                    )
                    // Closes the column opened before the row, keeping the composer's node groups
                    // balanced.
                    composerImpl2.end(true)
                }
                return Unit
            }
        }
    }
}
