@file:JvmName("IconMirroringKt")

package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.VectorGroup
import androidx.compose.ui.graphics.vector.VectorNode
import androidx.compose.ui.graphics.vector.VectorPath

/**
 * Process-wide cache of mirrored copies, keyed by the source icon. Entries are never removed, so
 * each distinct icon is rebuilt at most once and then kept.
 */
private val mirroredIcons = HashMap<ImageVector, ImageVector>()

/**
 * Returns the icon itself when it already auto-mirrors. Otherwise it returns the cached copy
 * with auto-mirroring on, building it on first request.
 */
val ImageVector.autoMirrored: ImageVector
    get() = if (autoMirror) this else mirroredIcons.getOrPut(this) { withAutoMirror(this) }

fun withAutoMirror(imageVector: ImageVector): ImageVector {
    // Copies name, sizes, viewport and tint unchanged and sets only the auto-mirror flag to
    // true.
    val builder = ImageVector.Builder(
        imageVector.name,
        imageVector.defaultWidth,
        imageVector.defaultHeight,
        imageVector.viewportWidth,
        imageVector.viewportHeight,
        imageVector.tintColor,
        imageVector.tintBlendMode,
        true,
    )
    imageVector.root.forEach { addNode(builder, it) }
    return builder.build()
}

/**
 * Copies one node into the builder, walking groups depth-first so the tree shape and child
 * order are kept.
 */
fun addNode(builder: ImageVector.Builder, vectorNode: VectorNode) {
    when (vectorNode) {
        is VectorPath -> builder.addPath(
            vectorNode.pathData, vectorNode.pathFillType, vectorNode.name, vectorNode.fill, vectorNode.fillAlpha,
            vectorNode.stroke, vectorNode.strokeAlpha, vectorNode.strokeLineWidth, vectorNode.strokeLineCap,
            vectorNode.strokeLineJoin, vectorNode.strokeLineMiter, vectorNode.trimPathStart, vectorNode.trimPathEnd,
            vectorNode.trimPathOffset,
        )
        is VectorGroup -> {
            builder.addGroup(
                vectorNode.name, vectorNode.rotation, vectorNode.pivotX, vectorNode.pivotY, vectorNode.scaleX,
                vectorNode.scaleY, vectorNode.translationX, vectorNode.translationY, vectorNode.clipPathData,
            )
            vectorNode.forEach { addNode(builder, it) }
            // Closes the group opened above. Without this, later siblings would end up nested inside
            // this group.
            builder.clearGroup()
        }
    }
}
