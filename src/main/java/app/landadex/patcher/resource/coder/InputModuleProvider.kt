/*
 * Supplies the coder's input ApkModule as a no-argument function, asking the coder again on each
 * call.
 */
package app.landadex.patcher.resource.coder

import com.reandroid.apk.ApkModule

internal class InputModuleProvider(
    private val coder: ArsclibResourceCoder,
) : () -> ApkModule {

    override fun invoke() = coder.inputModule()
}
