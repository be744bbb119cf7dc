/*
 * Captures a full set of arguments for Util.CheckedFilterChip and replays the call as a
 * (ComposerImpl, Integer) function. The constructor takes a boolean, a click callback and a
 * ComposableLambdaImpl first, then a modifier, a second boolean, shape, colours, elevation and
 * border. invoke forwards them in that same order on every call.
 */
package app.pelbetix.manager.ui.component;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.material3.SelectableChipColors;
import androidx.compose.material3.SelectableChipElevation;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.Shape;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.slf4j.helpers.Util;

public final class CheckedFilterChipComposeAdapter implements Function2 {
    public final ComposableLambdaImpl arg0;
    public final boolean arg1;
    public final Function0 arg2;
    /**
     * Typed as Modifier$Companion, so only the bare companion modifier can be stored here, never a
     * chained modifier.
     */
    public final Modifier$Companion arg4;
    public final boolean arg5;
    public final Shape arg6;
    public final SelectableChipColors arg7;
    public final SelectableChipElevation arg8;
    public final BorderStroke arg9;

    public CheckedFilterChipComposeAdapter(boolean z, Function0 function0, ComposableLambdaImpl composableLambdaImpl, Modifier$Companion modifier$Companion, boolean z2, Shape shape, SelectableChipColors selectableChipColors, SelectableChipElevation selectableChipElevation, BorderStroke borderStroke, int i) {
        this.arg1 = z;
        this.arg2 = function0;
        // The ComposableLambdaImpl is the constructor's third argument but is stored in arg0, so
        // field numbers do not follow argument order.
        this.arg0 = composableLambdaImpl;
        this.arg4 = modifier$Companion;
        this.arg5 = z2;
        this.arg6 = shape;
        this.arg7 = selectableChipColors;
        this.arg8 = selectableChipElevation;
        this.arg9 = borderStroke;
    }

    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composerImpl = (ComposerImpl) obj;
        ((Integer) obj2).getClass();
        // arg0 is passed third, after arg1 and arg2, to restore the constructor's order. The
        // changed flags are a fixed constant rather than a captured value, so every replay uses
        // the same flags.
        Util.CheckedFilterChip(this.arg1, this.arg2, this.arg0, this.arg4, this.arg5, this.arg6, this.arg7, this.arg8, this.arg9, composerImpl, Updater.updateChangedFlags(385));
        return Unit.INSTANCE;
    }
}
