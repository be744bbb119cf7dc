package app.landadex.manager.ui.screen.shared;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;

import app.landadex.manager.R;

import com.composables.icons.materialsymbols.MaterialSymbols;
import com.composables.icons.materialsymbols.rounded.DownloadKt;
import com.composables.icons.materialsymbols.rounded.UploadKt;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public abstract class ImportExportFooterKt {
    /**
     * Footer with optional import and export actions plus an optional close action. A null import
     * or export callback hides that action. Defaults from the i2 mask: close null, z false, z2
     * true. z2 is passed to both import and export actions. i carries the Compose changed flags,
     * three bits per parameter.
     */
    public static final void ImportExportFooter(Function0 function0, Function0 function02, Function0 function03, boolean z, boolean z2, Composer composer, int i, int i2) {
        int i3;
        DialogAction dialogAction;
        DialogAction dialogAction2;
        DialogAction dialogAction3 = null;
        List listOf;
        Function0 function04 = function03;
        Composer startRestartGroup = composer.startRestartGroup(-401058380);
        if ((i & 6) == 0) {
            i3 = (startRestartGroup.changedInstance(function0) ? 4 : 2) | i;
        } else {
            i3 = i;
        }
        if ((i & 48) == 0) {
            i3 |= startRestartGroup.changedInstance(function02) ? 32 : 16;
        }
        // An omitted parameter gets slot value 3, so leaving it out never counts as a change.
        if ((i2 & 4) != 0) {
            i3 |= 384;
        } else if ((i & 384) == 0) {
            i3 |= startRestartGroup.changedInstance(function03) ? 256 : 128;
        }
        if ((i2 & 8) != 0) {
            i3 |= 3072;
        } else if ((i & 3072) == 0) {
            i3 |= startRestartGroup.changed(z) ? 2048 : 1024;
        }
        if ((i2 & 16) != 0) {
            i3 |= 24576;
        } else if ((i & 24576) == 0) {
            i3 |= startRestartGroup.changed(z2) ? 16384 : 8192;
        }
        // 9362 = 2+16+128+1024+8192, meaning all five slots report unchanged and the force bit (1)
        // is clear. Only then may the body be skipped.
        if (!startRestartGroup.shouldExecute((i3 & 9363) != 9362, i3 & 1)) {
            startRestartGroup.skipToGroupEnd();
        } else {
            // Defaults are applied only when the body runs; a skipped call keeps the previous
            // output.
            if ((i2 & 4) != 0) {
                function04 = null;
            }
            if ((i2 & 8) != 0) {
                z = false;
            }
            if ((i2 & 16) != 0) {
                z2 = true;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-401058380, i3, -1, "app.landadex.manager.ui.screen.shared.ImportExportFooter (ImportExportFooter.kt:34)");
            }
            // Each branch uses its own replace-group key so that showing or hiding an action keeps
            // the slot table aligned.
            if (function0 == null) {
                startRestartGroup.startReplaceGroup(669033568);
                startRestartGroup.endReplaceGroup();
                dialogAction = null;
            } else {
                startRestartGroup.startReplaceGroup(669033569);
                dialogAction = new DialogAction(StringResources_androidKt.stringResource(R.string.import_, startRestartGroup, 0), function0, DownloadKt.getDownload(MaterialSymbols.Rounded.INSTANCE), z2, null, false, null, 112, null);
                startRestartGroup.endReplaceGroup();
            }
            if (function02 == null) {
                startRestartGroup.startReplaceGroup(669264611);
                startRestartGroup.endReplaceGroup();
                dialogAction2 = null;
            } else {
                startRestartGroup.startReplaceGroup(669264612);
                dialogAction2 = new DialogAction(StringResources_androidKt.stringResource(R.string.export, startRestartGroup, 0), function02, UploadKt.getUpload(MaterialSymbols.Rounded.INSTANCE), z2, null, false, null, 112, null);
                startRestartGroup.endReplaceGroup();
            }
            // z puts the export action before the import action
            if (z) {
                // listOfNotNull drops hidden actions, so the list holds 0, 1 or 2 entries.
                listOf = CollectionsKt.listOfNotNull((Object[]) new DialogAction[]{dialogAction2, dialogAction});
            } else {
                listOf = CollectionsKt.listOfNotNull((Object[]) new DialogAction[]{dialogAction, dialogAction2});
            }
            if (function04 == null) {
                startRestartGroup.startReplaceGroup(669592064);
                startRestartGroup.endReplaceGroup();
            } else {
                startRestartGroup.startReplaceGroup(669592065);
                dialogAction3 = new DialogAction(StringResources_androidKt.stringResource(R.string.close, startRestartGroup, 0), function04, null, false, DialogActionEmphasis.Outlined, false, null, 108, null);
                startRestartGroup.endReplaceGroup();
            }
            // With exactly one main action and a close action, all of them go in a single row with
            // automatic layout. This path returns early, so it must end the restart group and
            // register its own restart lambda first. Otherwise it would never recompose.
            if (dialogAction3 != null && listOf.size() == 1) {
                startRestartGroup.startReplaceGroup(669809344);
                AppDialogButtonKt.AppDialogActions(CollectionsKt.plus(listOf, dialogAction3), null, DialogButtonLayout.Auto, startRestartGroup, 384, 2);
                startRestartGroup.endReplaceGroup();
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
                if (endRestartGroup != null) {
                    final Function0 function05 = function04;
                    final boolean z3 = z;
                    final boolean z4 = z2;
                    endRestartGroup.updateScope(new Function2() {
                        @Override
                        public final Object invoke(Object obj, Object obj2) {
                            return ImportExportFooterKt.ImportExportFooter$lambda$8(function0, function02, function05, z3, z4, i, i2, (Composer) obj, ((Integer) obj2).intValue());
                        }
                    });
                    return;
                }
                return;
            }
            startRestartGroup.startReplaceGroup(669915054);
            startRestartGroup.endReplaceGroup();
            // General case: a column with small spacing. The main actions come first and the close
            // action gets its own row beneath them.
            Arrangement.HorizontalOrVertical vertical = Arrangement.INSTANCE.spacedBy_0680j_4(Defaults.INSTANCE.getSpaceSmall_D9Ej5fM());
            Modifier.Companion companion = Modifier.Companion;
            MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(vertical, Alignment.Companion.getStart(), startRestartGroup, 0);
            int currentCompositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(startRestartGroup, 0));
            CompositionLocalMap currentCompositionLocalMap = startRestartGroup.getCurrentCompositionLocalMap();
            Modifier materializeModifier = ComposedModifierKt.materializeModifier(startRestartGroup, companion);
            ComposeUiNode.Companion companion2 = ComposeUiNode.Companion;
            Function0 constructor = companion2.getConstructor();
            // Inlined Column node: it is created on first insertion and reused on later passes,
            // and endNode below closes it.
            if (startRestartGroup.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            startRestartGroup.startReusableNode();
            if (startRestartGroup.getInserting()) {
                startRestartGroup.createNode(constructor);
            } else {
                startRestartGroup.useNode();
            }
            Composer composer2 = Updater.constructor_impl(startRestartGroup);
            Updater.set_impl(composer2, columnMeasurePolicy, companion2.getSetMeasurePolicy());
            Updater.set_impl(composer2, currentCompositionLocalMap, companion2.getSetResolvedCompositionLocals());
            Updater.set_impl(composer2, currentCompositeKeyHash, companion2.getSetCompositeKeyHash());
            Updater.reconcile_impl(composer2, companion2.getApplyOnDeactivatedNodeAssertion());
            Updater.set_impl(composer2, materializeModifier, companion2.getSetModifier());
            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
            // Two actions lay out side by side; zero or one stack vertically. For example, import
            // plus export gives Horizontal, and export alone without close gives Vertical.
            AppDialogButtonKt.AppDialogActions(listOf, null, listOf.size() > 1 ? DialogButtonLayout.Horizontal : DialogButtonLayout.Vertical, startRestartGroup, 0, 2);
            if (dialogAction3 == null) {
                startRestartGroup.startReplaceGroup(160197807);
                startRestartGroup.endReplaceGroup();
            } else {
                startRestartGroup.startReplaceGroup(160197808);
                AppDialogButtonKt.AppDialogActions(CollectionsKt.listOf(dialogAction3), null, DialogButtonLayout.Vertical, startRestartGroup, 384, 2);
                startRestartGroup.endReplaceGroup();
            }
            startRestartGroup.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // Final copies hold the defaulted values so that a restart recomposes with the same
        // arguments.
        final Function0 function06 = function04;
        final boolean z5 = z;
        final boolean z6 = z2;
        ScopeUpdateScope endRestartGroup2 = startRestartGroup.endRestartGroup();
        if (endRestartGroup2 != null) {
            endRestartGroup2.updateScope(new Function2() {
                @Override
                public final Object invoke(Object obj, Object obj2) {
                    return ImportExportFooterKt.ImportExportFooter$lambda$9(function0, function02, function06, z5, z6, i, i2, (Composer) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }

    /**
     * Restart entry point. OR-ing 1 into the flags forces the body to run again. The
     * composer-supplied int is ignored.
     */
    public static Unit ImportExportFooter$lambda$8(Function0 function0, Function0 function02, Function0 function03, boolean z, boolean z2, int i, int i2, Composer composer, int i3) {
        ImportExportFooter(function0, function02, function03, z, z2, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1), i2);
        return Unit.INSTANCE;
    }

    public static Unit ImportExportFooter$lambda$9(Function0 function0, Function0 function02, Function0 function03, boolean z, boolean z2, int i, int i2, Composer composer, int i3) {
        ImportExportFooter(function0, function02, function03, z, z2, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1), i2);
        return Unit.INSTANCE;
    }
}
