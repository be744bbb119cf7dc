/*
 * Declares five compiling stages, ordered by declaration from PREPARING through ENCODING.
 */
package app.landadex.patcher.resource.coder

internal enum class CompilingStage {
    PREPARING,
    UNESCAPING,
    EXPANDING_MACROS,
    GENERATING_IDS,
    ENCODING,
}
