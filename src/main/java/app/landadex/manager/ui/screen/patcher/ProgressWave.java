/*
 * Immutable value holding a progress, a height and a phase, with equality over all three.
 * component1 to component3 return progress, height and phase in that order, so destructuring
 * follows that order and not the field declaration order.
 */
package app.landadex.manager.ui.screen.patcher;

public final class ProgressWave {
    public final float height;
    public final float phase;
    public final float progress;

    public final float component1() {
        return this.progress;
    }

    public final float component2() {
        return this.height;
    }

    public final float component3() {
        return this.phase;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProgressWave)) {
            return false;
        }
        ProgressWave progressWave = (ProgressWave) other;
        // Float.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0, which
        // keeps equals consistent with Float.hashCode.
        return Float.compare(this.progress, progressWave.progress) == 0 && Float.compare(this.height, progressWave.height) == 0 && Float.compare(this.phase, progressWave.phase) == 0;
    }

    public int hashCode() {
        // Combines the three hashes with the usual multiplier 31, in progress, height, phase
        // order.
        return (((Float.hashCode(this.progress) * 31) + Float.hashCode(this.height)) * 31) + Float.hashCode(this.phase);
    }

    public String toString() {
        return "ProgressWave(progress=" + this.progress + ", height=" + this.height + ", phase=" + this.phase + ')';
    }

    public ProgressWave(float progress, float height, float phase) {
        this.progress = progress;
        this.height = height;
        this.phase = phase;
    }
}
