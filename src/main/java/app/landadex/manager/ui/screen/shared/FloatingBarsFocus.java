package app.landadex.manager.ui.screen.shared;

import androidx.compose.ui.focus.FocusManager;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** Focus regions for the top bar, the optional middle region, the content and the bottom bar,
 *  chained in that order into one stack so up/down keys can move between them. */
public final class FloatingBarsFocus {
    public final FloatingBarsRegion top;
    public final FloatingBarsRegion content;
    public final FloatingBarsRegion bottom;
    public FloatingBarsFocus(FocusManager focusManager, FloatingBarsRegion middle) {
        focusManager.getClass();
        this.top = new FloatingBarsRegion(focusManager);
        this.content = new FloatingBarsRegion(focusManager);
        this.bottom = new FloatingBarsRegion(focusManager);
        // listOfNotNull drops a null middle, so the stack holds three or four regions. Their
        // order, top to bottom, defines up and down movement.
        List<FloatingBarsRegion> regions = CollectionsKt.listOfNotNull(new FloatingBarsRegion[]{this.top, middle, this.content, this.bottom});
        Iterator<FloatingBarsRegion> it = regions.iterator();
        // Every region gets the same list instance, so indexOf in move finds each region's
        // position.
        while (it.hasNext()) {
            it.next().setStack$app(regions);
        }
    }
    public final FloatingBarsRegion getTop() {
        return this.top;
    }
    public final FloatingBarsRegion getContent() {
        return this.content;
    }
    public final FloatingBarsRegion getBottom() {
        return this.bottom;
    }
}
