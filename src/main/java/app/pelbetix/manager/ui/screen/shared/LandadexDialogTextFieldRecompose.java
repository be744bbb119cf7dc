/*
 * Holds the fifteen arguments of one Lists.LandadexDialogTextField call, together with two
 * change-flag words and a default mask, and replays that call with the composer the runtime passes
 * to invoke. The fields are declared in a different order from the constructor's parameters. The
 * constructor maps each argument by position, and invoke restores the callee's parameter order. A
 * new parameter must therefore go into the same slot in both places.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier$Companion;

import com.google.common.collect.Lists;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LandadexDialogTextFieldRecompose implements Function2 {
    /**
     * First change-flag word. Only this word gets bit 0 set before it is replayed.
     */
    public final int $$changed;
    /**
     * Second change-flag word, holding the parameter bits that spill over from the first. It goes
     * through updateChangedFlags without the extra bit.
     */
    public final int $$changed1;
    public final int $$default;
    public final boolean $enabled;
    public final boolean $isPassword;
    public final ComposableLambdaImpl $label;
    /**
     * Typed as Modifier$Companion, so only the bare modifier object can be captured here, never a
     * chained modifier.
     */
    public final Modifier$Companion $modifier;
    public final Function1 $onValueChange;
    /**
     * May be null. In LandadexDialogTextFieldTrailingActions, a non-null picker callback is enough
     * to add the folder button and switch to the button row.
     */
    public final Function0 $onFolderPickerClick;
    public final Function2 $trailingIcon;
    public final ComposableLambdaImpl $placeholder;
    public final boolean $readOnly;
    public final boolean $showClearButton;
    public final boolean $singleLine;
    public final ComposableLambdaImpl $supportingText;
    public final KeyboardActions $keyboardActions;
    public final KeyboardOptions $keyboardOptions;
    public final String $value;

    public LandadexDialogTextFieldRecompose(String str, Function1 function1, Function2 function2, ComposableLambdaImpl composableLambdaImpl,
                                          ComposableLambdaImpl composableLambdaImpl2, ComposableLambdaImpl composableLambdaImpl3, boolean z,
                                          boolean z2, boolean z3, boolean z4, boolean z5, Function0 function0, KeyboardOptions keyboardOptions,
                                          KeyboardActions keyboardActions, Modifier$Companion modifier, int i, int i2, int i3) {
        this.$value = str;
        this.$onValueChange = function1;
        this.$trailingIcon = function2;
        this.$label = composableLambdaImpl;
        this.$placeholder = composableLambdaImpl2;
        this.$supportingText = composableLambdaImpl3;
        this.$isPassword = z;
        this.$showClearButton = z2;
        this.$enabled = z3;
        this.$readOnly = z4;
        this.$singleLine = z5;
        this.$onFolderPickerClick = function0;
        this.$keyboardOptions = keyboardOptions;
        this.$keyboardActions = keyboardActions;
        this.$modifier = modifier;
        this.$$changed = i;
        this.$$changed1 = i2;
        this.$$default = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composer = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        // The runtime's int argument is discarded. Every field goes back in the callee's parameter
        // order, followed by the composer, the two rebuilt flag words and $$default.
        Lists.LandadexDialogTextField(this.$value, this.$onValueChange, this.$trailingIcon, this.$label, this.$placeholder, this.$supportingText, this.$isPassword, this.$showClearButton, this.$enabled, this.$readOnly, this.$singleLine, this.$onFolderPickerClick, this.$keyboardOptions, this.$keyboardActions, this.$modifier, composer, Updater.updateChangedFlags(this.$$changed | 1), Updater.updateChangedFlags(this.$$changed1), this.$$default);
        return Unit.INSTANCE;
    }
}
