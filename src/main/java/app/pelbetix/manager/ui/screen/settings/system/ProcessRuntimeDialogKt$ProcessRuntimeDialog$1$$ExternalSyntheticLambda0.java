/*
 * Bundles a two-argument callback with two pieces of Compose state and, when run, reads both
 * states and hands their current values to the callback. The $r8$classId value set at construction
 * picks which pair of value types is read, so one class serves two kinds of caller.
 */
package app.pelbetix.manager.ui.screen.settings.system;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class ProcessRuntimeDialogKt$ProcessRuntimeDialog$1$$ExternalSyntheticLambda0 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Function2 f$0;
    public final /* synthetic */ MutableState f$1;
    public final /* synthetic */ MutableState f$2;

    public /* synthetic */ ProcessRuntimeDialogKt$ProcessRuntimeDialog$1$$ExternalSyntheticLambda0(Function2 callback, MutableState firstState, MutableState secondState, int classId) {
        this.$r8$classId = classId;
        this.f$0 = callback;
        this.f$1 = firstState;
        this.f$2 = secondState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Id 0 expects a Boolean state and a float state. Every other id expects two String
        // states.
        int i = this.$r8$classId;
        MutableState firstState = this.f$1;
        MutableState secondState = this.f$2;
        switch (i) {
            case 0:
                Boolean flag = (Boolean) firstState.getValue();
                // Unboxing throws if the Boolean state holds null, so the callback never receives
                // a null flag on this path.
                flag.booleanValue();
                // The float is truncated toward zero, so 2.9 becomes 2 and -0.5 becomes 0. The
                // cast also throws if secondState is not a ParcelableSnapshotMutableFloatState.
                Integer amount = (int) ((ParcelableSnapshotMutableFloatState) secondState).getFloatValue();
                this.f$0.invoke(flag, amount);
                return Unit.INSTANCE;
            default:
                String firstText = (String) firstState.getValue();
                String secondText = (String) secondState.getValue();
                this.f$0.invoke(firstText, secondText);
                return Unit.INSTANCE;
        }
    }
}
