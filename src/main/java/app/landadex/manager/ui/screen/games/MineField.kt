package app.landadex.manager.ui.screen.games

/** Mine mode board: per-cell mines, neighbour counts, revealed and flagged state. */
class MineField(
    val mines: BooleanArray,
    val counts: IntArray,
    val revealed: BooleanArray,
    val flagged: BooleanArray,
    val seeded: Boolean,
) {
    /** Revealed and flagged arrays are copied by default so the new field can be changed independently. */
    fun copy(
        mines: BooleanArray = this.mines,
        counts: IntArray = this.counts,
        revealed: BooleanArray = this.revealed.copyOf(),
        flagged: BooleanArray = this.flagged.copyOf(),
        seeded: Boolean = this.seeded,
    ): MineField = MineField(mines, counts, revealed, flagged, seeded)

    companion object {
        // All arrays have 81 cells, and copies keep that size; copies share the mines and counts
        // arrays rather than duplicating them.
        fun empty() = MineField(
            mines = BooleanArray(81),
            counts = IntArray(81),
            revealed = BooleanArray(81),
            flagged = BooleanArray(81),
            seeded = false,
        )
    }
}
