package app.landadex.manager.ui.screen.home;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function2;

/**
 * App Links actions, domain toggle and pending domains.
 */
public final class AppLinksControls {
    public final List actions;
    public final Function2 onToggleDomain;
    /**
     * Stored by reference, not copied, so the caller's later edits to the set are visible here.
     */
    public final Set pendingDomains;
    /**
     * Boxed and may be null. Unboxing the getter's result without a null check throws.
     */
    public final Integer accessHint;

    public final List getActions() {
        return actions;
    }

    public final Integer getAccessHint() {
        return accessHint;
    }

    public final Function2 getOnToggleDomain() {
        return onToggleDomain;
    }

    public final Set getPendingDomains() {
        return pendingDomains;
    }

    public AppLinksControls(
            List actions,
            Function2 onToggleDomain,
            Set pendingDomains,
            Integer accessHint) {
        this.actions = actions;
        this.onToggleDomain = onToggleDomain;
        this.pendingDomains = pendingDomains;
        this.accessHint = accessHint;
    }
}
