/*
 * Classifies how well the installed version is supported across a list of bundle scopes.
 * Everything is computed once in the constructor into final fields, and the getters only read them
 * back. Scopes with compatible entries form the supporting list, and that list then decides the
 * mismatch flag, the patch-availability flag and which scope uids count as experimental.
 */
package app.landadex.manager.patcher.patch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * The installed version's support status across the given bundle scopes.
 */
public final class VersionSupport {

    public VersionSupport(List scopes) {
        // Throws a NullPointerException when scopes is null, before any field is set.
        scopes.getClass();
        this.supporting = new ArrayList();
        Iterator it = scopes.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            if (!((PatchBundleInfo.Scoped) element).getCompatible().isEmpty()) {
                this.supporting.add(element);
            }
        }

        // A mismatch: nothing supports this version, but some scope lists it as incompatible.
        boolean mismatch = false;
        if (this.supporting.isEmpty()) {
            for (Object scope : scopes) {
                if (!((PatchBundleInfo.Scoped) scope).getIncompatible().isEmpty()) {
                    mismatch = true;
                    break;
                }
            }
        }
        this.isMismatch = mismatch;

        // Patches exist if a scope supports the version or a mismatch was found; failing both, any
        // scope with universal entries suffices. For example, a single scope with only universal
        // entries gives hasPatches true and isMismatch false.
        boolean anyPatches = !this.supporting.isEmpty() || this.isMismatch;
        if (!anyPatches) {
            for (Object scope : scopes) {
                if (!((PatchBundleInfo.Scoped) scope).getUniversal().isEmpty()) {
                    anyPatches = true;
                    break;
                }
            }
        }
        this.hasPatches = anyPatches;

        // With supporting scopes, the version is experimental only if all of them mark it so;
        // otherwise every scope that marks it experimental counts.
        List experimental;
        if (this.supporting.isEmpty()) {
            experimental = new ArrayList();
            for (Object scope : scopes) {
                if (((PatchBundleInfo.Scoped) scope).isVersionExperimental()) {
                    experimental.add(scope);
                }
            }
        } else {
            // Aliases the supporting list rather than copying it, and one non-experimental
            // supporting scope empties the result. For example, supporting scopes A and B with
            // only A experimental give no experimental uids.
            experimental = this.supporting;
            for (Object scope : this.supporting) {
                if (!((PatchBundleInfo.Scoped) scope).isVersionExperimental()) {
                    experimental = CollectionsKt.emptyList();
                    break;
                }
            }
        }
        // The LinkedHashSet drops repeated uids but keeps first-seen order, so isExperimental is
        // true exactly when some scope landed in the experimental list.
        LinkedHashSet uids = new LinkedHashSet();
        for (Object scope : experimental) {
            uids.add(((PatchBundleInfo.Scoped) scope).getUid());
        }
        this.experimentalUids = uids;
    }
    public final boolean isMismatch;
    public final boolean hasPatches;
    public final Set experimentalUids;
    public final List supporting;

    public final boolean isMismatch() {
        return this.isMismatch;
    }

    public final boolean getHasPatches() {
        return this.hasPatches;
    }

    public final Set getExperimentalUids() {
        return this.experimentalUids;
    }

    public final boolean isExperimental() {
        return !this.experimentalUids.isEmpty();
    }
}
