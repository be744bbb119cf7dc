package app.landadex.manager.ui.screen.shared;

import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.VectorGroup;
import androidx.compose.ui.graphics.vector.VectorNode;
import androidx.compose.ui.graphics.vector.VectorPath;

import coil.util._Utils$$ExternalSyntheticBUOutline0;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Process-wide cache of mirrored copies, keyed by the source icon. Entries are never removed, so
 * each distinct icon is rebuilt at most once and then kept.
 */
public abstract class IconMirroringKt {
    public static final HashMap mirroredIcons = new HashMap();

    /**
     * Returns the icon itself when it already auto-mirrors. Otherwise it returns the cached copy
     * with auto-mirroring on, building it on first request.
     */
    public static final ImageVector getAutoMirrored(ImageVector imageVector) {
        imageVector.getClass();
        if (imageVector.getAutoMirror()) {
            return imageVector;
        }
        Map map = mirroredIcons;
        Object obj = map.get(imageVector);
        if (obj == null) {
            obj = withAutoMirror(imageVector);
            map.put(imageVector, obj);
        }
        return (ImageVector) obj;
    }

    public static final ImageVector withAutoMirror(ImageVector imageVector) {
        // Copies name, sizes, viewport and tint unchanged and sets only the auto-mirror flag to
        // true.
        ImageVector.Builder builder = new ImageVector.Builder(imageVector.getName(), imageVector.getDefaultWidth_D9Ej5fM(), imageVector.getDefaultHeight_D9Ej5fM(), imageVector.getViewportWidth(), imageVector.getViewportHeight(), imageVector.getTintColor_0d7_KjU(), imageVector.getTintBlendMode_0nO6VwU(), true, null);
        Iterator it = imageVector.getRoot().iterator();
        while (it.hasNext()) {
            addNode(builder, (VectorNode) it.next());
        }
        return builder.build();
    }

    /**
     * Copies one node into the builder, walking groups depth-first so the tree shape and child
     * order are kept. Nodes that are neither paths nor groups are not copied.
     */
    public static final void addNode(ImageVector.Builder builder, VectorNode vectorNode) {
        if (vectorNode instanceof VectorPath) {
            VectorPath vectorPath = (VectorPath) vectorNode;
            builder.addPath_oIyEayM(vectorPath.getPathData(), vectorPath.getPathFillType_Rg_k1Os(), vectorPath.getName(), vectorPath.getFill(), vectorPath.getFillAlpha(), vectorPath.getStroke(), vectorPath.getStrokeAlpha(), vectorPath.getStrokeLineWidth(), vectorPath.getStrokeLineCap_KaPHkGw(), vectorPath.getStrokeLineJoin_LxFBmk8(), vectorPath.getStrokeLineMiter(), vectorPath.getTrimPathStart(), vectorPath.getTrimPathEnd(), vectorPath.getTrimPathOffset());
            return;
        }
        if (!(vectorNode instanceof VectorGroup)) {
            _Utils$$ExternalSyntheticBUOutline0.m();
            return;
        }
        VectorGroup vectorGroup = (VectorGroup) vectorNode;
        builder.addGroup(vectorGroup.getName(), vectorGroup.getRotation(), vectorGroup.getPivotX(), vectorGroup.getPivotY(), vectorGroup.getScaleX(), vectorGroup.getScaleY(), vectorGroup.getTranslationX(), vectorGroup.getTranslationY(), vectorGroup.getClipPathData());
        Iterator it = vectorGroup.iterator();
        while (it.hasNext()) {
            addNode(builder, (VectorNode) it.next());
        }
        // Closes the group opened above. Without this, later siblings would end up nested inside
        // this group.
        builder.clearGroup();
    }
}
