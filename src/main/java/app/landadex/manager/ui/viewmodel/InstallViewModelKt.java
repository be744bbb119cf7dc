/*
 * Maps each mount stage to the string resource that labels it during installation.
 */
package app.landadex.manager.ui.viewmodel;

import app.landadex.manager.R;
import app.landadex.manager.domain.installer.MountStage;

import kotlin.NoWhenBranchMatchedException;

public abstract class InstallViewModelKt {

    public static final int getLabelRes(MountStage mountStage) {
        // A null stage throws NullPointerException from the switch before any case is tried.
        switch (mountStage) {
            case RESTORING_STOCK:
                return R.string.mount_stage_restoring_stock;
            case COPYING:
                return R.string.mount_stage_copying;
            case MOUNTING:
                return R.string.mounting_ellipsis;
            // Reached only by a MountStage value without its own case above, so each new value
            // needs a case here.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
