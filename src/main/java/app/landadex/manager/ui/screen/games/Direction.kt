package app.landadex.manager.ui.screen.games

/** A direction of a swipe or of a move on a game's board. */
enum class Direction(val dx: Int, val dy: Int) {
    UP(0, -1),
    DOWN(0, 1),
    LEFT(-1, 0),
    RIGHT(1, 0);

    /** Whether [other] points the opposite way. */
    fun isOpposite(other: Direction) = dx == -other.dx && dy == -other.dy
}
