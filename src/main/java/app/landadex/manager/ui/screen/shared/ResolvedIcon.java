/*
 * Immutable pair that keeps a PackageInfo beside the Drawable resolved for it.
 */
package app.landadex.manager.ui.screen.shared;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * A package's info paired with its resolved icon drawable.
 */
public final class ResolvedIcon {
    public final Drawable drawable;
    public final PackageInfo packageInfo;

    /**
     * The constructor takes packageInfo first and drawable second, which is the reverse of the
     * field order, and stores both unchecked.
     */
    public ResolvedIcon(final PackageInfo packageInfo, final Drawable drawable) {
        this.packageInfo = packageInfo;
        this.drawable = drawable;
    }

    public final Drawable getDrawable() {
        return drawable;
    }

    public final PackageInfo getPackageInfo() {
        return packageInfo;
    }
}
