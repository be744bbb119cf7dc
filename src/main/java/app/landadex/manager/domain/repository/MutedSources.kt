package app.landadex.manager.domain.repository

/** The sources of this list whose uid ([uidOf]) is not in [mutedUids], in order. */
fun <T> List<T>.withoutMutedSources(mutedUids: Set<Int>, uidOf: (T) -> Int): List<T> =
    filter { uidOf(it) !in mutedUids }
