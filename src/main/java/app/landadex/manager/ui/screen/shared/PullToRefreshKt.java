package app.landadex.manager.ui.screen.shared;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults;
import androidx.compose.material3.pulltorefresh.PullToRefreshState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.IntOffset;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Shared pull-to-refresh box for scrollable screens: Material 3 pull-to-refresh with a loading indicator and haptic
 * feedback when a refresh starts.
 */
public abstract class PullToRefreshKt {

    /**
     * Three bits of $changed per argument, from bit 1 upward; bit 0 forces execution. $default
     * bits 4, 8 and 0x10 mean modifier, enabled and indicatorTopPadding were omitted.
     */
    public static final void AppPullToRefreshBox(final boolean refreshing, final Function0<Unit> onRefresh, Modifier modifier,
            boolean enabled, Function0<Dp> indicatorTopPadding,
            final Function3<? super BoxScope, ? super Composer, ? super Integer, Unit> content, Composer composer,
            final int $changed, final int $default) {
        Composer $composer = composer.startRestartGroup(1987646705);
        int $dirty = $changed;
        if (($changed & 6) == 0) {
            // With no state from the caller, compare here: 4 marks the argument changed, 2
            // unchanged.
            $dirty |= $composer.changed(refreshing) ? 4 : 2;
        }
        if (($changed & 0x30) == 0) {
            $dirty |= $composer.changedInstance(onRefresh) ? 32 : 16;
        }
        int modifierDefault = $default & 4;
        if (modifierDefault != 0) {
            // An omitted argument is marked static, so it never counts as changed.
            $dirty |= 0x180;
        } else if (($changed & 0x180) == 0) {
            $dirty |= $composer.changed(modifier) ? 256 : 128;
        }
        int enabledDefault = $default & 8;
        if (enabledDefault != 0) {
            $dirty |= 0xc00;
        } else if (($changed & 0xc00) == 0) {
            $dirty |= $composer.changed(enabled) ? 2048 : 1024;
        }
        int paddingDefault = $default & 0x10;
        if (paddingDefault != 0) {
            $dirty |= 0x6000;
        } else if (($changed & 0x6000) == 0) {
            $dirty |= $composer.changedInstance(indicatorTopPadding) ? 16384 : 8192;
        }
        if (($changed & 0x30000) == 0) {
            $dirty |= $composer.changedInstance(content) ? 131072 : 65536;
        }
        // The body is skipped only when every argument reports unchanged and bit 0 is clear.
        // 0x12492 is the "unchanged" bit of all six arguments.
        if ($composer.shouldExecute((0x12493 & $dirty) != 74898, $dirty & 1)) {
            if (modifierDefault != 0) {
                modifier = Modifier.Companion;
            }
            if (enabledDefault != 0) {
                enabled = true;
            }
            if (paddingDefault != 0) {
                Object defaultPadding = $composer.rememberedValue();
                if (defaultPadding == Composer.Companion.getEmpty()) {
                    // The default 0.dp supplier is remembered, so the same instance comes back
                    // each time and doesn't look changed.
                    defaultPadding = (Function0<Dp>) () -> Dp.box_impl(Dp.constructor_impl(0.0F));
                    $composer.updateRememberedValue(defaultPadding);
                }
                indicatorTopPadding = (Function0<Dp>) defaultPadding;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1987646705, $dirty, -1,
                        "app.landadex.manager.ui.screen.shared.AppPullToRefreshBox (PullToRefresh.kt:40)");
            }
            final View view = (View) $composer.consume(AndroidCompositionLocals_androidKt.getLocalView());
            final PullToRefreshState state = androidx.compose.material3.pulltorefresh.PullToRefreshKt
                    .rememberPullToRefreshState($composer, 0);
            // Bit pattern 32 in the onRefresh slot means the caller reported it changed. The
            // wrapper is rebuilt then, or when the view changes, so it never calls a stale
            // callback.
            boolean invalid = $composer.changedInstance(view) | ($dirty & 0x70) == 32;
            Object refreshAction = $composer.rememberedValue();
            if (invalid || refreshAction == Composer.Companion.getEmpty()) {
                refreshAction = (Function0<Unit>) () -> {
                    // The haptic fires before onRefresh, on every refresh the box triggers.
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    onRefresh.invoke();
                    return Unit.INSTANCE;
                };
                $composer.updateRememberedValue(refreshAction);
            }
            Function0<Unit> onRefresh2 = (Function0<Unit>) refreshAction;
            final Function0<Dp> indicatorTopPadding5 = indicatorTopPadding;
            ComposableLambda indicator = ComposableLambdaKt.rememberComposableLambda(2115682826, true,
                    (Function3<BoxScope, Composer, Integer, Unit>) (scope, $composer2, $changed2) -> {
                        int $dirty2 = $changed2;
                        if (($dirty2 & 6) == 0) {
                            $dirty2 |= $composer2.changed(scope) ? 4 : 2;
                        }
                        if ($composer2.shouldExecute(($dirty2 & 0x13) != 18, $dirty2 & 1)) {
                            if (ComposerKt.isTraceInProgress()) {
                                ComposerKt.traceEventStart(2115682826, $dirty2, -1,
                                        "app.landadex.manager.ui.screen.shared.AppPullToRefreshBox.<anonymous> (PullToRefresh.kt:53)");
                            }
                            Modifier modifier3 = scope.align(Modifier.Companion, Alignment.Companion.getTopCenter());
                            // The offset lambda is rebuilt only when the padding supplier instance
                            // changes.
                            boolean paddingChanged = $composer2.changed(indicatorTopPadding5);
                            Object offset = $composer2.rememberedValue();
                            if (paddingChanged || offset == Composer.Companion.getEmpty()) {
                                // Shift the indicator down by the top padding; x stays 0.
                                offset = (Function1<Density, IntOffset>) density -> IntOffset.box_impl(
                                        IntOffset.constructor_impl(density.roundToPx_0680j_4(
                                                indicatorTopPadding5.invoke().unbox_impl()) & 0xffffffffL));
                                $composer2.updateRememberedValue(offset);
                            }
                            PullToRefreshDefaults.INSTANCE.LoadingIndicator_4eDdRP8(state, refreshing,
                                    OffsetKt.offset(modifier3, (Function1) offset), 0L, 0L, 0.0F, 0.0F, $composer2,
                                    12582912, 120);
                            if (ComposerKt.isTraceInProgress()) {
                                ComposerKt.traceEventEnd();
                            }
                        } else {
                            $composer2.skipToGroupEnd();
                        }
                        return Unit.INSTANCE;
                    }, $composer, 54);
            // Shifting by nine moves the enabled and content flags to their positions among
            // PullToRefreshBox's parameters. Refreshing and modifier keep their places, and the
            // indicator lambda is flagged static.
            int shifted = $dirty << 9;
            androidx.compose.material3.pulltorefresh.PullToRefreshKt.PullToRefreshBox_gMrHQkA(refreshing, onRefresh2,
                    modifier, state, null, indicator, enabled, 0.0F, content, $composer,
                    $dirty & 0xe | 0x30000 | $dirty & 0x380 | 0x380000 & shifted | shifted & 0xe000000, 144);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        // Null when the body read no state that can invalidate it; otherwise recomposition
        // re-enters with the same arguments and bit 0 set.
        ScopeUpdateScope scopeUpdateScope = $composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            final Modifier modifier2 = modifier;
            final boolean enabled2 = enabled;
            final Function0<Dp> indicatorTopPadding2 = indicatorTopPadding;
            scopeUpdateScope.updateScope((Function2<Composer, Integer, Unit>) ($composer2, force) -> {
                AppPullToRefreshBox(refreshing, onRefresh, modifier2, enabled2, indicatorTopPadding2, content,
                        $composer2, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
                return Unit.INSTANCE;
            });
        }
    }
}
