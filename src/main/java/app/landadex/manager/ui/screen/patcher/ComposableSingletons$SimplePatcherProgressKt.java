/*
 * Supplies a shared composable lambda for an AnimatedVisibility block that shows a compact,
 * primary-toned notice with the rounded info icon and the long-step warning text. The lambda takes
 * no inputs, so it is built once in a static field and returned by the getter for reuse across
 * recompositions. The caller's AnimatedVisibility decides whether the notice appears; this body
 * only draws it.
 */
package app.landadex.manager.ui.screen.patcher;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import app.landadex.manager.R$string;
import app.landadex.manager.ui.screen.shared.NoticeDensity;
import app.landadex.manager.ui.screen.shared.NoticeKt;
import app.landadex.manager.ui.screen.shared.SemanticTone;

import com.composables.icons.materialsymbols.MaterialSymbols$Rounded;
import com.composables.icons.materialsymbols.rounded.InfoKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$SimplePatcherProgressKt {
    public static final ComposableSingletons$SimplePatcherProgressKt INSTANCE = new ComposableSingletons$SimplePatcherProgressKt();
    public static Function3 _lambda$_76025062 = ComposableLambdaKt.composableLambdaInstance(-76025062, false, new Function3() {
        @Override
        public final Object invoke(Object scope, Object composer, Object changed) {
            // The visibility scope is cast and passed along, but the body never reads it.
            return ComposableSingletons$SimplePatcherProgressKt.lambda$76025062$lambda$0((AnimatedVisibilityScope) scope, (Composer) composer, ((Integer) changed).intValue());
        }
    });

    public static final Unit lambda$76025062$lambda$0(AnimatedVisibilityScope AnimatedVisibility, Composer $composer, int $changed) {
        // With no parameters, only the parent's change flags matter here; when they show no
        // change, the whole group is skipped.
        if ($composer.shouldExecute(($changed & 17) != 16, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-76025062, $changed, -1, "app.landadex.manager.ui.screen.patcher.ComposableSingletons$SimplePatcherProgressKt.lambda$-76025062.<anonymous> (SimplePatcherProgress.kt:242)");
            }
            // The warning text is resolved from resources on each run of the body, so it tracks
            // the current configuration.
            String stringResource = StringResources_androidKt.stringResource(R$string.patcher_long_step_warning, $composer, 0);
            SemanticTone semanticTone = SemanticTone.Primary;
            MaterialSymbols$Rounded rounded = MaterialSymbols$Rounded.INSTANCE;
            // Tone and icon come from the locals built just above; the Rounded symbols singleton
            // supplies the Info ImageVector through its extension getter.
            NoticeKt.Notice(stringResource, null, null, InfoKt.getInfo(rounded), semanticTone, NoticeDensity.Compact, true, 0, null, null, null, $composer, 1794048, 0, 1926);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$_76025062$app() {
        return _lambda$_76025062;
    }
}
