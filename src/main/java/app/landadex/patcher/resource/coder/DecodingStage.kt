/*
 * Private enum naming two decoding stages: the table and the framework.
 */
package app.landadex.patcher.resource.coder

private enum class DecodingStage {
    TABLE,
    FRAMEWORK,
}
