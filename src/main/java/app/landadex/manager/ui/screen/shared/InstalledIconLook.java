/*
 * Coil transformation that redraws a loaded bitmap as a 512-pixel launcher-style icon. The bitmap
 * is inset and placed as the foreground of an adaptive icon over a transparent background.
 * BaseIconFactory then renders it at the device's density, and the factory is closed whether
 * rendering succeeds or throws.
 */
package app.landadex.manager.ui.screen.shared;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;

import coil.size.Size;
import coil.transform.Transformation;

import kotlin.coroutines.Continuation;
import kotlin.jdk7.AutoCloseableKt;

import me.zhanghai.android.appiconloader.iconloaderlib.BaseIconFactory;

public final class InstalledIconLook implements Transformation {
    public final Context context;
    public final String cacheKey;

    public InstalledIconLook(Context context) {
        context.getClass();
        this.context = context;
        // The key is fixed, so Coil treats every result of this transformation as the same
        // variant. It has to change if the look or the 512 size changes.
        this.cacheKey = "installed_icon_look_512";
    }

    @Override // coil.transform.Transformation
    public String getCacheKey() {
        return this.cacheKey;
    }

    @Override // coil.transform.Transformation
    public Object transform(Bitmap bitmap, Size size, Continuation<? super Bitmap> continuation) {
        Resources resources = this.context.getResources();
        resources.getClass();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
        // Inset the bitmap so it sits inside the adaptive icon's safe zone
        InsetDrawable insetDrawable = new InsetDrawable(bitmapDrawable, 0.16666667F);
        // A transparent background layer, so only the inset bitmap shows.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        AdaptiveIconDrawable adaptiveIconDrawable = new AdaptiveIconDrawable(insetDrawable, colorDrawable);
        // 512 is the output bitmap size in pixels, which matches the cache key.
        BaseIconFactory baseIconFactory = new BaseIconFactory(this.context, resources.getConfiguration().densityDpi, 512);
        Bitmap icon;
        try {
            // Color extraction is switched off, since only the rendered icon is taken from the
            // result.
            baseIconFactory.disableColorExtraction();
            icon = baseIconFactory.createBadgedIconBitmap(adaptiveIconDrawable, android.os.Process.myUserHandle(), false, false, new float[1]).icon;
        } catch (Throwable e) {
            // Close the factory, keeping the original failure
            AutoCloseableKt.closeFinally(baseIconFactory, e);
            throw e;
        }
        // On success, the factory is closed with no pending failure.
        AutoCloseableKt.closeFinally(baseIconFactory, null);
        // The null check makes a missing icon throw here instead of reaching Coil.
        icon.getClass();
        return icon;
    }
}
