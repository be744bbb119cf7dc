/*
 * Holds one cached composable lambda for a ColumnScope slot on the mini-games page. It is created
 * once under a fixed key, so the same instance is reused across recompositions. Its body emits no
 * UI and only ends a trace section when tracing is on.
 */
package app.landadex.manager.ui.screen.games;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$MiniGamesPageKt {
    public static final ComposableSingletons$MiniGamesPageKt INSTANCE = new ComposableSingletons$MiniGamesPageKt();

    /**
     * The key -491090453 identifies this lambda group, and false marks it as not tracked.
     */
    public static Function3 _lambda$_491090453 = ComposableLambdaKt.composableLambdaInstance(-491090453, false, new Function3<ColumnScope, Composer, Integer, Unit>() {
        public final void invoke(ColumnScope ColumnScaffoldContent, Composer $composer, int $changed) {
            // shouldExecute uses the $changed bits to decide whether to run the body. When it
            // declines, the group is skipped instead.
            if ($composer.shouldExecute(($changed & 17) != 16, $changed & 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-491090453, $changed, -1, "app.landadex.manager.ui.screen.games.ComposableSingletons$MiniGamesPageKt.lambda$-491090453.<anonymous> (MiniGamesPage.kt:451)");
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                    // Both branches return, so the body does nothing beyond the trace calls.
                    return;
                }
                return;
            }
            $composer.skipToGroupEnd();
        }

        @Override
        public Unit invoke(ColumnScope columnScope, Composer composer, Integer num) {
            // Bridges the boxed generic Function3 entry point to the int overload by unboxing the
            // change mask.
            invoke(columnScope, composer, num.intValue());
            return Unit.INSTANCE;
        }
    });

    public final Function3 getLambda$_491090453$app() {
        return _lambda$_491090453;
    }
}
