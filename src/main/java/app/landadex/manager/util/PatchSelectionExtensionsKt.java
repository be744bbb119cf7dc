/*
 * Turns an installed app's stored SelectionPayload into maps keyed by bundle uid. toPatchSelection
 * builds a map from uid to patch names, dropping blank names and then any bundle left with none.
 * getAppliedPatches applies it to an app and gives an empty map when the app has no payload.
 * getBundleVersions maps each uid to its recorded version.
 */
package app.landadex.manager.util;

import app.landadex.manager.data.room.apps.installed.InstalledApp;
import app.landadex.manager.data.room.apps.installed.SelectionPayload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public abstract class PatchSelectionExtensionsKt {
    public static final Map<Integer, Set<String>> toPatchSelection(SelectionPayload payload) {
        Iterable<SelectionPayload.BundleSelection> bundles = payload.getBundles();
        // Initial capacity comes from the bundle count, with 10 assumed when it is not a
        // Collection, and is never below 16.
        Map<Integer, Set<String>> selection = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(bundles, 10)), 16));
        for (SelectionPayload.BundleSelection bundle : bundles) {
            Integer bundleUid = bundle.getBundleUid();
            Iterable<String> patches = bundle.getPatches();
            Collection<String> collection = new ArrayList<>();
            for (String patch : patches) {
                // Blank means empty or whitespace only, and toSet then removes repeats, so patches
                // ["a", " ", "a"] become the set {a}.
                if (!StringsKt.isBlank(patch)) {
                    collection.add(patch);
                }
            }
            // A later bundle with the same uid replaces the earlier entry.
            selection.put(bundleUid, CollectionsKt.toSet(collection));
        }
        // A second pass drops bundles whose names were all blank, so a uid appears only when it
        // has at least one patch name.
        Map<Integer, Set<String>> nonEmpty = new LinkedHashMap<>();
        for (Map.Entry<Integer, Set<String>> entry : selection.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                nonEmpty.put(entry.getKey(), entry.getValue());
            }
        }
        return nonEmpty;
    }

    public static final Map<Integer, Set<String>> getAppliedPatches(InstalledApp app) {
        Map<Integer, Set<String>> map;
        SelectionPayload selectionPayload = app.getSelectionPayload();
        if (selectionPayload != null) {
            map = toPatchSelection(selectionPayload);
        } else {
            map = null;
        }
        return map == null ? MapsKt.emptyMap() : map;
    }

    public static final Map getBundleVersions(InstalledApp app) {
        SelectionPayload selectionPayload = app.getSelectionPayload();
        Iterable<SelectionPayload.BundleSelection> bundles = selectionPayload != null ? selectionPayload.getBundles() : null;
        if (bundles == null) {
            bundles = CollectionsKt.emptyList();
        }
        Map<Object, Object> versions = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(bundles, 10)), 16));
        for (SelectionPayload.BundleSelection bundle : bundles) {
            // Duplicate uids keep the last version seen, and unlike toPatchSelection no bundle is
            // filtered out.
            Pair pair = TuplesKt.to(bundle.getBundleUid(), bundle.getBundleVersion());
            versions.put(pair.getFirst(), pair.getSecond());
        }
        return versions;
    }
}
