package app.landadex.manager.ui.screen.shared;

import androidx.compose.foundation.gestures.ScrollableState;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.GraphicsLayerModifierKt;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.graphics.Shape;

import dev.chrisbanes.haze.HazeState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

/**
 * Header backdrop support: the composition local holding the current [HeaderBackdrop] (null when
 * none is provided), tracking of a scrollable state onto it, and the header's glass band, which
 * fades in over [HeaderBandFadeDistance].
 */
public abstract class HeaderBackdropKt {

    /**
     * Static local with a null default. Changing the provided value recomposes the whole subtree
     * under the provider, not only the readers.
     */
    public static final ProvidableCompositionLocal LocalHeaderBackdrop = CompositionLocalKt.staticCompositionLocalOf((Function0<HeaderBackdrop>) () -> null);

    /**
     * Dp distance over which the header band goes from transparent to opaque, set from Defaults in
     * the static block.
     */
    public static final float HeaderBandFadeDistance;

    public static final ProvidableCompositionLocal getLocalHeaderBackdrop() {
        return LocalHeaderBackdrop;
    }

    /**
     * Registers the scrollable state with the current backdrop while this call stays in
     * composition. It does nothing when no backdrop is provided.
     */
    public static final void TrackHeaderBackdrop(ScrollableState scrollableState, Composer composer, int i) {
        scrollableState.getClass();
        Composer composerStartRestartGroup = composer.startRestartGroup(-1082440731);
        // Bits 1-2 hold this parameter's change state: 4 means changed, 2 means unchanged. When
        // the caller left them at 0, the comparison is made here.
        int changed = (i & 6) == 0 ? i | (((i & 8) == 0 ? composerStartRestartGroup.changed(scrollableState) : composerStartRestartGroup.changedInstance(scrollableState)) ? 4 : 2) : i;
        // Skips the body when the parameter is known unchanged and recomposition is not forced.
        if (composerStartRestartGroup.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1082440731, changed, -1, "app.landadex.manager.ui.screen.shared.TrackHeaderBackdrop (HeaderBackdrop.kt:55)");
            }
            HeaderBackdrop backdrop = (HeaderBackdrop) composerStartRestartGroup.consume(LocalHeaderBackdrop);
            // With no backdrop, no effect is entered and nothing is tracked.
            if (backdrop == null) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                // The effect lambda is rebuilt when either the backdrop or the state changes, so
                // it captures the current pair.
                boolean zChanged = composerStartRestartGroup.changed(backdrop) | ((changed & 14) == 4 || ((changed & 8) != 0 && composerStartRestartGroup.changedInstance(scrollableState)));
                Object objRememberedValue = composerStartRestartGroup.rememberedValue();
                if (zChanged || objRememberedValue == Composer.Companion.getEmpty()) {
                    objRememberedValue = new Function1() {
                        @Override
                        public Object invoke(Object value) {
                            ((DisposableEffectScope) value).getClass();
                            // Tracked on enter and released on dispose with the same state.
                            // Because DisposableEffect is keyed on both, a change releases the old
                            // pair before the new one is tracked.
                            backdrop.track$app(scrollableState);
                            return new DisposableEffectResult() {
                                @Override
                                public void dispose() {
                                    backdrop.release$app(scrollableState);
                                }
                            };
                        }
                    };
                    composerStartRestartGroup.updateRememberedValue(objRememberedValue);
                }
                // Shifts this parameter's flags into the bit slot of DisposableEffect's second
                // key.
                EffectsKt.DisposableEffect(backdrop, scrollableState, (Function1) objRememberedValue, composerStartRestartGroup, (changed << 3) & 112);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }
        } else {
            composerStartRestartGroup.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup == null) {
            return;
        }
        scopeUpdateScopeEndRestartGroup.updateScope(new Function2() {
            public Object invoke(Object value, Object value2) {
                return invoke((Composer) value, ((Number) value2).intValue());
            }

            public final Unit invoke(Composer composer2, int i2) {
                // i | 1 forces the restarted call to run its body instead of skipping.
                HeaderBackdropKt.TrackHeaderBackdrop(scrollableState, composer2, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Fills the parent box with a glass band of color j and the given shape. Its alpha is
     * function0's value divided by HeaderBandFadeDistance in px, clamped to 0..1. For example, if
     * the distance came to 32 px, a value of 16 gives 0.5, 40 gives 1 and -5 gives 0.
     */
    public static final void HeaderBand_8V94_ZQ(BoxScope boxScope, long j, Shape shape, Function0 function0, HazeState hazeState, Composer composer, int i, int i2) {
        boxScope.getClass();
        shape.getClass();
        function0.getClass();
        Composer composerStartRestartGroup = composer.startRestartGroup(343235737);
        int iChangedInstance = i;
        if ((i & 6) == 0) {
            iChangedInstance |= composerStartRestartGroup.changed(boxScope) ? 4 : 2;
        }
        if ((i & 48) == 0) {
            iChangedInstance |= composerStartRestartGroup.changed(j) ? 32 : 16;
        }
        if ((i & 384) == 0) {
            iChangedInstance |= composerStartRestartGroup.changed(shape) ? 256 : 128;
        }
        // Bit 8 of i2 marks hazeState as defaulted; it is then read from LocalBackdropHaze.
        int i3 = i2 & 8;
        if ((i & 3072) == 0) {
            iChangedInstance |= composerStartRestartGroup.changedInstance(function0) ? 2048 : 1024;
        }
        if ((i & 24576) == 0) {
            iChangedInstance |= (i2 & 8) == 0 && composerStartRestartGroup.changed(hazeState) ? 16384 : 8192;
        }
        // Mask 9363 covers the force bit plus the low bit of each of the five parameters. The body
        // is skipped only when all five are known unchanged.
        if (composerStartRestartGroup.shouldExecute((iChangedInstance & 9363) != 9362, iChangedInstance & 1)) {
            composerStartRestartGroup.startDefaults();
            if ((i & 1) == 0 || composerStartRestartGroup.getDefaultsInvalid()) {
                if (i3 != 0) {
                    hazeState = (HazeState) composerStartRestartGroup.consume(GlassBlurKt.getLocalBackdropHaze());
                    // Clears hazeState's change bits, since the value now comes from the local
                    // rather than the caller.
                    iChangedInstance &= -57345;
                }
            } else {
                composerStartRestartGroup.skipToGroupEnd();
                if (i3 != 0) {
                    iChangedInstance &= -57345;
                }
            }
            composerStartRestartGroup.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(343235737, iChangedInstance, -1, "app.landadex.manager.ui.screen.shared.HeaderBand (HeaderBackdrop.kt:85)");
            }
            Modifier modifierMatchParentSize = boxScope.matchParentSize(Modifier.Companion);
            // The layer lambda is rebuilt only when the function0 instance changes. Its value is
            // read inside the layer block, so state read there updates alpha at the layer stage
            // without recomposing.
            boolean zChanged = (iChangedInstance & 7168) == 2048;
            Object objRememberedValue = composerStartRestartGroup.rememberedValue();
            if (zChanged || objRememberedValue == Composer.Companion.getEmpty()) {
                objRememberedValue = new Function1() {
                    @Override
                    public Object invoke(Object value) {
                        GraphicsLayerScope layerScope = (GraphicsLayerScope) value;
                        layerScope.getClass();
                        layerScope.setAlpha(RangesKt.coerceIn(((Number) function0.invoke()).floatValue() / layerScope.toPx_0680j_4(HeaderBandFadeDistance), 0.0f, 1.0f));
                        return Unit.INSTANCE;
                    }
                };
                composerStartRestartGroup.updateRememberedValue(objRememberedValue);
            }
            // Remaps j, shape and hazeState flags into glassFill's parameter slots.
            BoxKt.Box(GlassBlurKt.glassFill_sW7UJKQ(GraphicsLayerModifierKt.graphicsLayer(modifierMatchParentSize, (Function1) objRememberedValue), j, shape, hazeState, composerStartRestartGroup, (iChangedInstance & 1008) | ((iChangedInstance >> 3) & 7168), 0), composerStartRestartGroup, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composerStartRestartGroup.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup == null) {
            return;
        }
        // Captures the resolved haze state. Since restarts pass i | 1, the defaults block keeps
        // this value unless the defaults become invalid.
        final HazeState hazeState2 = hazeState;
        scopeUpdateScopeEndRestartGroup.updateScope(new Function2() {
            public Object invoke(Object value, Object value2) {
                return invoke((Composer) value, ((Number) value2).intValue());
            }

            public final Unit invoke(Composer composer2, int i4) {
                HeaderBackdropKt.HeaderBand_8V94_ZQ(boxScope, j, shape, function0, hazeState2, composer2, RecomposeScopeImplKt.updateChangedFlags(i | 1), i2);
                return Unit.INSTANCE;
            }
        });
    }

    static {
        HeaderBandFadeDistance = Defaults.INSTANCE.getSpaceMedium_D9Ej5fM();
    }
}
