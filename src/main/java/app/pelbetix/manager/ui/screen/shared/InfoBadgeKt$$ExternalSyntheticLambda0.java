/*
 * One class with two constructors that capture the arguments for two different composables and
 * replay the matching call on invoke. The constructor used fixes $r8$classId. The one taking an
 * InfoBadgeStyle sets 0 and leads to Utf8$SafeProcessor.InfoBadge. The one taking a Function0 sets
 * 1 and leads to UtilKt.LandadexDialogButton. Both shapes share the same fields, so a field's
 * meaning depends on the id.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.datastore.preferences.protobuf.Utf8$SafeProcessor;

import app.pelbetix.manager.util.UtilKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class InfoBadgeKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ String f$0;
    /**
     * Holds an InfoBadgeStyle when the id is 0 and a Function0 when it is 1. invoke casts it
     * according to the id, so the id and this field must agree or the cast throws.
     */
    public final /* synthetic */ Object f$1;
    public final /* synthetic */ Modifier f$5;
    public final /* synthetic */ boolean f$3;
    public final /* synthetic */ ImageVector f$2;
    public final /* synthetic */ boolean f$4;
    public final /* synthetic */ int f$6;
    public final /* synthetic */ int f$7;

    /**
     * Parameter order differs from field order. text, action, modifier, imageVector and the two
     * flags land in f$0, f$1, f$5, f$2, f$3 and f$4, matching the argument order that
     * LandadexDialogButton expects.
     */
    public /* synthetic */ InfoBadgeKt$$ExternalSyntheticLambda0(int changed, int defaults, Modifier modifier, ImageVector imageVector, String text, Function0 action, boolean firstFlag, boolean secondFlag) {
        this.$r8$classId = 1;
        this.f$0 = text;
        this.f$1 = action;
        this.f$5 = modifier;
        this.f$3 = firstFlag;
        this.f$2 = imageVector;
        this.f$4 = secondFlag;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    public /* synthetic */ InfoBadgeKt$$ExternalSyntheticLambda0(String text, InfoBadgeStyle infoBadgeStyle, ImageVector imageVector, boolean firstFlag, boolean secondFlag, Modifier modifier, int changed, int defaults) {
        this.$r8$classId = 0;
        this.f$0 = text;
        this.f$1 = infoBadgeStyle;
        this.f$2 = imageVector;
        this.f$3 = firstFlag;
        this.f$4 = secondFlag;
        this.f$5 = modifier;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedArg) {
        int i = this.$r8$classId;
        // Both branches forward defaults unchanged. Each sets the lowest bit of the changed value
        // in f$6 first, so 6 becomes 7.
        int defaults = this.f$7;
        switch (i) {
            case 0:
                ComposerImpl composerImpl = (ComposerImpl) composer;
                ((Integer) changedArg).getClass();
                int updateChangedFlags = Updater.updateChangedFlags(this.f$6 | 1);
                Modifier modifier = this.f$5;
                Utf8$SafeProcessor.InfoBadge(this.f$0, (InfoBadgeStyle) this.f$1, this.f$2, this.f$3, this.f$4, modifier, composerImpl, updateChangedFlags, defaults);
                return Unit.INSTANCE;
            default:
                ComposerImpl dialogComposer = (ComposerImpl) composer;
                ((Integer) changedArg).getClass();
                int updateChangedFlags2 = Updater.updateChangedFlags(this.f$6 | 1);
                boolean secondFlag = this.f$4;
                UtilKt.LandadexDialogButton(this.f$0, (Function0) this.f$1, this.f$5, this.f$3, this.f$2, secondFlag, dialogComposer, updateChangedFlags2, defaults);
                return Unit.INSTANCE;
        }
    }
}
