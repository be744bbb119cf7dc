package app.landadex.manager.ui.screen.settings.appearance;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import app.landadex.manager.R;
import app.landadex.manager.patcher.patch.BundleAppMetadata;
import app.landadex.manager.ui.screen.home.AppCardLine;
import app.landadex.manager.ui.screen.home.AppCardScope;
import app.landadex.manager.ui.screen.home.AppStateIcons;
import app.landadex.manager.ui.screen.home.HomeAppCardsKt;
import app.landadex.manager.ui.screen.shared.AppAccentKt;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Renders a static preview of an app card using the home screen's app card layout.
 * Clicks on the preview do nothing.
 */
public abstract class PreviewAppCardKt {
    /**
     * Picks YouTube when it has gradient colors, otherwise the first app that has them.
     */
    public static final BundleAppMetadata rememberPreviewApp(Composer composer, int changed) {
        // The trace calls only run while a composition trace is being recorded.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(527114963, changed, -1, "app.landadex.manager.ui.screen.settings.appearance.rememberPreviewApp (PreviewAppCard.kt:27)");
        }
        // The choice is cached against this map instance. A new map from rememberAppMetadata
        // triggers a new pick.
        Map<String, BundleAppMetadata> metadata = AppAccentKt.rememberAppMetadata(composer, 0);
        boolean invalid = composer.changed(metadata);
        Object remembered = composer.rememberedValue();
        // Recompute on first composition or when the metadata map changed; otherwise the earlier
        // pick is reused.
        if (invalid || remembered == Composer.Companion.getEmpty()) {
            BundleAppMetadata value = metadata.get("com.google.android.youtube");
            // A YouTube entry without gradient colors counts as missing and falls through to the
            // scan.
            if (value == null || (value = value.getGradientColors() == null ? null : value) == null) {
                // The scan follows the map's iteration order, so the first app with gradient
                // colors wins.
                Iterator<BundleAppMetadata> iterator = metadata.values().iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        BundleAppMetadata candidate = iterator.next();
                        if (candidate.getGradientColors() != null) {
                            value = candidate;
                            break;
                        }
                    } else {
                        // An empty map, or one where no app has gradient colors, yields null. Null
                        // is cached and returned like any other pick, so callers must accept it.
                        value = null;
                        break;
                    }
                }
            }
            composer.updateRememberedValue(value);
            remembered = value;
        }
        BundleAppMetadata bundleAppMetadata = (BundleAppMetadata) remembered;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return bundleAppMetadata;
    }

    public static final void PreviewAppCard(final BundleAppMetadata previewApp, final List versions, Composer composer, final int changed) {
        int dirty;
        String appName;
        // versions is required; a null list throws NullPointerException here. previewApp may be
        // null.
        versions.getClass();
        Composer restartComposer = composer.startRestartGroup(-2115781126);
        // When the caller left previewApp's change bits unset, compare it with the last
        // composition: 4 means changed, 2 means unchanged. Bit 8 selects an identity comparison.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? restartComposer.changed(previewApp) : restartComposer.changedInstance(previewApp)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // The same check for versions, using the next bit group (32 changed, 16 unchanged, 64 for
        // identity).
        if ((changed & 48) == 0) {
            dirty |= ((changed & 64) == 0 ? restartComposer.changed(versions) : restartComposer.changedInstance(versions)) ? 32 : 16;
        }
        // The body is skipped only when both arguments are known unchanged and recomposition was
        // not forced through bit 1.
        if (!restartComposer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            restartComposer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2115781126, dirty, -1, "app.landadex.manager.ui.screen.settings.appearance.PreviewAppCard (PreviewAppCard.kt:46)");
            }
            // Without an app or a display name, the card falls back to the app_name string.
            appName = previewApp != null ? previewApp.getDisplayName() : null;
            if (appName == null) {
                // Each branch has its own group key, so the stringResource slot exists only while
                // the fallback is in use.
                restartComposer.startReplaceGroup(-1746127461);
                appName = StringResources_androidKt.stringResource(R.string.app_name, restartComposer, 0);
            } else {
                restartComposer.startReplaceGroup(-1746128081);
            }
            restartComposer.endReplaceGroup();
            final String displayName = appName;
            // The no-op click handler is created once and reused, so the card gets the same
            // instance on every recomposition.
            Object remembered = restartComposer.rememberedValue();
            if (remembered == Composer.Companion.getEmpty()) {
                remembered = (Function0<Unit>) () -> Unit.INSTANCE;
                restartComposer.updateRememberedValue(remembered);
            }
            Function0 onClick = (Function0) remembered;
            // Only versions, the click handler and the two slot lambdas are supplied; the other
            // arguments stay null.
            HomeAppCardsKt.AppCardLayout(null, versions, onClick, null, null, null, ComposableLambdaKt.rememberComposableLambda(-1458006111, true, new Function3<AppCardScope, Composer, Integer, Unit>() {
                @Override
                public Unit invoke(AppCardScope appCardScope, Composer cardComposer, Integer changedFlags) {
                    invoke(appCardScope, cardComposer, changedFlags.intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(AppCardScope scope, Composer cardComposer, int changedFlags) {
                    scope.getClass();
                    int flags = changedFlags;
                    if ((flags & 6) == 0) {
                        flags |= cardComposer.changed(scope) ? 4 : 2;
                    }
                    if (!cardComposer.shouldExecute((flags & 19) != 18, flags & 1)) {
                        cardComposer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1458006111, flags, -1, "app.landadex.manager.ui.screen.settings.appearance.PreviewAppCard.<anonymous> (PreviewAppCard.kt:51)");
                        }
                        Object rememberedClick = cardComposer.rememberedValue();
                        if (rememberedClick == Composer.Companion.getEmpty()) {
                            rememberedClick = (Function0<Unit>) () -> Unit.INSTANCE;
                            cardComposer.updateRememberedValue(rememberedClick);
                        }
                        // The update button shows displayName, and pressing it does nothing.
                        // (flags & 14) forwards scope's change bits.
                        HomeAppCardsKt.AppCardUpdateButton(scope, displayName, (Function0) rememberedClick, cardComposer, (flags & 14) | 384);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                }
            }, restartComposer, 54), ComposableLambdaKt.rememberComposableLambda(902754786, true, new Function3<AppCardScope, Composer, Integer, Unit>() {
                @Override
                public Unit invoke(AppCardScope appCardScope, Composer cardComposer, Integer changedFlags) {
                    invoke(appCardScope, cardComposer, changedFlags.intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(AppCardScope scope, Composer cardComposer, int changedFlags) {
                    scope.getClass();
                    int flags = changedFlags;
                    if ((flags & 6) == 0) {
                        flags |= cardComposer.changed(scope) ? 4 : 2;
                    }
                    if (!cardComposer.shouldExecute((flags & 19) != 18, flags & 1)) {
                        cardComposer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(902754786, flags, -1, "app.landadex.manager.ui.screen.settings.appearance.PreviewAppCard.<anonymous> (PreviewAppCard.kt:53)");
                        }
                        // The status line is always "newer patches" with its icon, whatever the
                        // previewed app's real state. The package name is null when there is no
                        // app.
                        HomeAppCardsKt.AppCardContent(scope, previewApp != null ? previewApp.getPackageName() : null, null, displayName,
                                new AppCardLine(StringResources_androidKt.stringResource(R.string.home_app_status_newer_patches, cardComposer, 0),
                                        AppStateIcons.INSTANCE.getNewerPatches(), true),
                                null, null, null, cardComposer, (flags & 14) | 384, 112);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                }
            }, restartComposer, 54), restartComposer, (dirty & 112) | 14156160, 57);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope endRestartGroup = restartComposer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new Function2<Composer, Integer, Unit>() {
                @Override
                public Unit invoke(Composer scopeComposer, Integer changedFlags) {
                    invoke(scopeComposer, changedFlags.intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Composer scopeComposer, int changedFlags) {
                    // A restart reruns with the same arguments; changed | 1 forces the body to run
                    // instead of skipping.
                    PreviewAppCard(previewApp, versions, scopeComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }
            });
        }
    }
}
