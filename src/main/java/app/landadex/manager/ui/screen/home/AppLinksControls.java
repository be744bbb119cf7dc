/*
 * Collects what an App Links section needs: its dialog actions, a callback that turns a domain on
 * or off with a Boolean, the set of pending domains and an optional hint. Every field is final and
 * set in the constructor, and each getter returns its field unchanged.
 */
package app.landadex.manager.ui.screen.home;

import app.landadex.manager.ui.screen.shared.DialogAction;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * App Links actions, domain toggle and pending domains.
 */
public final class AppLinksControls {
    public final List<DialogAction> actions;
    /**
     * Takes the domain String and a Boolean for it and returns nothing, so any outcome must reach
     * the UI by another route.
     */
    public final Function2<String, Boolean, Unit> onToggleDomain;
    /**
     * Being a Set, it holds each domain string at most once.
     */
    public final Set<String> pendingDomains;
    /**
     * A boxed Integer rather than an int, so it may be null and readers must check before unboxing
     * it.
     */
    public final Integer accessHint;

    public final List<DialogAction> getActions() {
        return actions;
    }

    public final Integer getAccessHint() {
        return accessHint;
    }

    public final Function2<String, Boolean, Unit> getOnToggleDomain() {
        return onToggleDomain;
    }

    public final Set<String> getPendingDomains() {
        return pendingDomains;
    }

    public AppLinksControls(
            List<DialogAction> actions,
            Function2<String, Boolean, Unit> onToggleDomain,
            Set<String> pendingDomains,
            Integer accessHint) {
        this.actions = actions;
        this.onToggleDomain = onToggleDomain;
        this.pendingDomains = pendingDomains;
        this.accessHint = accessHint;
    }
}
