package app.landadex.patcher.resource.coder

import com.reandroid.arsc.coder.CoderSetting
import com.reandroid.arsc.coder.xml.AaptXmlStringDecoder
import com.reandroid.arsc.coder.xml.XmlCoder

object XmlCoderSettings {
    fun decoding() = CoderSetting().apply {
        XmlCoder.getInstance().setting.logger
        // Disable logger for decoding resources.
        this.logger = null
    }

    /**
     * Uses aapt's string decoding so the encoded output better matches aapt's output.
     */
    fun encoding() = CoderSetting().apply {
        stringDecoder = AaptXmlStringDecoder()
    }

    /**
     * Swaps the shared XmlCoder setting only while block runs; the finally step restores the
     * previous setting even if block throws.
     */
    inline fun <T> withSetting(setting: CoderSetting, block: () -> T): T {
        val coder = XmlCoder.getInstance()

        val previousSetting = coder.setting
        coder.setting = setting

        return try {
            block()
        } finally {
            coder.setting = previousSetting
        }
    }
}
