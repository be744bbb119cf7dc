/*
 * Holds one shared composable lambda for a row slot that shows an error-toned status badge
 * labelled with the technical-error string. The lambda is built once in a static field under a
 * fixed group key, and the getter hands out that instance. Recompositions therefore reuse the same
 * lambda instead of allocating a new one each time.
 */
package app.landadex.manager.ui.screen.patcher;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import app.landadex.manager.R$string;
import app.landadex.manager.ui.screen.shared.SemanticTone;
import app.landadex.manager.ui.screen.shared.StatusBadgeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$PatcherDialogsKt {
    public static final ComposableSingletons$PatcherDialogsKt INSTANCE = new ComposableSingletons$PatcherDialogsKt();
    public static Function3 lambda$814819848 = ComposableLambdaKt.composableLambdaInstance(814819848, false, new Function3() {
        @Override
        public final Object invoke(Object scope, Object composer, Object changed) {
            // Unboxes the Integer change flags before delegating; the body never reads the
            // RowScope receiver.
            return ComposableSingletons$PatcherDialogsKt.lambda$814819848$lambda$0((RowScope) scope, (Composer) composer, ((Integer) changed).intValue());
        }
    });

    public static final Unit lambda$814819848$lambda$0(RowScope StatusBadge, Composer $composer, int $changed) {
        // The lambda takes no inputs of its own, so only the parent's change flags decide this
        // check; when they show nothing to redraw, the composer jumps past the group.
        if ($composer.shouldExecute(($changed & 17) != 16, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(814819848, $changed, -1, "app.landadex.manager.ui.screen.patcher.ComposableSingletons$PatcherDialogsKt.lambda$814819848.<anonymous> (PatcherDialogs.kt:459)");
            }
            // The badge text is re-read from resources each time the body runs, so it follows the
            // current locale; the tone is fixed to Error.
            StatusBadgeKt.StatusBadge_nBX6wN0(StringResources_androidKt.stringResource(R$string.patcher_error_technical, $composer, 0), null, null, SemanticTone.Error, 0L, 0L, null, $composer, 3072, 118);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$814819848$app() {
        return lambda$814819848;
    }
}
