/*
 * Immutable description of one meteor streak: its start point, angle, length, depth and thickness.
 * Equality compares all six fields, hashCode is consistent with that equality, and toString lists
 * every field in declaration order.
 */
package app.landadex.manager.ui.screen.shared.backgrounds;

public final class MeteorState {
    public final float startX;
    public final float startY;
    public final float angle;
    public final float length;
    public final float depth;
    public final float thickness;

    public MeteorState(float startX, float startY, float angle, float length, float depth, float thickness) {
        this.startX = startX;
        this.startY = startY;
        this.angle = angle;
        this.length = length;
        this.depth = depth;
        this.thickness = thickness;
    }

    public final float getDepth() {
        return depth;
    }

    public final float getThickness() {
        return thickness;
    }

    public final float getStartX() {
        return startX;
    }

    public final float getAngle() {
        return angle;
    }

    public final float getLength() {
        return length;
    }

    public final float getStartY() {
        return startY;
    }

    @Override
    public final String toString() {
        // Lists the fields in declaration order, the same order that hashCode and equals use.
        return "MeteorState(startX=" + startX + ", startY=" + startY + ", angle=" + angle + ", length=" + length + ", depth=" + depth + ", thickness=" + thickness + ")";
    }

    @Override
    public final int hashCode() {
        // Folds the six fields in declaration order with multiplier 31. Float.hashCode uses the
        // bit pattern, which matches the Float.compare test in equals, so equal meteors always
        // share a hash.
        return ((((Float.hashCode(startX) * 31 + Float.hashCode(startY)) * 31 + Float.hashCode(angle)) * 31
                + Float.hashCode(length)) * 31 + Float.hashCode(depth)) * 31 + Float.hashCode(thickness);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MeteorState)) {
            return false;
        }
        MeteorState meteorState = (MeteorState) obj;
        // Float.compare makes NaN equal to itself and separates 0.0 from -0.0. Any mismatch among
        // the first five fields returns false at once.
        if (Float.compare(startX, meteorState.startX) != 0 || Float.compare(startY, meteorState.startY) != 0 || Float.compare(angle, meteorState.angle) != 0 || Float.compare(length, meteorState.length) != 0 || Float.compare(depth, meteorState.depth) != 0) {
            return false;
        }
        // Reached only when the first five fields all match, so the result depends on thickness
        // alone.
        return Float.compare(thickness, meteorState.thickness) == 0;
    }
}
