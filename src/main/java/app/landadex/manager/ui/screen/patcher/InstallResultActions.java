/*
 * Bundles five callbacks: install, uninstall taking a String, ignore a signature mismatch, open,
 * and show an install error. Passing one object down replaces five separate lambda parameters, and
 * the getters return the stored functions unchanged.
 */
package app.landadex.manager.ui.screen.patcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InstallResultActions {
    /**
     * Zero tells Compose the class is stable, so a composable that receives the same instance
     * again can skip recomposition.
     */
    public static final int $stable = 0;
    public final Function0<Unit> onIgnoreSignatureMismatch;
    public final Function0<Unit> onInstall;
    public final Function0<Unit> onOpen;
    public final Function0<Unit> onShowInstallError;
    public final Function1<String, Unit> onUninstall;

    /**
     * Uninstall is the only callback that takes an argument; the caller supplies its String at the
     * time of the call.
     */
    public InstallResultActions(Function0<Unit> onInstall, Function1<String, Unit> onUninstall, Function0<Unit> onIgnoreSignatureMismatch, Function0<Unit> onOpen, Function0<Unit> onShowInstallError) {
        this.onInstall = onInstall;
        this.onUninstall = onUninstall;
        this.onIgnoreSignatureMismatch = onIgnoreSignatureMismatch;
        this.onOpen = onOpen;
        this.onShowInstallError = onShowInstallError;
    }

    public final Function0<Unit> getOnInstall() {
        return this.onInstall;
    }

    public final Function1<String, Unit> getOnUninstall() {
        return this.onUninstall;
    }

    public final Function0<Unit> getOnIgnoreSignatureMismatch() {
        return this.onIgnoreSignatureMismatch;
    }

    public final Function0<Unit> getOnOpen() {
        return this.onOpen;
    }

    public final Function0<Unit> getOnShowInstallError() {
        return this.onShowInstallError;
    }
}
