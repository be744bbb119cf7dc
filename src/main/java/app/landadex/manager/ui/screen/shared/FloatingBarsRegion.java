package app.landadex.manager.ui.screen.shared;

import androidx.compose.foundation.FocusableKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusChangedModifierKt;
import androidx.compose.ui.focus.FocusDirection;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.focus.FocusRequesterModifierKt;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.input.key.Key;
import androidx.compose.ui.input.key.KeyEvent;
import androidx.compose.ui.input.key.KeyEventType;
import androidx.compose.ui.input.key.KeyEvent_androidKt;
import androidx.compose.ui.input.key.KeyInputModifierKt;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Focus group with its own requester. Up and down key-down events move focus inside it, then fall
 * through to neighbouring regions in the shared stack.
 */
public final class FloatingBarsRegion {
    public final FocusManager focusManager;
    public final FocusRequester requester;
    public final Modifier modifier;
    /** True while focus is inside this region. */
    public boolean focused;
    /**
     * Empty until setStack$app is called. move expects this region to be in the stack;
     * FloatingBarsFocus is what fills it.
     */
    public List stack;
    public FloatingBarsRegion(FocusManager focusManager) {
        focusManager.getClass();
        this.focusManager = focusManager;
        this.requester = new FocusRequester();
        this.stack = CollectionsKt.emptyList();
        this.modifier = KeyInputModifierKt.onKeyEvent(FocusableKt.focusGroup(FocusChangedModifierKt.onFocusChanged(FocusRequesterModifierKt.focusRequester(Modifier.Companion, this.requester), new Function1() {
            @Override
            public Object invoke(Object value) {
                final FocusState state = (FocusState) value;
                state.getClass();
                // hasFocus is true when this node or any child holds focus.
                FloatingBarsRegion.this.focused = state.getHasFocus();
                return Unit.INSTANCE;
            }
        })), new Function1() {
            @Override
            public Object invoke(Object p1) {
                return invoke_ZmokQxo(((KeyEvent) p1).unbox_impl());
            }

            public final Boolean invoke_ZmokQxo(android.view.KeyEvent event) {
                event.getClass();
                long key_ZmokQxo = KeyEvent_androidKt.getKey_ZmokQxo(event);
                final FloatingBarsRegion floatingBarsRegion = FloatingBarsRegion.this;
                boolean z = false;
                FocusDirection direction;
                if (Key.equals_impl0(key_ZmokQxo, Key.Companion.getDirectionUp_EK5gGoQ())) {
                    direction = FocusDirection.box_impl(FocusDirection.Companion.getUp_dhqQ_8s());
                } else {
                    if (Key.equals_impl0(key_ZmokQxo, Key.Companion.getDirectionDown_EK5gGoQ())) {
                        direction = FocusDirection.box_impl(FocusDirection.Companion.getDown_dhqQ_8s());
                    } else {
                        direction = null;
                    }
                }
                // Only key-down of Up or Down is consumed. Key-up events and other keys return
                // false, so other handlers still see them.
                if (KeyEventType.equals_impl0(KeyEvent_androidKt.getType_ZmokQxo(event), KeyEventType.Companion.getKeyDown_CS__XNY()) && direction != null && floatingBarsRegion.move_3ESFkO8(direction.unbox_impl())) {
                    z = true;
                }
                return Boolean.valueOf(z);
            }
        });
    }

    public final void setStack$app(List stack) {
        stack.getClass();
        this.stack = stack;
    }
    public final Modifier getModifier() {
        return this.modifier;
    }
    /** Moves focus in the given direction; if focus did not stay inside this region, the regions
     *  further along the stack in that direction are tried in turn. */
    public final boolean move_3ESFkO8(int i) {
        final boolean zMoveFocus_3ESFkO8 = this.focusManager.moveFocus_3ESFkO8(i);
        // A successful move only counts when focus is still inside this region. Otherwise focus
        // may have left the region and neighbours are tried.
        if (zMoveFocus_3ESFkO8 && this.focused) {
            return true;
        }
        int iIndexOf = this.stack.indexOf(this);
        // Up walks the preceding regions nearest first; down walks the following ones. For
        // example, with [top, content, bottom] and this region being content, up tries top and
        // down tries bottom.
        List listDrop = FocusDirection.equals_impl0(i, FocusDirection.Companion.getUp_dhqQ_8s()) ? CollectionsKt.asReversed(this.stack.subList(0, iIndexOf)) : this.stack.subList(iIndexOf + 1, this.stack.size());
        if (listDrop != null && !listDrop.isEmpty()) {
            Iterator it = listDrop.iterator();
            while (it.hasNext()) {
                FloatingBarsRegion region = (FloatingBarsRegion) it.next();
                // A region that already holds focus, for instance because moveFocus landed there,
                // counts as success without another request.
                if (region.focused || region.requester.requestFocus_3ESFkO8(i)) {
                    return true;
                }
            }
        }
        // When no neighbour took focus, the result is whether the plain moveFocus call moved at
        // all.
        return zMoveFocus_3ESFkO8;
    }

}
