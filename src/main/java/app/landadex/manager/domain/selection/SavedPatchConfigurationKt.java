/*
 * Reconciles saved per-bundle patch selections, keyed by an integer bundle uid, with the patches
 * each bundle now marks as default-selected for a given installer type and target architecture.
 * newlyAddedDefaults works out one bundle's new defaults, and mergeNewlyAdded folds it over every
 * bundle into an existing uid map. patchesToKeep joins those additions with patches selected now
 * but absent from a saved config, and keepingStored adds candidates found in the stored selection.
 * All methods are static, share no state and return new maps instead of changing their inputs.
 */
package app.landadex.manager.domain.selection;

import app.landadex.manager.patcher.patch.PatchBundleInfo;
import app.landadex.manager.patcher.patch.PatchInfo;
import app.landadex.patcher.patch.ApkArchitecture;
import app.landadex.patcher.patch.InstallerType;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers that reconcile saved patch selections with patches the bundles have started to ship
 * since the selections were saved.
 */
public abstract class SavedPatchConfigurationKt {
    /**
     * A null stored selection gives an empty set, so a bundle with nothing saved never reports new
     * defaults; otherwise the names come back in patch-list order, with repeated names collapsed.
     */
    @NotNull
    public static final Set<String> newlyAddedDefaults(@NotNull List<PatchInfo> patches, @Nullable Set<String> stored, @NotNull InstallerType installerType, @NotNull ApkArchitecture targetArch) {
        if (stored == null) return SetsKt.emptySet();
        LinkedHashSet<String> result = new LinkedHashSet<>();
        // Default-selected patches the stored selection does not know about
        for (PatchInfo patch : CollectionsKt.filter(patches, new Function1<PatchInfo, Boolean>() {
            @Override
            public Boolean invoke(PatchInfo patch) {
                // Both conditions are needed: a default already in the stored set is not new, and
                // a patch missing from it counts only if it is a default for this installer and
                // architecture.
                return !stored.contains(patch.getName()) && patch.defaultSelected(installerType, targetArch);
            }
        })) {
            result.add(patch.getName());
        }
        return result;
    }

    /**
     * Entries from stored are kept and each bundle's new defaults are unioned into its uid entry.
     * With stored {1: {a}}, selectionsOf(1) = {x} and default patches x and y, bundle 1 yields {y}
     * and the result is {1: {a, y}}.
     */
    @NotNull
    public static final Map<Integer, Set<String>> mergeNewlyAdded(@NotNull List<? extends PatchBundleInfo.Scoped> allBundles, @NotNull Map<Integer, Set<String>> stored, @NotNull Function1<? super Integer, Set<String>> selectionsOf, @NotNull InstallerType installerType, @NotNull ApkArchitecture targetArch) {
        Set<String> currentBundleSelection;
        Map<Integer, Set<String>> newlyAdded = MapsKt.createMapBuilder();
        newlyAdded.putAll(stored);
        for (PatchBundleInfo.Scoped scoped : allBundles) {
            int uid = scoped.getUid();
            List patches = scoped.getPatches();
            currentBundleSelection = selectionsOf.invoke(scoped.getUid());
            Set<String> added = newlyAddedDefaults(patches, currentBundleSelection, installerType, targetArch);
            // Existing names stay first and new ones follow, so the earlier order is kept.
            if (!added.isEmpty()) newlyAdded.put(uid, SetsKt.plus(newlyAdded.getOrDefault(Integer.valueOf(uid), SetsKt.emptySet()), (Iterable<String>) added));
        }
        Map<Integer, Set<String>> build = MapsKt.build(newlyAdded);
        LinkedHashMap<Integer, Set<String>> linkedMap = new LinkedHashMap<>();
        // Entries whose set is empty are dropped, including empty entries copied from stored.
        for (Map.Entry<Integer, Set<String>> entry : build.entrySet()) if (!entry.getValue().isEmpty()) linkedMap.put(entry.getKey(), entry.getValue());
        return linkedMap;
    }

    /**
     * The result covers every uid in configs or newlyAdded. With configs {1: {a}}, current {1: {a,
     * b}} and newlyAdded {1: {c}}, current minus config gives {b}, and the kept set is {c, b}.
     */
    @NotNull
    public static final Map<Integer, Set<String>> patchesToKeep(@NotNull Map<Integer, Set<String>> configs, @NotNull Map<Integer, Set<String>> newlyAdded, @NotNull Map<Integer, Set<String>> currentSelection) {
        Iterable<Integer> union = SetsKt.plus(configs.keySet(), (Iterable<Integer>) newlyAdded.keySet());
        // The capacity is only a sizing hint, at least 16, and does not affect the result.
        final LinkedHashMap<Integer, Set<String>> kept = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(union, 10)), 16));
        for (Integer key : union) {
            final int uid = key.intValue();
            Set<String> removed;
            Set<String> configSelection = configs.get(uid);
            if (configSelection == null) removed = null;
            else {
                // Patches currently selected that the config did not have
                Set<String> current = currentSelection.get(uid);
                if (current == null) current = SetsKt.emptySet();
                // A uid missing from currentSelection is treated as an empty selection, so this
                // difference is empty.
                removed = SetsKt.minus(current, (Iterable<String>) configSelection);
            }
            if (removed == null) removed = SetsKt.emptySet();
            Set<String> added = newlyAdded.get(uid);
            if (added == null) added = SetsKt.emptySet();
            // Newly added names come first, then the selected names the config lacked.
            kept.put(key, SetsKt.plus(added, (Iterable<String>) removed));
        }
        LinkedHashMap<Integer, Set<String>> linkedMap = new LinkedHashMap<>();
        // Uids whose kept set ends up empty are left out.
        for (Map.Entry<Integer, Set<String>> entry : kept.entrySet()) if (!entry.getValue().isEmpty()) linkedMap.put(entry.getKey(), entry.getValue());
        return linkedMap;
    }

    /**
     * A candidate is added under its uid only if it also appears in stored for that uid, and a uid
     * missing from stored adds nothing. Unlike the two methods above, empty sets already present
     * in kept are not filtered out.
     */
    @NotNull
    public static final Map<Integer, Set<String>> keepingStored(@NotNull Map<Integer, Set<String>> kept, @NotNull final Map<Integer, Set<String>> stored, @NotNull Map<Integer, Set<String>> candidates) {
        final Map<Integer, Set<String>> mutableMap = MapsKt.createMapBuilder();
        mutableMap.putAll(kept);
        for (Map.Entry<Integer, Set<String>> entry : candidates.entrySet()) {
            final int uid = entry.getKey().intValue();
            Set<String> storedSelection = stored.get(uid);
            if (storedSelection == null) storedSelection = SetsKt.emptySet();
            // Candidates that were part of the stored selection
            final Set<String> intersection = CollectionsKt.intersect(storedSelection, entry.getValue());
            // The intersection is unioned into any existing entry instead of replacing it.
            if (!intersection.isEmpty()) mutableMap.put(uid, SetsKt.plus(mutableMap.getOrDefault(Integer.valueOf(uid), SetsKt.emptySet()), (Iterable<String>) intersection));
        }
        return MapsKt.build(mutableMap);
    }
}
