/*
 * Provides two zero-argument callbacks over one MutableState, chosen by $classId. With 0 it reads
 * a value from provider and, if it is non-null, stores its string form in the state. With any
 * other id it sets the state to false and then calls provider.
 */
package app.pelbetix.manager.ui.component;

import androidx.compose.runtime.MutableState;

import app.pelbetix.manager.ui.component.patches.OptionFieldsKt;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NumberInputResetAction implements Function0 {
    public final int $classId;
    public final Function0 provider;
    public final MutableState fieldValueDelegate;

    public NumberInputResetAction(Function0 provider, MutableState fieldValueDelegate, int i) {
        $classId = i;
        this.provider = provider;
        this.fieldValueDelegate = fieldValueDelegate;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = $classId;
        MutableState mutableState = this.fieldValueDelegate;
        Function0 function0 = this.provider;
        switch (i) {
            case 0:
                Object invoke = function0.invoke();
                // A null result leaves the field unchanged. For example, provider returning 42
                // stores "42", but returning null keeps the previous text.
                if (invoke != null) {
                    mutableState.setValue(invoke.toString());
                }
                return Unit.INSTANCE;
            default:
                Map map = OptionFieldsKt.optionEditors;
                Boolean bool = Boolean.FALSE;
                // The state is set to false before provider runs, so provider already observes the
                // cleared state.
                mutableState.setValue(bool);
                function0.invoke();
                return Unit.INSTANCE;
        }
    }
}
