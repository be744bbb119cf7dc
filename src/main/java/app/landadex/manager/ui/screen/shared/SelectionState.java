/*
 * Keeps selected keys in a Compose SnapshotStateList, so composition that reads them recomposes
 * when they change. toggle and setAll keep the keys free of duplicates, and order follows
 * insertion, with toggle putting new keys at the end.
 */
package app.landadex.manager.ui.screen.shared;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * A small ordered set of selected keys backed by a {@link SnapshotStateList}, so reads inside composition track
 * changes.
 */
public final class SelectionState {
    /**
     * getKeys hands out this list itself, not a copy.
     */
    public final SnapshotStateList<Object> backing = SnapshotStateKt.mutableStateListOf();

    public final List<Object> getKeys() {
        return backing;
    }

    public final int getSize() {
        return backing.size();
    }

    public final boolean isEmpty() {
        return backing.isEmpty();
    }

    public final boolean isNotEmpty() {
        return !backing.isEmpty();
    }

    public final boolean contains(final Object key) {
        return backing.contains(key);
    }

    public final void toggle(final Object key) {
        // remove returns false only when the key is absent, and only that case adds it; e.g.
        // toggling A on [A, B] gives [B], and toggling it again gives [B, A].
        if (!backing.remove(key)) {
            backing.add(key);
        }
    }

    public final void setAll(final Collection<? extends Object> keys) {
        backing.clear();
        // distinct keeps the first occurrence of each key, so [A, B, A] becomes [A, B].
        backing.addAll(CollectionsKt.distinct(keys));
    }

    public final void clear() {
        backing.clear();
    }

    public final void retain(final Function1<Object, Boolean> predicate) {
        // Removes each key that the predicate rejects, so the accepted keys stay in their order.
        CollectionsKt.removeAll(backing, (Function1<? super Object, Boolean>) obj -> {
            return !predicate.invoke(obj);
        });
    }
}
