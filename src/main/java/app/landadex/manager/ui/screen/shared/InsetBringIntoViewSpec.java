/*
 * Makes an item that is scrolled into view land between a top and a bottom inset instead of at the
 * container's edges, then leaves the distance math to the wrapped spec. The insets are read from
 * the two suppliers on every call, so they can change between scrolls.
 */
package app.landadex.manager.ui.screen.shared;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class InsetBringIntoViewSpec implements BringIntoViewSpec {
    public final BringIntoViewSpec outer;
    public final Function0<Float> top;
    public final Function0<Float> bottom;

    @Override // androidx.compose.foundation.gestures.BringIntoViewSpec
    public AnimationSpec getScrollAnimationSpec() {
        return BringIntoViewSpec.super.getScrollAnimationSpec();
    }

    /**
     * Each argument is null-checked through getClass, so a null throws NullPointerException before
     * any field is set.
     */
    public InsetBringIntoViewSpec(BringIntoViewSpec bringIntoViewSpec, Function0<Float> function0, Function0<Float> function02) {
        bringIntoViewSpec.getClass();
        function0.getClass();
        function02.getClass();
        this.outer = bringIntoViewSpec;
        this.top = function0;
        this.bottom = function02;
    }

    public final BringIntoViewSpec getOuter() {
        return this.outer;
    }

    @Override // androidx.compose.foundation.gestures.BringIntoViewSpec
    public float calculateScrollDistance(float offset, float size, float containerSize) {
        float floatValue = this.top.invoke().floatValue();
        return this.outer.calculateScrollDistance(offset - floatValue, size, RangesKt.coerceAtLeast(containerSize - floatValue - this.bottom.invoke().floatValue(), size));
    }
}
