package app.landadex.manager.ui.screen.shared;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Mutable holder for panel action slots. It keeps slot state stable across selection changes. New slots keep their
 * place in the action order.
 */
public final class PanelActionSlots {
    /**
     * Set to true at the end of every update, so only the first update passes false to new slots.
     */
    public boolean opened;
    public List<PanelActionSlot> slots = CollectionsKt.emptyList();

    public final List<PanelActionSlot> update(final List<SelectionAction> actions) {
        // Keyed by label, so if two old slots share a label the later one wins the lookup.
        final Map<Object, PanelActionSlot> slotsByLabel = new LinkedHashMap<>(
                RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(slots, 10)), 16));

        for (final PanelActionSlot slot : slots) {
            slotsByLabel.put(slot.getAction().getLabel(), slot);
        }

        final List<PanelActionSlot> updatedSlots = new ArrayList<>();

        // Reuse the existing slot when the same action comes back (preserves its `folded` state across selection
        // changes); otherwise wrap the action.
        for (final SelectionAction action : actions) {
            final PanelActionSlot existingSlot = slotsByLabel.get(action.getLabel());

            if (existingSlot != null) {
                existingSlot.setAction(action);
                existingSlot.setPresent(true);
                updatedSlots.add(existingSlot);
            } else {
                updatedSlots.add(new PanelActionSlot(action, opened));
            }
        }

        // Slots no longer present that have not folded yet are kept, marked as not present, and re-inserted where
        // they sit in the ordering relative to retained slots.
        for (int oldIndex = 0; oldIndex < slots.size(); oldIndex++) {
            PanelActionSlot slot = slots.get(oldIndex);

            // A departed slot that has already folded is dropped for good.
            if (updatedSlots.contains(slot) || slot.isFolded()) continue;

            slot.setPresent(false);

            // Where this slot was in the old ordering — its closest preceding retained slot anchors it.
            PanelActionSlot anchor = null;

            for (final PanelActionSlot anchorSlot : CollectionsKt.asReversed(slots.subList(0, oldIndex))) {
                if (updatedSlots.contains(anchorSlot)) {
                    anchor = anchorSlot;
                    break;
                }
            }

            // With no retained slot before it, the slot goes to the front. A run of departed slots
            // keeps its old order, because each one already inserted serves as the next one's
            // anchor.
            updatedSlots.add(anchor == null ? 0 : updatedSlots.indexOf(anchor) + 1, slot);
        }

        slots = updatedSlots;
        opened = true;

        return updatedSlots;
    }
}
