/*
 * Wraps a state read and a callback as a Function0, in two modes fixed by the constructor used.
 * The (Function1, State) constructor gives $classId 0, which passes a non-null state value to
 * onSubmit and returns Unit. The (State, Function1) constructor gives $classId 1, which returns a
 * Boolean.
 */
package app.pelbetix.manager.ui.component;

import androidx.compose.runtime.State;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class NumberInputSubmitAction implements Function0 {
    public final int $classId;
    public final State numberFieldValueDelegate;
    public final Function1 onSubmit;

    public NumberInputSubmitAction(State numberFieldValueDelegate, Function1 onSubmit) {
        $classId = 1;
        this.numberFieldValueDelegate = numberFieldValueDelegate;
        this.onSubmit = onSubmit;
    }

    public NumberInputSubmitAction(Function1 function1, State state) {
        this.$classId = 0;
        this.onSubmit = function1;
        this.numberFieldValueDelegate = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean booleanValue;
        switch ($classId) {
            case 0:
                Object value = this.numberFieldValueDelegate.getValue();
                // A null state value means nothing is submitted, so onSubmit never receives null.
                if (value != null) {
                    this.onSubmit.invoke(value);
                }
                return Unit.INSTANCE;
            default:
                Object value2 = this.numberFieldValueDelegate.getValue();
                if (value2 != null) {
                    // onSubmit must return a Boolean here. A result of true yields false, a result
                    // of false yields true, and a null state value yields false without calling
                    // onSubmit.
                    booleanValue = !((Boolean) this.onSubmit.invoke(value2)).booleanValue();
                } else {
                    booleanValue = false;
                }
                return Boolean.valueOf(booleanValue);
        }
    }
}
