package app.landadex.manager.ui.screen.shared

import android.content.res.Resources

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import app.landadex.manager.R
import app.landadex.manager.data.platform.NetworkInfo
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.util.AppLocale
import app.landadex.manager.util.ChangelogSection
import app.landadex.manager.util.ContentTranslator
import app.landadex.manager.util.simpleMessage

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.koin.compose.koinInject

/**
 * The “machine-translate this text” capability shared by screens.
 *
 * Holds the translation opt-in choice plus the language resolution, translation requests, cache lookups,
 * and failure reporting, so each screen keeps only *what* it renders.
 */
class ContentTranslation internal constructor(
    private val messages: UserMessages,
    private val translator: ContentTranslator,
    private val networkInfo: NetworkInfo,
    private val prefs: PreferencesManager,
) {
    /**
     * SupervisorJob keeps a failed prefs write from cancelling the prefs collector launched in
     * init. Main.immediate keeps the state writes on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // Starts false; the stored choice is collected from the prefs flow, so [isEnabled] is false until it arrives.
    var isChosen by mutableStateOf(false)
        private set

    init {
        scope.launch { prefs.translateContent.flow.collect { isChosen = it } }
    }

    // Bumped whenever translations land, so the screen re-reads [cached] and recomposes without polling.
    var revision by mutableIntStateOf(0)

    /**
     * The translator's code for the app's effective language, or null when it's unsupported
     * (see [ContentTranslator.languageFor]).
     */
    val language: String?
        get() = translator.languageFor(
            AppLocale.toLocale(AppLocale.selected.value) ?: Resources.getSystem().configuration.locales[0]
        )

    /** Whether translation can work for the app's language at all (see [language]). */
    val isAvailable: Boolean get() = language != null

    /** Whether text should currently be shown translated: the choice is on and the language is supported. */
    val isEnabled: Boolean get() = isChosen && isAvailable

    /**
     * Based on isEnabled, not isChosen. When the language is unsupported but the choice is on,
     * toggling stores false.
     */
    fun toggle() = choose(!isEnabled)

    /**
     * The cached translation of [text] if it can be shown translated right now ([isEnabled]), else null.
     * Returns null on a cache miss; the screen re-reads it when [revision] changes.
     */
    fun cached(text: String): String? {
        val lang = language ?: return null
        if (!isEnabled) return null
        return translator.cached(text, lang)
    }

    /**
     * [text] as a screen shows it: its cached translation while enabled, else as written (also while it loads or
     * after it failed). Reads [revision], so a screen composing it shows each translation as it lands.
     */
    fun shown(text: String): String = revision.let { cached(text) ?: text }

    /** Translates [text] on demand, or returns null when the language is unsupported or the request failed. */
    suspend fun translate(text: String): String? = translateAll(listOf(text))?.single()

    /**
     * The cached translation of [sections] if every item has one already, otherwise null, so a partially
     * translated changelog shows nothing rather than a mix of translated and original lines.
     */
    fun cached(sections: List<ChangelogSection>): List<ChangelogSection>? = sections.map { section ->
        section.copy(items = section.items.map { item -> item.copy(text = cached(item.text) ?: return null) })
    }

    /**
     * Translates every item of [sections] in one request and returns a copy with the translated texts,
     * keeping the sections and items in their original order.
     */
    suspend fun translate(sections: List<ChangelogSection>): List<ChangelogSection>? {
        val texts = sections.flatMap { section ->
            section.items.map { item -> item.text }
        }
        val translations = translateAll(texts) ?: return null
        // Pairs texts with results by position, so this relies on the translator returning one
        // result per input in the same order. Duplicate texts collapse to a single key, so every
        // item with that text gets the same translation.
        val byText = texts.zip(translations).toMap()
        val translated = sections.map { section ->
            section.copy(
                items = section.items.map { item ->
                    item.copy(text = byText.getValue(item.text))
                },
            )
        }
        return translated
    }

    /**
     * Returns [texts] translated, or null when the language is unsupported or the request failed. A failure while
     * enabled turns translation off and is reported. Callers treat null as "show the originals".
     */
    private suspend fun translateAll(texts: List<String>): List<String>? {
        val lang = language ?: return null
        return try {
            translator.translate(texts, lang)
        } catch (cancellation: CancellationException) {
            // Rethrown so a cancelled request is not treated as a failure, which would turn
            // translation off and show a message.
            throw cancellation
        } catch (t: Exception) {
            // Only an enabled failure switches the choice off and is reported. A failure while
            // translation is off just returns null silently.
            if (isEnabled) {
                choose(false)
                reportFailure(t)
            }
            null
        }
    }

    /**
     * Warms the cache for those [texts] that have no cached translation yet, in batches of 50, bumping [revision]
     * after each batch. Stops at the first failed batch (see [translateAll]).
     */
    suspend fun prefetch(texts: Collection<String>) {
        val missing = texts.filter { cached(it) == null }
        // For example, 120 missing texts give batches of 50, 50 and 20, bumping revision up to
        // three times.
        for (batch in missing.chunked(50)) {
            if (translateAll(batch) == null) return
            revision += 1
        }
    }

    /** Sets [isChosen] and persists the choice to the prefs, so it lasts across screens and restarts. */
    private fun choose(enabled: Boolean) {
        // Set right away so the screen updates before the write lands. The collector then receives
        // the same value back.
        isChosen = enabled
        scope.launch { prefs.translateContent.update(enabled) }
    }

    private fun reportFailure(error: Exception) {
        // Offline failures get the generic no-network message instead of the error text.
        if (networkInfo.isConnected()) {
            messages.show(R.string.content_translation_failed, error.simpleMessage())
        } else {
            messages.show(R.string.no_network_toast)
        }
    }
}

/**
 * The app's [ContentTranslation], fetching the translations of [texts] (remembered by the caller) that are
 * not cached yet while it is enabled, for [ContentTranslation.shown].
 */
@Composable
fun rememberContentTranslation(texts: Collection<String>): ContentTranslation {
    val translation: ContentTranslation = koinInject()
    val enabled = translation.isEnabled
    LaunchedEffect(translation, enabled, texts) { if (enabled) translation.prefetch(texts) }
    return translation
}
