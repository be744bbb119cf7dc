package app.landadex.patcher.apk

import java.util.Locale

/**
 * The environment an APK is installed on, described by the properties that decide which configuration
 * splits apply to it.
 *
 * @property supportedAbis The ABIs the target supports, best first, as in `Build.SUPPORTED_ABIS` and the
 *   `ro.product.cpu.abi*` properties.  The first entry decides which ABI splits get installed.
 * @property localeTags The languages the target uses (BCP-47), for filtering language splits.  Empty disables
 *   language filtering and keeps every language split.
 * @property densityDpi The target's screen density, for choosing a resource-density split.  `null` keeps every
 *   density split.
 */
class TargetDevice @JvmOverloads constructor(
    val supportedAbis: List<String>,
    val localeTags: List<String> = emptyList(),
    @Suppress("MemberVisibilityCanBePrivate") val densityDpi: Int? = null,
) {
    /**
     * Tokens of the ABI the target runs natively.  An ABI split is kept only if its name contains one of them;
     * when there are none, every ABI split is kept.
     */
    private val abiTokens = supportedAbis.firstOrNull()?.let { Abi.tokensOf(it) } ?: emptySet()

    /** Every spelling of the locales in [localeTags], see [tokensOf]. */
    private val localeTokens = localeTags.map(Locale::forLanguageTag).flatMapTo(mutableSetOf(), ::tokensOf)

    /**
     * Which of [moduleNames] the target has no use for: ABI splits of an ABI it does not run, and config splits
     * of another density or of a language it does not use.  A module with no qualifier, such as a dynamic
     * feature, stays.
     */
    internal fun unneeded(moduleNames: List<String>): Set<String> {
        // Picked once per call because the fallback density depends on which density splits exist
        // among all modules; for example, 420 dpi falls in the xxhdpi bucket (up to 480).
        val density = densityDpi?.let { densityIn(moduleNames, bucketOf(it)) }
        // Collected into a set, so a module name listed twice is reported once.
        return moduleNames.filterTo(mutableSetOf()) { module ->
            when {
                // A split named for an ABI the target does not run.
                Abi.namedIn(module) != null -> abiTokens.isNotEmpty() && abiTokens.none { it in module.lowercase() }
                // A config split is unneeded if any of its qualifiers does not suit the target.
                else -> configQualifiers(module).any { qualifier ->
                    when {
                        // Density splits are dropped only when a density is known; otherwise every
                        // one stays.
                        qualifier in DENSITIES -> density != null && qualifier != density
                        else -> parseLocale(qualifier)?.let {
                            // A qualifier that is neither a density nor parses as a locale counts
                            // as suitable, so the split stays.
                            localeTokens.isNotEmpty() && !it.matches(localeTokens)
                        } == true
                    }
                }
            }
        }
    }

    /**
     * The density split to keep: [target] if it exists or no density splits exist at all, otherwise the nearest
     * density above it, and only when nothing is above, the nearest below.
     */
    private fun densityIn(moduleNames: List<String>, target: String): String {
        // Gathered from every module, since a split's name can carry several qualifiers, such as
        // `config.en.xhdpi`.
        val available = moduleNames.flatMapTo(mutableSetOf(), ::configQualifiers).filter { it in DENSITIES }
        if (available.isEmpty() || target in available) return target
        val preference = DENSITIES.take(DENSITIES.indexOf(target)).reversed() +
                DENSITIES.drop(DENSITIES.indexOf(target) + 1)
        return preference.firstOrNull { it in available } ?: target
    }

    /**
     * An ISO language with an optional region, parsed from a language split's `config.<qualifier>` name.
     */
    private class LocaleQualifier(val language: String, val region: String?) {
        /** Whether any of [tokens], as produced by [tokensOf], names this language. */
        fun matches(tokens: Set<String>): Boolean {
            // A language-only split like `config.pt` matches a `pt_BR` target, because [tokensOf]
            // always includes the bare language.
            val region = region ?: return language in tokens
            return listOf("${language}_r$region", "${language}_$region", "${language}-$region").any { it in tokens }
        }
    }

    private companion object {
        /** Android's density qualifiers, highest first. */
        val DENSITIES = listOf("xxxhdpi", "xxhdpi", "xhdpi", "hdpi", "tvdpi", "mdpi", "ldpi")

        /** The highest dpi of each density bucket; anything above the last is `xxxhdpi`. */
        val DENSITY_BUCKETS = listOf(
            120 to "ldpi", 160 to "mdpi", 213 to "tvdpi", 240 to "hdpi", 320 to "xhdpi", 480 to "xxhdpi",
        )

        /** Android's own `ldpi`/`mdpi`/.../`xxxhdpi` bucket for a density, in dpi. */
        fun bucketOf(dpi: Int) = DENSITY_BUCKETS.firstOrNull { dpi <= it.first }?.second ?: "xxxhdpi"

        /** The dot-separated qualifiers after `split_config.` or `config.` in a module name, e.g. `en` and `xhdpi`. */
        fun configQualifiers(moduleName: String) =
            moduleName.lowercase().removeSuffix(".apk").let { name ->
                sequenceOf("split_config.", "config.")
                    .map { marker -> name.indexOf(marker).takeIf { at -> at != -1 }?.plus(marker.length) }
                    .firstOrNull { it != null }
                    ?.let { name.substring(it).split('.').filter(String::isNotBlank) }
                    .orEmpty()
            }

        /** A qualifier such as `pt`, `pt_rBR` or `pt-BR` as a language and optional region, or `null` if it is none. */
        fun parseLocale(qualifier: String): LocaleQualifier? {
            // Folding `-` into `_` lets `pt-BR` and `pt_rBR` split into the same parts.
            val parts = qualifier.replace('-', '_').split('_').filter(String::isNotBlank)
            val language = parts.firstOrNull()?.takeIf { it.length in 2..3 && it.all(Char::isLetter) }
                ?: return null
            // The `r` of Android's `rBR` form is dropped. A region of any other length is ignored,
            // so the split is matched on its language alone.
            val region = parts.getOrNull(1)?.removePrefix("r")?.takeIf { it.length in 2..3 && it.all(Char::isLetterOrDigit) }
            return LocaleQualifier(language, region)
        }

        /** The spellings a host might use for [locale], e.g. `pt_BR`, `pt_rBR`, `pt-BR` and `pt`. */
        fun tokensOf(locale: Locale): Set<String> {
            // A tag that [Locale.forLanguageTag] cannot parse has a blank language and adds no
            // tokens. If every tag is like that, language filtering is off.
            val language = locale.language.lowercase().ifBlank { return emptySet() }
            // Lowercased because [configQualifiers] lowercases module names before they are
            // compared with these tokens.
            val country = locale.country.lowercase()
            val script = locale.script.lowercase()
            return buildSet {
                add(language)
                if (country.isNotBlank()) {
                    add("${language}_r$country")
                    add("${language}_$country")
                    add("$language-$country")
                }
                if (script.isNotBlank()) {
                    add("${language}_$script")
                    add("$language-$script")
                }
            }
        }
    }
}
