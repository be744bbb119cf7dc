package app.landadex.manager.ui.screen.shared

/** The animated backgrounds [AnimatedBackground] can draw. */
enum class BackgroundType {
    NONE, CIRCLES, RINGS, MESH, SPACE, SHAPES, SNOW, GRID, PARTICLES, LAVA, MATRIX, HALLOWEEN, FIREWORKS, RANDOM;

    companion object {
        /**
         * The backgrounds [RANDOM] picks from: every real one; the matrix only once unlocked, the
         * seasonal ones never.
         */
        fun randomizable(matrixUnlocked: Boolean): List<BackgroundType> =
            entries.filter {
                it != NONE && it != RANDOM && it != HALLOWEEN && it != FIREWORKS && (matrixUnlocked || it != MATRIX)
            }
    }
}
