package app.landadex.patcher.resource

/**
 * The decoded path of each resource file of an APK, by its archive name, and back.
 *
 * @param entries Pairs of an archive name (e.g. `res/a1.xml`) and the path the file is decoded to
 * (e.g. `res/layout/main.xml`).
 */
class PathMap(entries: List<Pair<String, String>>) {
    private val aliases = entries.toMap()
    private val originalNames = entries.associate { (name, alias) -> alias to name }

    /** The decoded path of the archive entry [name], or null if it is no resource file. */
    fun getAlias(name: String): String? = aliases[name]

    /** The archive name of the file decoded to [path], or [path] itself if no file was. */
    fun getOriginalName(path: String): String = originalNames[path] ?: path
}
