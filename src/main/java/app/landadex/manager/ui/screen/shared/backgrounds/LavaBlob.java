/*
 * Immutable parameters for one lava blob, which LavaBlobs.update reads every frame to place, size
 * and stretch it.
 */
package app.landadex.manager.ui.screen.shared.backgrounds;

public final class LavaBlob {
    /**
     * Fraction of the canvas width; update multiplies it by the width and adds a sway of up to
     * ±0.05.
     */
    public final float x;
    /**
     * Fraction of the canvas height that the blob climbs above and below the vertical midpoint.
     */
    public final float travel;
    public final float radius;
    /**
     * Divides 2π·time in update, so this and the other two periods must be nonzero.
     */
    public final float climbPeriod;
    public final float swayPeriod;
    public final float breathPeriod;
    public final float phase;
    /**
     * Multiplied by 17 in update to scale the parallax offset.
     */
    public final float depth;
    public final int colorIndex;

    public LavaBlob(float x, float travel, float radius, float climbPeriod, float swayPeriod, float breathPeriod, float phase, float depth, int colorIndex) {
        this.x = x;
        this.travel = travel;
        this.radius = radius;
        this.climbPeriod = climbPeriod;
        this.swayPeriod = swayPeriod;
        this.breathPeriod = breathPeriod;
        this.phase = phase;
        this.depth = depth;
        this.colorIndex = colorIndex;
    }

    public final float getRadius() {
        return radius;
    }

    public final float getDepth() {
        return depth;
    }

    public final float getClimbPeriod() {
        return climbPeriod;
    }

    public final float getTravel() {
        return travel;
    }

    public final float getBreathPeriod() {
        return breathPeriod;
    }

    public final int getColorIndex() {
        return colorIndex;
    }

    public final float getPhase() {
        return phase;
    }

    public final float getSwayPeriod() {
        return swayPeriod;
    }

    public final float getX() {
        return x;
    }
}
