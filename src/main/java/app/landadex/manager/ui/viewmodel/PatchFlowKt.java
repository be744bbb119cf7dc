/*
 * Cleans up a selected app by deleting its file, but only when it is a temporary local copy.
 */
package app.landadex.manager.ui.viewmodel;

import app.landadex.manager.ui.model.SelectedApp;

public abstract class PatchFlowKt {

    public static final void discard(SelectedApp sel) {
        if (sel instanceof SelectedApp.Local local && local.getTemporary()) {
            local.getFile().delete();
        }
    }
}
