package app.landadex.manager.util

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.LocaleManagerCompat
import androidx.core.os.LocaleListCompat
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The language chosen for the app, as a language tag; empty while the app follows the system.
 * The choice is kept by the system (per-app language) or, before Android 13, by AppCompat.
 */
object AppLocale {
    private val _selected = MutableStateFlow("")
    val selected: StateFlow<String> = _selected.asStateFlow()

    /** Reads the stored choice; called when the app starts. */
    fun load(context: Context) {
        _selected.value = LocaleManagerCompat.getApplicationLocales(context).toLanguageTags()
    }

    /** Switches the app to [code] ("" for the system's language). */
    fun set(context: Context, code: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getSystemService(LocaleManager::class.java)?.applicationLocales =
                LocaleList.forLanguageTags(code)
        } else {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(code))
        }
        _selected.value = code
    }

    /** The locale of [code]; null for the system's language. */
    fun toLocale(code: String?): Locale? =
        code?.takeIf { it.isNotBlank() }?.let(Locale::forLanguageTag)
}
