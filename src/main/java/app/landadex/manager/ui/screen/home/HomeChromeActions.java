package app.landadex.manager.ui.screen.home;

import kotlin.jvm.functions.Function0;

/**
 * Chrome-level callbacks that don't fit into app/update actions.
 */
public final class HomeChromeActions {
    public final Function0 onOtherAppsClick;
    public final Function0 onOpenSources;
    public final Function0 onRefreshGreeting;
    /**
     * All four take no argument.
     */
    public final Function0 onHideMoreAppsCard;

    public final Function0 getOnOtherAppsClick() {
        return onOtherAppsClick;
    }

    public final Function0 getOnOpenSources() {
        return onOpenSources;
    }

    public final Function0 getOnRefreshGreeting() {
        return onRefreshGreeting;
    }

    public final Function0 getOnHideMoreAppsCard() {
        return onHideMoreAppsCard;
    }

    /**
     * Four adjacent Function0 parameters, so swapping two still compiles. Keep the argument order
     * matched to the fields.
     */
    public HomeChromeActions(Function0 onOtherAppsClick, Function0 onOpenSources, Function0 onRefreshGreeting, Function0 onHideMoreAppsCard) {
        this.onOtherAppsClick = onOtherAppsClick;
        this.onOpenSources = onOpenSources;
        this.onRefreshGreeting = onRefreshGreeting;
        this.onHideMoreAppsCard = onHideMoreAppsCard;
    }
}
