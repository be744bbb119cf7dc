/*
 * Immutable per-node parameters for a mesh: a world position, texture coordinates u and v, an x/y
 * offset, a z amplitude and a base depth. All fields are final and there are no setters, so
 * changing a node means building a new instance, and one node can be shared freely between frames.
 */
package app.landadex.manager.ui.screen.shared.backgrounds;

public final class MeshNode {
    public final float worldX;
    public final float worldY;
    public final float u;
    public final float v;
    public final float offsetX;
    public final float offsetY;
    public final float zAmplitude;
    public final float baseDepth;

    public MeshNode(float worldX, float worldY, float u, float v, float offsetX, float offsetY, float zAmplitude, float baseDepth) {
        this.worldX = worldX;
        this.worldY = worldY;
        this.u = u;
        this.v = v;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.zAmplitude = zAmplitude;
        this.baseDepth = baseDepth;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final float getU() {
        return u;
    }

    public final float getZAmplitude() {
        return zAmplitude;
    }

    public final float getBaseDepth() {
        return baseDepth;
    }

    public final float getWorldX() {
        return worldX;
    }

    public final float getV() {
        return v;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getWorldY() {
        return worldY;
    }
}
