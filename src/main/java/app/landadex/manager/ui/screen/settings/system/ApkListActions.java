/*
 * Bundles the callbacks that APK list rows and bulk actions call, so a screen can pass one object
 * instead of each handler separately. Single-item actions take one ApkItemData, selection actions
 * take a List of them, and delete-all takes nothing. The export callback is a raw three-argument
 * function. All fields are final, so a bundle cannot change after construction, and each getter
 * returns the same reference as its public field.
 */
package app.landadex.manager.ui.screen.settings.system;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Callback bundle for the APK list items.
 */
public final class ApkListActions {
    /**
     * Per-item and selection variants are separate fields, so row actions and bulk actions can go
     * to different handlers.
     */
    public final Function1<ApkItemData, Unit> onInstall;
    public final Function1<List<ApkItemData>, Unit> onInstallSelected;
    public final Function1<ApkItemData, Unit> onUninstall;
    public final Function1<List<ApkItemData>, Unit> onUninstallSelected;
    public final Function1<ApkItemData, Unit> onDelete;
    public final Function1<List<ApkItemData>, Unit> onDeleteSelectedConfirm;
    public final Function0<Unit> onDeleteAllConfirm;
    /**
     * Raw Function3 with no type arguments, so the types of its three arguments are not checked at
     * compile time.
     */
    public final Function3 onExportZip;

    public ApkListActions(Function1<ApkItemData, Unit> onInstall, Function1<List<ApkItemData>, Unit> onInstallSelected, Function1<ApkItemData, Unit> onUninstall, Function1<List<ApkItemData>, Unit> onUninstallSelected, Function1<ApkItemData, Unit> onDelete, Function1<List<ApkItemData>, Unit> onDeleteSelectedConfirm, Function0<Unit> onDeleteAllConfirm, Function3 onExportZip) {
        // getClass() on null throws NullPointerException, so these three callbacks are required.
        // The install, uninstall and delete-all callbacks are stored unchecked and may be null.
        onDelete.getClass();
        onDeleteSelectedConfirm.getClass();
        onExportZip.getClass();
        this.onInstall = onInstall;
        this.onInstallSelected = onInstallSelected;
        this.onUninstall = onUninstall;
        this.onUninstallSelected = onUninstallSelected;
        this.onDelete = onDelete;
        this.onDeleteSelectedConfirm = onDeleteSelectedConfirm;
        this.onDeleteAllConfirm = onDeleteAllConfirm;
        this.onExportZip = onExportZip;
    }

    public final Function1<ApkItemData, Unit> getOnInstall() {
        return this.onInstall;
    }

    public final Function1<List<ApkItemData>, Unit> getOnInstallSelected() {
        return this.onInstallSelected;
    }

    public final Function1<ApkItemData, Unit> getOnUninstall() {
        return this.onUninstall;
    }

    public final Function1<List<ApkItemData>, Unit> getOnUninstallSelected() {
        return this.onUninstallSelected;
    }

    public final Function1<ApkItemData, Unit> getOnDelete() {
        return this.onDelete;
    }

    public final Function1<List<ApkItemData>, Unit> getOnDeleteSelectedConfirm() {
        return this.onDeleteSelectedConfirm;
    }

    public final Function0<Unit> getOnDeleteAllConfirm() {
        return this.onDeleteAllConfirm;
    }

    public final Function3 getOnExportZip() {
        return this.onExportZip;
    }
}
