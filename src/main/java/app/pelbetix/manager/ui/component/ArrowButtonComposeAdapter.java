/*
 * Captures the arguments of one Room.ArrowButton call so it can be re-run as a (ComposerImpl,
 * Integer) function. Each invoke forwards the modifier, boolean and float, with arg3 plus the
 * force bit as changed flags and arg4 as the trailing int.
 */
package app.pelbetix.manager.ui.component;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.room.Room;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ArrowButtonComposeAdapter implements Function2 {
    public final boolean arg1;
    public final Modifier arg0;
    public final int arg3;
    public final float arg2;
    public final int arg4;

    public ArrowButtonComposeAdapter(Modifier modifier, boolean z, float f, int i, int i2) {
        this.arg0 = modifier;
        this.arg1 = z;
        this.arg2 = f;
        this.arg3 = i;
        this.arg4 = i2;
    }

    public final Object invoke(Object obj, Object obj2) {
        // A null second argument throws here, but its value is otherwise unused.
        ComposerImpl composerImpl = (ComposerImpl) obj;
        ((Integer) obj2).getClass();
        Room.ArrowButton(this.arg0, this.arg1, this.arg2, composerImpl, Updater.updateChangedFlags(this.arg3 | 1), this.arg4);
        return Unit.INSTANCE;
    }
}
