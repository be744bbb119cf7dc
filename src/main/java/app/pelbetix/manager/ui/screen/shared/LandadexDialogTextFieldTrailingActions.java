/*
 * Draws the trailing area of a dialog text field as a composable lambda. When a password toggle, a
 * clear action or a folder picker is requested, it builds a Row layout node by hand and emits up
 * to three IconButtons in a fixed order: visibility toggle, clear, folder picker. Otherwise it
 * shows the caller's own trailing icon. The two paths use different replace-group keys, so the
 * composer treats a switch between them as new content rather than updating one into the other.
 * Click handlers are remembered in the slot table and rebuilt only when the state or callback they
 * capture changes.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.ExposedDropdownMenuKt$$ExternalSyntheticLambda3;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.Thread_jvmKt;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.room.util.CursorUtil$$ExternalSyntheticOutline0;

import app.pelbetix.manager.ui.screen.home.SourceManagementDialogsKt$PatchItemCard$1$1$5$1$1$1;
import app.pelbetix.manager.ui.screen.home.SourceManagementDialogsKt$RenameBundleDialog$2$1$2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class LandadexDialogTextFieldTrailingActions implements Function2 {
    public final boolean $isPassword;
    public final Function1 $onValueChange;
    public final Function0 $onFolderPickerClick;
    /**
     * Packed color value passed into the content lambda of each button's icon.
     */
    public final long $textColor;
    public final Function2 $trailingIcon;
    /**
     * Visibility state. The toggle's remembered click handler and its icon lambda both receive
     * this same object.
     */
    public final MutableState<Boolean> $passwordVisible$delegate;
    public final boolean $showClearButton;
    /**
     * Current field text. It is read only to decide whether the clear button appears.
     */
    public final String $value;

    public LandadexDialogTextFieldTrailingActions(boolean z, boolean z2, Function0 function0, Function2 function2,
                                                MutableState<Boolean> mutableState, String str, Function1 function1, long j) {
        this.$isPassword = z;
        this.$showClearButton = z2;
        this.$onFolderPickerClick = function0;
        this.$trailingIcon = function2;
        this.$passwordVisible$delegate = mutableState;
        this.$value = str;
        this.$onValueChange = function1;
        this.$textColor = j;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composer = (ComposerImpl) obj;
        // When the low two bits equal 2 and the composer is skipping, the previous output is kept
        // and nothing below runs. Flags 6 qualify (6 & 3 = 2); flags 5 do not.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Function0 function0 = this.$onFolderPickerClick;
            boolean z = this.$showClearButton;
            boolean z2 = this.$isPassword;
            // Any one of the three options selects the Row path. With both booleans false and no
            // picker, only the supplied trailingIcon is shown.
            if (z2 || z || function0 != null) {
                composer.startReplaceGroup(78613646);
                Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
                // Children are placed in a row with 4 dp gaps and aligned to the top.
                RowMeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy_0680j_4(4), Alignment$Companion.Top, composer, 6);
                // The key hash, the composition locals and the materialized modifier are read
                // before startReusableNode. They describe the current position and are written
                // into the node right after it is created or reused.
                int hashCodeOf = Long.hashCode(composer.compositeKeyHashCode);
                PersistentCompositionLocalMap localMap = composer.currentCompositionLocalScope();
                Modifier materializeModifier = AbsoluteAlignment.materializeModifier(composer, companion);
                ComposeUiNode.Companion_2.getClass();
                LayoutNode$Companion$Constructor$1 layoutNode$Companion$Constructor$1 = ComposeUiNode$Companion.Constructor_2;
                composer.startReusableNode();
                // A node is created only while inserting. On recomposition the existing node is
                // reused and its properties are updated in place.
                if (composer.inserting) {
                    composer.createNode(layoutNode$Companion$Constructor$1);
                } else {
                    composer.useNode();
                }
                Updater.set_impl(composer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                Updater.set_impl(composer, localMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                // init_impl writes the key hash only for a new node. The set_impl calls around it
                // update the node whenever the value differs.
                Updater.init_impl(composer, hashCodeOf, ComposeUiNode$Companion.SetCompositeKeyHash);
                Updater.reconcile_impl(composer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
                Updater.set_impl(composer, materializeModifier, ComposeUiNode$Companion.SetModifier);
                composer.startReplaceGroup(-1710231429);
                // Sentinel the slot table returns when nothing has been remembered yet at this
                // position.
                NeverEqualPolicy empty = Composer$Companion.Empty;
                // The password toggle exists only in password mode. Its replace group is opened
                // and closed even when the button is absent, which keeps the group layout stable.
                if (z2) {
                    composer.startReplaceGroup(-1710230277);
                    MutableState<Boolean> mutableState = this.$passwordVisible$delegate;
                    boolean changed = composer.changed(mutableState);
                    Object rememberedValue = composer.rememberedValue();
                    // The handler is rebuilt on first composition or when the state object
                    // changes, so it always refers to the current state.
                    if (changed || rememberedValue == empty) {
                        rememberedValue = new AdaptiveIconCreatorDialogKt$$ExternalSyntheticLambda5(mutableState, 14);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.end(false);
                    // The icon content is remembered under a fixed key and receives the text color
                    // and the visibility state.
                    CardKt.IconButton(1572864, null, composer, Thread_jvmKt.rememberComposableLambda(2129609374, new SourceManagementDialogsKt$PatchItemCard$1$1$5$1$1$1(this.$textColor, this.$passwordVisible$delegate), composer), null, null, (Function0) rememberedValue, false);
                }
                composer.end(false);
                // The clear button has its own group, opened and ended whether or not the button
                // is drawn, so toggling it does not shift the groups that follow.
                composer.startReplaceGroup(-1710201164);
                // Shown only when the option is on and the value is not blank. Both "" and "   "
                // show no button, while "a" does.
                if (z && !StringsKt.isBlank(this.$value)) {
                    composer.startReplaceGroup(-1710198710);
                    Function1 function1 = this.$onValueChange;
                    boolean changed = composer.changed(function1);
                    Object rememberedValue2 = composer.rememberedValue();
                    // Rebuilt on first composition or when onValueChange changes, so the handler
                    // always wraps the latest callback.
                    if (changed || rememberedValue2 == empty) {
                        rememberedValue2 = new ExposedDropdownMenuKt$$ExternalSyntheticLambda3(1, function1);
                        composer.updateRememberedValue(rememberedValue2);
                    }
                    composer.end(false);
                    // Same button setup as the toggle, with a different icon lambda key and
                    // variant number 4.
                    CardKt.IconButton(1572864, null, composer, Thread_jvmKt.rememberComposableLambda(-580650091, new SourceManagementDialogsKt$RenameBundleDialog$2$1$2(this.$textColor, 4), composer), null, null, (Function0) rememberedValue2, false);
                }
                composer.end(false);
                composer.startReplaceGroup(-1710184736);
                // The picker callback itself serves as the click handler, so nothing is remembered
                // for it.
                if (function0 != null) {
                    CardKt.IconButton(1572864, null, composer, Thread_jvmKt.rememberComposableLambda(-221235754, new SourceManagementDialogsKt$RenameBundleDialog$2$1$2(this.$textColor, 5), composer), null, null, function0, false);
                }
                CursorUtil$$ExternalSyntheticOutline0.m(composer, false, true, false);
            } else {
                // Fallback path under a separate group key. A null trailingIcon leaves this group
                // empty.
                composer.startReplaceGroup(80648982);
                Function2 function2 = this.$trailingIcon;
                if (function2 != null) {
                    // Flags of 0 hand no change information to the icon lambda.
                    function2.invoke(composer, 0);
                }
                composer.end(false);
            }
        }
        return Unit.INSTANCE;
    }
}
