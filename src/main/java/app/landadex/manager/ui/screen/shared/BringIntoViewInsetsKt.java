package app.landadex.manager.ui.screen.shared;

import androidx.compose.foundation.gestures.BringIntoViewSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Lets content reserve extra room when Compose scrolls it into view.
 */
public abstract class BringIntoViewInsetsKt {

    /**
     * Publish top and bottom insets, plus optional extra top space, to this subtree.
     */
    public static final void ProvideBringIntoViewInsets_pBklqvs(final float topInset, final float bottomInset, Function0<Dp> extraTop, final Function2<? super Composer, ? super Integer, Unit> content, Composer composer, final int $changed, final int $default) {
        // content is required: a null content throws NullPointerException here.
        content.getClass();
        Composer $composer = composer.startRestartGroup(2134019890);
        int $dirty = $changed;
        if (($changed & 6) == 0) {
            $dirty = ($composer.changed(topInset) ? 4 : 2) | $changed;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer.changed(bottomInset) ? 32 : 16;
        }
        // Bit 4 of $default means the caller omitted extraTop. Its change bits are then marked
        // static (384), so it never causes the spec to be rebuilt.
        boolean defaultExtraTop = ($default & 4) != 0;
        Function0<Dp> extraTopProvider = extraTop;
        if (defaultExtraTop) {
            $dirty |= 384;
        } else if (($changed & 384) == 0) {
            $dirty |= $composer.changedInstance(extraTop) ? 256 : 128;
        }
        if (($changed & 3072) == 0) {
            $dirty |= $composer.changedInstance(content) ? 2048 : 1024;
        }
        // The body is skipped only when all four parameters report unchanged and no forced run is
        // requested in bit 0.
        if ($composer.shouldExecute(($dirty & 1171) != 1170, $dirty & 1)) {
            if (defaultExtraTop) {
                // The default provider is remembered so the same instance survives recomposition
                // and does not invalidate the cached spec.
                Object remembered = $composer.rememberedValue();
                if (remembered == Composer.Companion_2.getEmpty()) {
                    // No extra top space by default.
                    remembered = (Function0<Dp>) () -> Dp.box_impl(Dp.constructor_impl(0.0f));
                    $composer.updateRememberedValue(remembered);
                }
                extraTopProvider = (Function0<Dp>) remembered;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2134019890, $dirty, -1, "app.landadex.manager.ui.screen.shared.ProvideBringIntoViewInsets (BringIntoViewInsets.kt:35)");
            }
            Density density = (Density) $composer.consume(CompositionLocalsKt.getLocalDensity());
            // Any inset wrapper is stripped from the inherited spec first, so a nested provider
            // replaces the outer insets instead of adding to them.
            BringIntoViewSpec inherited = withoutInsets((BringIntoViewSpec) $composer.consume(BringIntoViewSpec_androidKt.getLocalBringIntoViewSpec()));
            // The insets go through rememberUpdatedState so the cached spec reads the latest
            // values without being rebuilt when they change.
            State currentTopInset = SnapshotStateKt.rememberUpdatedState(Dp.box_impl(topInset), $composer, $dirty & 14);
            State currentBottomInset = SnapshotStateKt.rememberUpdatedState(Dp.box_impl(bottomInset), $composer, ($dirty >> 3) & 14);
            // The spec is rebuilt only when the inherited spec, the extraTop instance or the
            // density changes. (($dirty & 896) == 256) means extraTop changed.
            boolean invalid = $composer.changed(inherited) | (($dirty & 896) == 256) | $composer.changed(density);
            Object cached = $composer.rememberedValue();
            if (invalid || cached == Composer.Companion_2.getEmpty()) {
                final Function0<Dp> currentExtraTop = extraTopProvider;
                // The top inset is topInset plus extraTop(), converted to pixels each time a
                // scroll is computed. For example, 16 dp + 8 dp at density 2.0 gives 48 px.
                cached = new InsetBringIntoViewSpec(inherited,
                        () -> density.toPx_0680j_4(Dp.constructor_impl(((Dp) currentTopInset.getValue()).unbox_impl() + currentExtraTop.invoke().unbox_impl() + 0.0f)),
                        () -> density.toPx_0680j_4(((Dp) currentBottomInset.getValue()).unbox_impl()));
                $composer.updateRememberedValue(cached);
            }
            InsetBringIntoViewSpec insetSpec = (InsetBringIntoViewSpec) cached;
            // content's change bits are shifted into the slot the provider expects for its content
            // argument.
            CompositionLocalKt.CompositionLocalProvider(BringIntoViewSpec_androidKt.getLocalBringIntoViewSpec().provides(insetSpec), content, $composer, ProvidedValue.$stable | (($dirty >> 6) & 112));
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
        } else {
            $composer.skipToGroupEnd();
        }
        // The restart lambda calls again with the same arguments and $default. Setting bit 0
        // forces the restarted call to run its body.
        final Function0<Dp> finalExtraTop = extraTopProvider;
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((Function2<Composer, Integer, Unit>) (restartComposer, force) -> {
                ProvideBringIntoViewInsets_pBklqvs(topInset, bottomInset, finalExtraTop, content, restartComposer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Runs [content] with any inset spec removed, so it sees the outer spec.
     */
    public static final void WithoutBringIntoViewInsets(final Function2<? super Composer, ? super Integer, Unit> content, Composer $composer, final int $changed) {
        content.getClass();
        Composer $composer2 = $composer.startRestartGroup(124506469);
        int $dirty = $changed;
        if (($changed & 6) == 0) {
            $dirty |= $composer2.changedInstance(content) ? 4 : 2;
        }
        if ($composer2.shouldExecute(($dirty & 3) != 2, $dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(124506469, $dirty, -1, "app.landadex.manager.ui.screen.shared.WithoutBringIntoViewInsets (BringIntoViewInsets.kt:57)");
            BringIntoViewSpec current = (BringIntoViewSpec) $composer2.consume(BringIntoViewSpec_androidKt.getLocalBringIntoViewSpec());
            // Only an InsetBringIntoViewSpec is unwrapped. Any other spec stays in effect and
            // content runs directly.
            if (current instanceof InsetBringIntoViewSpec) {
                // The two branches use distinct groups so switching between them keeps composition
                // slots apart.
                $composer2.startReplaceGroup(-1679358115);
                $composer2.endReplaceGroup();
                // Exactly one wrapper level is removed: content sees the spec that the inset spec
                // wrapped.
                CompositionLocalKt.CompositionLocalProvider(BringIntoViewSpec_androidKt.getLocalBringIntoViewSpec().provides(((InsetBringIntoViewSpec) current).getOuter()), content, $composer2, ProvidedValue.$stable | (($dirty << 3) & 112));
            } else {
                $composer2.startReplaceGroup(-1679373491);
                content.invoke($composer2, $dirty & 14);
                $composer2.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
        } else {
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup == null) return;
        endRestartGroup.updateScope((Function2<Composer, Integer, Unit>) (restartComposer, force) -> {
            WithoutBringIntoViewInsets(content, restartComposer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
            return Unit.INSTANCE;
        });
    }

    /**
     * Provides a spec that keeps the field in place instead of scrolling it into view.
     */
    public static final void TextFieldLine(final Function2<? super Composer, ? super Integer, Unit> content, Composer $composer, final int $changed) {
        content.getClass();
        Composer $composer2 = $composer.startRestartGroup(1682408933);
        int $dirty = $changed;
        if (($changed & 6) == 0) {
            $dirty |= $composer2.changedInstance(content) ? 4 : 2;
        }
        if ($composer2.shouldExecute(($dirty & 3) != 2, $dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(1682408933, $dirty, -1, "app.landadex.manager.ui.screen.shared.TextFieldLine (BringIntoViewInsets.kt:71)");
            // StayPutBringIntoViewSpec replaces whatever spec was in effect, including any insets,
            // for the whole subtree.
            CompositionLocalKt.CompositionLocalProvider(BringIntoViewSpec_androidKt.getLocalBringIntoViewSpec().provides(StayPutBringIntoViewSpec.INSTANCE), content, $composer2, ProvidedValue.$stable | (($dirty << 3) & 112));
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
        } else {
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup == null) return;
        endRestartGroup.updateScope((Function2<Composer, Integer, Unit>) (restartComposer, force) -> {
            TextFieldLine(content, restartComposer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
            return Unit.INSTANCE;
        });
    }

    /**
     * Peel an inset spec so re-providing does not stack insets.
     */
    public static final BringIntoViewSpec withoutInsets(BringIntoViewSpec spec) {
        InsetBringIntoViewSpec insetBringIntoViewSpec;
        // Only one level is peeled. A spec that is not an InsetBringIntoViewSpec is returned as
        // is.
        if (spec instanceof InsetBringIntoViewSpec) {
            insetBringIntoViewSpec = (InsetBringIntoViewSpec) spec;
        } else {
            insetBringIntoViewSpec = null;
        }
        if (insetBringIntoViewSpec != null) {
            BringIntoViewSpec outer = insetBringIntoViewSpec.getOuter();
            // If the inset spec has no outer spec, the inset spec itself is returned.
            if (outer != null) return outer;
        }
        return spec;
    }
}
