package app.landadex.manager.patcher.patch;

import app.landadex.patcher.patch.InstallerType;

import coil.util._Utils$$ExternalSyntheticBUOutline0;

public abstract class PatchLockStateKt {
    /**
     * LOCKED_OFF always blocks a toggle, and NONE never does. LOCKED_ON blocks only while the
     * patch is enabled, i.e. it blocks turning the patch off.
     */
    public static final boolean blocksToggle(PatchLockState state, boolean enabled) {
        state.getClass();
        switch (state) {
            case NONE:
                return false;
            case LOCKED_OFF:
                return true;
            case LOCKED_ON:
                return enabled;
            default:
                _Utils$$ExternalSyntheticBUOutline0.m();
                return false;
        }
    }

    /**
     * Instrumented installs use MOUNT, and all others use STANDARD.
     */
    public static final InstallerType installerTypeFor(boolean instrument) {
        return instrument ? InstallerType.MOUNT : InstallerType.STANDARD;
    }
}
