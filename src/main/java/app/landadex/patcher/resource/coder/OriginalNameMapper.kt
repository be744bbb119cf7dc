/*
 * Maps a path to the original name PathMap gives for it, as a (String) -> String function.
 */
package app.landadex.patcher.resource.coder

import app.landadex.patcher.resource.PathMap

private class OriginalNameMapper(
    private val map: PathMap,
) : (String) -> String {

    override fun invoke(path: String) = map.getOriginalName(path)
}
