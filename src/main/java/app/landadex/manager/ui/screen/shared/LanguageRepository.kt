package app.landadex.manager.ui.screen.shared

import android.content.Context
import android.content.res.XmlResourceParser
import app.landadex.manager.R
import app.landadex.manager.util.AppLocale
import java.util.Locale
import org.xmlpull.v1.XmlPullParser

/**
 * The languages the app can be shown in: the system's, then those in `res/xml/locales_config`.
 */
object LanguageRepository {
    private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"

    fun getSupportedLanguages(context: Context): List<LanguageOption> =
        listOf(getLanguage("", context)) + localeCodes(context).map { getLanguage(it, context) }

    /** The option for [code]; "" is the system's language. */
    fun getLanguage(code: String, context: Context): LanguageOption {
        val locale = AppLocale.toLocale(code)
            ?: return context.getString(R.string.settings_appearance_system_language).let {
                LanguageOption(code = "", displayName = it, nativeName = it, flag = "\uD83C\uDF10")
            }
        val shownIn = AppLocale.toLocale(AppLocale.selected.value) ?: Locale.getDefault()
        return LanguageOption(
            code = code,
            displayName = locale.getDisplayName(shownIn).capitalized(shownIn),
            nativeName = locale.getDisplayName(locale).capitalized(locale),
            flag = flagOf(locale),
        )
    }

    private fun localeCodes(context: Context): List<String> {
        val codes = mutableListOf<String>()
        context.resources.getXml(R.xml.locales_config).use { parser: XmlResourceParser ->
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "locale") {
                    parser.getAttributeValue(ANDROID_NS, "name")?.let(codes::add)
                }
            }
        }
        return codes
    }

    // Regional indicator letters of the country; a globe when the language names no country.
    private fun flagOf(locale: Locale): String {
        val country = locale.country.takeIf { it.length == 2 } ?: return "\uD83C\uDF10"
        return country.uppercase(Locale.ROOT).map { Character.toChars(0x1F1E6 + (it - 'A')).concatToString() }
            .joinToString("")
    }

    private fun String.capitalized(locale: Locale) = replaceFirstChar { it.titlecase(locale) }
}
