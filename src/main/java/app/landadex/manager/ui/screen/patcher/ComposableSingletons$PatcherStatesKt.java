/*
 * Provides one cached composable lambda used as AnimatedContent content, turning each ResultStatus
 * into a status badge whose text and tone come from that status. The status arrives as a parameter
 * instead of being captured, so one static instance serves every status value, and the getter
 * exposes it.
 */
package app.landadex.manager.ui.screen.patcher;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import app.landadex.manager.ui.screen.shared.StatusBadgeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class ComposableSingletons$PatcherStatesKt {
    public static final ComposableSingletons$PatcherStatesKt INSTANCE = new ComposableSingletons$PatcherStatesKt();
    public static Function4 lambda$172053188 = ComposableLambdaKt.composableLambdaInstance(172053188, false, new Function4() {
        @Override
        public final Object invoke(Object scope, Object status, Object composer, Object changed) {
            return ComposableSingletons$PatcherStatesKt.lambda$172053188$lambda$0((AnimatedContentScope) scope, (ResultStatus) status, (Composer) composer, ((Integer) changed).intValue());
        }
    });

    public static final Unit lambda$172053188$lambda$0(AnimatedContentScope AnimatedContent, ResultStatus status, Composer $composer, int $changed) {
        // If the caller left the status change bits unset, the composer is asked whether the
        // status differs from the last composition, and the matching bit is set so the skip check
        // below gets a definite answer.
        if (($changed & 48) == 0) {
            $changed |= $composer.changed(status) ? 32 : 16;
        }
        // The body is skipped when the flags report the status as unchanged and the composer
        // allows skipping.
        if ($composer.shouldExecute(($changed & 145) != 144, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(172053188, $changed, -1, "app.landadex.manager.ui.screen.patcher.ComposableSingletons$PatcherStatesKt.lambda$172053188.<anonymous> (PatcherStates.kt:637)");
            }
            // getLabel gives the resource id that is resolved to text here.
            String text = StringResources_androidKt.stringResource(status.getLabel(), $composer, 0);
            // Text and tone both come from the same status, so a new ResultStatus value changes
            // the wording and the colour together.
            StatusBadgeKt.StatusBadge_nBX6wN0(text, null, null, status.getTone(), 0L, 0L, null, $composer, 0, 118);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function4 getLambda$172053188$app() {
        return lambda$172053188;
    }
}
