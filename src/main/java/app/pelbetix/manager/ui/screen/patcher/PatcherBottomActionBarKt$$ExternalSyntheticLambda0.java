/*
 * Holds every argument of one PatcherBottomActionBar call and, when invoked with a composer,
 * repeats that call through QueryKt.PatcherBottomActionBar with the same values. The only state is
 * the twelve final fields set once in the constructor. invoke reads them and never changes them,
 * so one instance can replay the call any number of times.
 */
package app.pelbetix.manager.ui.screen.patcher;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier$Companion;

import io.ktor.http.QueryKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PatcherBottomActionBarKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ boolean f$0;
    public final /* synthetic */ boolean f$1;
    public final /* synthetic */ boolean f$2;
    public final /* synthetic */ boolean f$3;
    public final /* synthetic */ Function0 f$4;
    public final /* synthetic */ Function0 f$5;
    public final /* synthetic */ Function0 f$6;
    public final /* synthetic */ Function0 f$7;
    public final /* synthetic */ boolean f$8;
    public final /* synthetic */ Modifier$Companion f$9;
    /**
     * Changed bitmask from the original call. invoke ORs in 1 before handing it to
     * Updater.updateChangedFlags, so a stored 4 goes in as 5.
     */
    public final /* synthetic */ int f$10;
    /**
     * Defaults bitmask, passed on untouched, unlike f$10.
     */
    public final /* synthetic */ int f$11;

    public /* synthetic */ PatcherBottomActionBarKt$$ExternalSyntheticLambda0(boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, boolean fifthFlag, Modifier$Companion modifier, int changed, int defaults) {
        this.f$0 = firstFlag;
        this.f$1 = secondFlag;
        this.f$2 = thirdFlag;
        this.f$3 = fourthFlag;
        this.f$4 = firstAction;
        this.f$5 = secondAction;
        this.f$6 = thirdAction;
        this.f$7 = fourthAction;
        this.f$8 = fifthFlag;
        this.f$9 = modifier;
        this.f$10 = changed;
        this.f$11 = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedArg) {
        // The second argument is only cast to Integer, which throws on null or a non-Integer. Its
        // value is ignored, and the flags come from f$10 instead.
        ComposerImpl composerImpl = (ComposerImpl) composer;
        ((Integer) changedArg).getClass();
        int updateChangedFlags = Updater.updateChangedFlags(this.f$10 | 1);
        Modifier$Companion modifier = this.f$9;
        int defaults = this.f$11;
        QueryKt.PatcherBottomActionBar(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, modifier, composerImpl, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
