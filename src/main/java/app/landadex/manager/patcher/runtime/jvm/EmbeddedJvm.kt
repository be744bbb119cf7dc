/*
 * Loads the native launcher library when the object is first used, and exposes its calls to spawn
 * a process and wait for it.
 */
package app.landadex.manager.patcher.runtime.jvm

object EmbeddedJvm {
    init {
        System.loadLibrary("jvm_launcher")
    }

    private external fun spawnProcess(
        command: Array<String>,
        environment: Array<String>,
        keepFds: IntArray,
        outputFd: Int
    ): Int

    external fun waitProcess(pid: Int): Int

    /**
     * Environment entries are flattened to name=value strings before they cross into native code.
     */
    fun spawn(
        command: List<String>,
        environment: Map<String, String>,
        keepFds: IntArray,
        outputFd: Int
    ): Int = spawnProcess(
        command.toTypedArray(),
        environment.entries.map { (name, value) -> "$name=$value" }.toTypedArray(),
        keepFds,
        outputFd
    )
}
