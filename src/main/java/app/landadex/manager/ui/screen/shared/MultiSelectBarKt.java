package app.landadex.manager.ui.screen.shared;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import app.landadex.manager.R$string;

import com.composables.icons.materialsymbols.MaterialSymbols$Rounded;
import com.composables.icons.materialsymbols.rounded.Drag_handleKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public abstract class MultiSelectBarKt {

    /**
     * Docked bar that shows count of total selected, with clear, select-all and dismiss callbacks
     * and the given actions. Bits 7 and 8 of defaults leave out modifier and onReorder. The empty
     * Modifier and null are then used instead.
     */
    public static final void MultiSelectBar(int count, int total, boolean visible, Function0 onClear, Function0 onSelectAll, Function0 onDismiss, List actions, Modifier modifier, Function0 onReorder, Composer composer, int changed, int defaults) {
        Function0 currentOnReorder;
        Modifier currentModifier;
        Composer composerStartRestartGroup = composer.startRestartGroup(-467176285);
        int dirty = changed;
        // Each parameter owns three bits of changed, starting at bit 1: count in bits 1-3, total
        // in 4-6, visible in 7-9, and so on. Where the caller left a group zero, the value is
        // compared here and marked changed (the higher bit) or same (the lower bit).
        if ((changed & 6) == 0) {
            dirty |= composerStartRestartGroup.changed(count) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            dirty |= composerStartRestartGroup.changed(total) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerStartRestartGroup.changed(visible) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerStartRestartGroup.changedInstance(onClear) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= composerStartRestartGroup.changedInstance(onSelectAll) ? 16384 : 8192;
        }
        if ((196608 & changed) == 0) {
            dirty |= composerStartRestartGroup.changedInstance(onDismiss) ? 131072 : 65536;
        }
        if ((1572864 & changed) == 0) {
            // With bit 21 set, actions is compared by identity; otherwise it is compared with
            // equals.
            dirty |= ((2097152 & changed) == 0 ? composerStartRestartGroup.changed(actions) : composerStartRestartGroup.changedInstance(actions)) ? 1048576 : 524288;
        }
        int modifierDefault = defaults & 128;
        if (modifierDefault != 0) {
            // A defaulted modifier is marked static (both low bits of its group), so it never
            // forces a rerun.
            dirty |= 12582912;
        } else if ((changed & 12582912) == 0) {
            dirty |= composerStartRestartGroup.changed(modifier) ? 8388608 : 4194304;
        }
        int reorderDefault = defaults & 256;
        currentOnReorder = onReorder;
        if (reorderDefault != 0) {
            dirty |= 100663296;
        } else if ((100663296 & changed) == 0) {
            dirty |= composerStartRestartGroup.changedInstance(onReorder) ? 67108864 : 33554432;
        }
        // The mask takes bit 0 and the lowest bit of each of the nine groups. The body is skipped
        // only when every group reads as unchanged (38347922) and no forced run is requested.
        if (!composerStartRestartGroup.shouldExecute((38347923 & dirty) != 38347922, dirty & 1)) {
            composerStartRestartGroup.skipToGroupEnd();
            currentModifier = modifier;
        } else {
            // Defaults are resolved only when the body runs. On a skip the passed values are kept
            // and reused by the restart lambda.
            currentModifier = modifierDefault != 0 ? Modifier.Companion_2 : modifier;
            if (reorderDefault != 0) {
                currentOnReorder = null;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-467176285, dirty, -1, "app.landadex.manager.ui.screen.shared.MultiSelectBar (MultiSelectBar.kt:51)");
            }
            // Bundles the values that rememberWhileVisible can keep showing after visible turns
            // false.
            MultiSelectDisplay multiSelectDisplay = new MultiSelectDisplay(count, total, currentOnReorder, actions);
            // Moves visible's bits 7-9 down to 1-3, the slot of the first argument in both
            // callees.
            int visibleFlags = dirty >> 6 & 14;
            // Keeps showing the last content while the panel animates out
            MultiSelectDisplay shownDisplay = (MultiSelectDisplay) SelectionActionBarKt.rememberWhileVisible(visible, multiSelectDisplay, composerStartRestartGroup, visibleFlags);
            // Flags for DockedPanel: visible goes to slot 1, onDismiss moves from bits 16-18 to
            // 4-6, and modifier moves from 22-24 to 7-9. The content lambda is marked static
            // (3072).
            SelectionActionBarKt.DockedPanel(visible, onDismiss, currentModifier, ComposableLambdaKt.rememberComposableLambda(882225887, true, (Function2<Composer, Integer, Unit>) (innerComposer, innerChanged) -> {
                if (innerComposer.shouldExecute((innerChanged & 3) != 2, innerChanged & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(882225887, innerChanged, -1, "app.landadex.manager.ui.screen.shared.MultiSelectBar.<anonymous> (MultiSelectBar.kt:63)");
                    }
                    // Count, total, actions and onReorder come from the kept display, so the bar
                    // does not go blank while hiding. The callbacks come straight from the
                    // arguments. Defaults 48 makes the two null arguments take their default
                    // values.
                    SelectionActionBarKt.SelectionActionBar(shownDisplay.getCount(), shownDisplay.getTotal(), onClear, shownDisplay.getActions(), null, null, onSelectAll, onDismiss, shownDisplay.getOnReorder(), innerComposer, 0, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    innerComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }, composerStartRestartGroup, 54), composerStartRestartGroup, visibleFlags | 3072 | (dirty >> 12 & 112) | (dirty >> 15 & 896), 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        Function0 finalOnReorder = currentOnReorder;
        Modifier finalModifier = currentModifier;
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.updateScope((Function2<Composer, Integer, Unit>) (composer2, unused) -> {
                // Reruns with the resolved modifier and onReorder and the same defaults bits, with
                // bit 0 set to force the body.
                MultiSelectBarKt.MultiSelectBar(count, total, visible, onClear, onSelectAll, onDismiss, actions, finalModifier, finalOnReorder, composer2, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * A 32 dp centered box holding a 24 dp drag-handle icon labelled with the reorder_list string.
     * If omitted, the modifier (defaults bit 0) becomes the empty Modifier, and the color (bit 1)
     * becomes the theme's onSurfaceVariant.
     */
    public static final void DragHandle_iJQMabo(Modifier modifier, long color, Composer composer, int changed, int defaults) {
        int dirty;
        Modifier modifier2;
        long iconColor;
        Composer composerStartRestartGroup = composer.startRestartGroup(723495348);
        int modifierDefault = defaults & 1;
        if (modifierDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composerStartRestartGroup.changed(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            // A defaulted color is not compared, since the passed value is ignored; it is marked
            // unchanged.
            dirty |= ((defaults & 2) == 0 && composerStartRestartGroup.changed(color)) ? 32 : 16;
        }
        if (!composerStartRestartGroup.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            composerStartRestartGroup.skipToGroupEnd();
            iconColor = color;
            modifier2 = modifier;
        } else {
            composerStartRestartGroup.startDefaults();
            // Defaults are computed on a fresh call or when invalidated. A restart with valid
            // defaults skips this group and keeps the passed values.
            if ((changed & 1) == 0 || composerStartRestartGroup.getDefaultsInvalid()) {
                if (modifierDefault != 0) {
                    modifier = Modifier.Companion_2;
                }
                if ((defaults & 2) != 0) {
                    iconColor = MaterialTheme.INSTANCE.getColorScheme(composerStartRestartGroup, 6).getOnSurfaceVariant_0d7_KjU();
                    // -113 clears bits 4-6, the color group, because a color read from the theme
                    // has no known change state.
                    dirty &= -113;
                } else {
                    iconColor = color;
                }
                modifier2 = modifier;
            } else {
                composerStartRestartGroup.skipToGroupEnd();
                if ((defaults & 2) != 0) {
                    dirty &= -113;
                }
                iconColor = color;
                modifier2 = modifier;
            }
            composerStartRestartGroup.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(723495348, dirty, -1, "app.landadex.manager.ui.screen.shared.DragHandle (MultiSelectBar.kt:85)");
            }
            MeasurePolicy measurePolicyMaybeCachedBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion_2.getCenter(), false);
            int hashCode = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composerStartRestartGroup, 0));
            CompositionLocalMap currentCompositionLocalMap = composerStartRestartGroup.getCurrentCompositionLocalMap();
            Modifier modifierMaterializeModifier = ComposedModifierKt.materializeModifier(composerStartRestartGroup, SizeKt.size_3ABfNKs(modifier2, Dp.constructor_impl(32)));
            ComposeUiNode.Companion companion = ComposeUiNode.Companion_2;
            Function0 constructor = companion.getConstructor();
            if (composerStartRestartGroup.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            composerStartRestartGroup.startReusableNode();
            // Creates the layout node on first insertion; later passes reuse the existing node.
            if (composerStartRestartGroup.getInserting()) {
                composerStartRestartGroup.createNode(constructor);
            } else {
                composerStartRestartGroup.useNode();
            }
            Composer composerConstructor_impl = Updater.constructor_impl(composerStartRestartGroup);
            Updater.set_impl(composerConstructor_impl, measurePolicyMaybeCachedBoxMeasurePolicy, companion.getSetMeasurePolicy());
            Updater.set_impl(composerConstructor_impl, currentCompositionLocalMap, companion.getSetResolvedCompositionLocals());
            Updater.set_impl(composerConstructor_impl, hashCode, companion.getSetCompositeKeyHash());
            Updater.reconcile_impl(composerConstructor_impl, companion.getApplyOnDeactivatedNodeAssertion());
            Updater.set_impl(composerConstructor_impl, modifierMaterializeModifier, companion.getSetModifier());
            // (dirty << 6) & 7168 moves color's bits 4-6 to 10-12, the fourth argument of Icon.
            // 384 marks the size modifier, the third argument, as static.
            IconKt.Icon_ww6aTOc(Drag_handleKt.getDrag_handle(MaterialSymbols$Rounded.INSTANCE), StringResources_androidKt.stringResource(R$string.reorder_list, composerStartRestartGroup, 0), SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(24)), iconColor, composerStartRestartGroup, ((dirty << 6) & 7168) | 384, 0);
            composerStartRestartGroup.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        Modifier modifier4 = modifier2;
        long color2 = iconColor;
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.updateScope((Function2<Composer, Integer, Unit>) (composer2, unused) -> {
                MultiSelectBarKt.DragHandle_iJQMabo(modifier4, color2, composer2, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                return Unit.INSTANCE;
            });
        }
    }
}
