/*
 * Immutable value holding one lantern's horizontal position, bob count, bob phase, flicker count
 * and depth, with equality, hashing and toString all based on those five fields.
 */
package app.landadex.manager.ui.screen.shared.backgrounds;

public final class LanternData {
    public final float x;
    public final int bobs;
    public final float bobPhase;
    public final int flickers;
    public final float depth;

    public LanternData(float x, int bobs, float bobPhase, int flickers, float depth) {
        this.x = x;
        this.bobs = bobs;
        this.bobPhase = bobPhase;
        this.flickers = flickers;
        this.depth = depth;
    }

    public final float getDepth() {
        return depth;
    }

    public final float getBobPhase() {
        return bobPhase;
    }

    public final int getBobs() {
        return bobs;
    }

    public final float getX() {
        return x;
    }

    public final int getFlickers() {
        return flickers;
    }

    @Override
    public final String toString() {
        return "LanternData(x=" + x + ", bobs=" + bobs + ", bobPhase=" + bobPhase + ", flickers=" + flickers + ", depth=" + depth + ")";
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31. Float.hashCode works on the
        // float's bit pattern, which is the same view Float.compare uses in equals, so equal
        // instances always hash alike.
        return (((Float.hashCode(x) * 31 + Integer.hashCode(bobs)) * 31 + Float.hashCode(bobPhase)) * 31
                + Integer.hashCode(flickers)) * 31 + Float.hashCode(depth);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LanternData)) {
            return false;
        }
        LanternData lanternData = (LanternData) obj;
        // Float.compare is used rather than == so that NaN equals itself and 0.0 differs from
        // -0.0, which keeps equals consistent with hashCode.
        if (Float.compare(x, lanternData.x) != 0 || bobs != lanternData.bobs || Float.compare(bobPhase, lanternData.bobPhase) != 0 || flickers != lanternData.flickers) {
            return false;
        }
        // Reached only when the first four fields all match, so the result rests on depth alone.
        return Float.compare(depth, lanternData.depth) == 0;
    }
}
