/*
 * Holds four Home screen callbacks that take no arguments and return Unit. The constructor sets
 * each one once, and each getter returns its field unchanged.
 */
package app.landadex.manager.ui.screen.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Chrome-level callbacks that don't fit into app/update actions.
 */
public final class HomeChromeActions {
    public final Function0<Unit> onOtherAppsClick;
    public final Function0<Unit> onOpenSources;
    public final Function0<Unit> onRefreshGreeting;
    public final Function0<Unit> onHideMoreAppsCard;

    public final Function0<Unit> getOnOtherAppsClick() {
        return onOtherAppsClick;
    }

    public final Function0<Unit> getOnOpenSources() {
        return onOpenSources;
    }

    public final Function0<Unit> getOnRefreshGreeting() {
        return onRefreshGreeting;
    }

    public final Function0<Unit> getOnHideMoreAppsCard() {
        return onHideMoreAppsCard;
    }

    /**
     * All four parameters have the type Function0<Unit>, so only their position decides which
     * action each becomes; swapping two of them compiles without any warning.
     */
    public HomeChromeActions(Function0<Unit> onOtherAppsClick, Function0<Unit> onOpenSources, Function0<Unit> onRefreshGreeting, Function0<Unit> onHideMoreAppsCard) {
        this.onOtherAppsClick = onOtherAppsClick;
        this.onOpenSources = onOpenSources;
        this.onRefreshGreeting = onRefreshGreeting;
        this.onHideMoreAppsCard = onHideMoreAppsCard;
    }
}
