/*
 * Keeps the ordered list of modal entries for one layer, a count of opaque modals, and a link to
 * the outermost layer. The list and the count are Compose snapshot state, so composition that
 * reads them recomposes when they change. Both lookups treat a later position in the list as lying
 * above an earlier one: topFocus walks back from the end, and coveredAbove looks only at positions
 * after a given index.
 */
package app.landadex.manager.ui.screen.shared;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.focus.FocusRequester;

import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

/**
 * State for one composition layer of modals.
 *
 * Nested layers point at the outermost layer through [root].
 */
public final class ModalLayerState {
    public final ModalLayerState root;
    public final SnapshotStateList<ModalEntry> modals;
    public final MutableIntState opaqueModals$delegate;
    public boolean composingIn;

    public final int getOpaqueModals() {
        return this.opaqueModals$delegate.getIntValue();
    }

    public final void setOpaqueModals(int i) {
        this.opaqueModals$delegate.setIntValue(i);
    }

    public ModalLayerState(ModalLayerState modalLayerState) {
        // With no parent this layer is its own root; otherwise it takes the parent's root rather
        // than the parent itself, so every nested layer points straight at the outermost one.
        this.root = (modalLayerState != null && modalLayerState.root != null) ? modalLayerState.root : this;
        this.modals = SnapshotStateKt.mutableStateListOf();
        this.opaqueModals$delegate = SnapshotIntStateKt.mutableIntStateOf(0);
        this.composingIn = true;
    }

    public final ModalLayerState getRoot() {
        return this.root;
    }

    public final SnapshotStateList<ModalEntry> getModals() {
        return this.modals;
    }

    public final boolean getComposingIn() {
        return this.composingIn;
    }

    public final void setComposingIn(boolean z) {
        this.composingIn = z;
    }

    /** Focus requester of the topmost covering modal, or null if none covers. */
    public final FocusRequester topFocus() {
        Object obj;
        // The iterator starts past the last element and moves backwards, so the first covering
        // entry it meets is the one nearest the end of the list.
        ListIterator listIterator = this.modals.listIterator(this.modals.size());
        while (true) {
            if (!listIterator.hasPrevious()) {
                obj = null;
                break;
            }
            obj = listIterator.previous();
            if (((ModalEntry) obj).getCovering()) {
                break;
            }
        }
        // Null here means the list was empty or no entry covers.
        ModalEntry modalEntry = (ModalEntry) obj;
        if (modalEntry != null) {
            return modalEntry.getFocus();
        }
        return null;
    }

    public final boolean coveredAbove(int i) {
        // The range runs from i + 1 up to but not including the size. With 4 modals and i = 1 it
        // checks indices 2 and 3; with i = 3 or more it is empty, so the result is false.
        Iterable iterableUntil = RangesKt.until(i + 1, this.modals.size());
        if ((iterableUntil instanceof Collection) && ((Collection) iterableUntil).isEmpty()) {
            return false;
        }
        Iterator it = iterableUntil.iterator();
        while (it.hasNext()) {
            if (this.modals.get(((IntIterator) it).nextInt()).getCovering()) {
                return true;
            }
        }
        return false;
    }
}
