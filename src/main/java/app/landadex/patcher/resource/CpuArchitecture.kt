package app.landadex.patcher.resource

/**
 * A CPU architecture whose native libraries an APK keeps.
 *
 * @param arch The ABI name of the architecture, as in `lib/<arch>/`.
 */
enum class CpuArchitecture(val arch: String) {
    ARM64_V8A("arm64-v8a"),
    ARMEABI_V7A("armeabi-v7a"),
    ARMEABI("armeabi"),
    X86("x86"),
    X86_64("x86_64"),
    MIPS("mips"),
    MIPS64("mips64"),
    RISCV64("riscv64");

    companion object {
        /** The architecture named [arch], or null if none is. */
        fun valueOfOrNull(arch: String) = entries.firstOrNull { it.arch == arch }
    }
}
