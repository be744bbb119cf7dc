package app.landadex.manager.ui.screen.shared.backgrounds;

/**
 * Five parallel arrays, all of length count, for world x/y/z and screen x/y, where index i in
 * every array refers to the same point. The arrays are allocated once and returned directly, so
 * callers fill them in place instead of reallocating them.
 */
public final class MeshProjection {
    public final float[] wx;
    public final float[] wy;
    public final float[] wz;
    public final float[] sx;
    public final float[] sy;

    public MeshProjection(int count) {
        this.wx = new float[count];
        this.wy = new float[count];
        this.wz = new float[count];
        this.sx = new float[count];
        this.sy = new float[count];
    }

    public final float[] getWz() {
        return wz;
    }

    public final float[] getSx() {
        return sx;
    }

    public final float[] getWx() {
        return wx;
    }

    public final float[] getWy() {
        return wy;
    }

    public final float[] getSy() {
        return sy;
    }
}
