package app.landadex.manager.ui.theme;

import androidx.compose.ui.unit.Density;

public final class ScaledDensity implements Density {

    public final Density base;
    public final float density;
    public final float fontScale;

    public ScaledDensity(Density base, float densityScale) {
        this.base = base;
        // Example: base density 2.75 with densityScale 0.8 gives 2.2. Font scale is copied from
        // base unchanged.
        this.density = base.getDensity() * densityScale;
        this.fontScale = base.getFontScale();
    }

    @Override
    public float getDensity() {
        return density;
    }

    @Override
    public float getFontScale() {
        return fontScale;
    }

    // Sp to dp conversion is delegated to the unscaled base density
    @Override
    public float toDp_GaN1DYA(long pixels) {
        return base.toDp_GaN1DYA(pixels);
    }
}
