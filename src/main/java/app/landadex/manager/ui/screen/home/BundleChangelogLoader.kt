package app.landadex.manager.ui.screen.home

import app.landadex.manager.domain.bundles.APIPatchBundle
import app.landadex.manager.domain.bundles.JsonPatchBundle
import app.landadex.manager.domain.bundles.RemotePatchBundle
import app.landadex.manager.util.ChangelogEntry
import app.landadex.manager.util.ChangelogParser
import app.landadex.manager.util.releasePageUrl
import kotlin.coroutines.cancellation.CancellationException

/**
 * Fetches the changelog for a remote [src], handling the prerelease setting
 * and falling back to the live release description when no entries
 * are available.
 *
 * Branches on the `usePrerelease` flag of API and JSON bundles:
 *
 * - Prerelease: include every entry newer than the newest stable entry, plus
 *   that stable entry itself.
 * - Stable: filter by [RemotePatchBundle.getInstalledVersionSignature]
 *   when one is known, and append the installed entry when it can be found.
 *
 * Falls back to the live [RemotePatchBundle.fetchLatestReleaseInfo] when the
 * resulting list is empty. Any failure yields [BundleChangelogState.Error].
 */
internal suspend fun loadBundleChangelog(src: RemotePatchBundle): BundleChangelogState =
    try {
        // Only API and JSON bundles carry a prerelease flag; any other remote bundle is treated as
        // stable.
        val isPrerelease = (src as? APIPatchBundle)?.usePrerelease
            ?: (src as? JsonPatchBundle)?.usePrerelease
            ?: false

        val allEntries = src.fetchChangelogEntries(releaseLimit = null)

        val entries: List<ChangelogEntry> = when {
            isPrerelease -> {
                // Find the newest stable anchor (first entry whose version has no
                // "-" suffix) and extend the slice to include it.
                val anchor = allEntries.firstOrNull { !it.version.contains("-") }
                if (anchor != null)
                    // Entries newer than the anchor, then the anchor last. For example, 2.0-dev.2,
                    // 2.0-dev.1, 1.9, 1.8 gives the two prereleases followed by 1.9.
                    ChangelogParser.entriesNewerThan(allEntries, anchor.version) + anchor
                else
                    allEntries.take(30) // all prereleases, no stable present
            }
            else -> {
                val currentSig = src.installedVersionSignature

                // The installed entry itself, appended after the newer entries
                // when it can be found.
                val installedStableAnchor = currentSig?.let {
                    // Null when no signature is known or no entry matches it. In that case only
                    // the filtered entries are shown.
                    ChangelogParser.findVersion(allEntries, it)
                }

                // With no installed signature, every fetched entry is kept.
                val filtered = if (currentSig != null)
                    ChangelogParser.entriesNewerThan(allEntries, currentSig)
                else
                    allEntries

                if (installedStableAnchor != null)
                    filtered + installedStableAnchor
                else
                    filtered
            }
        }

        // For non-API bundles this can be null, and then no page link is built.
        val pageBase = when (src) {
            is APIPatchBundle -> "https://code.example/project/bundle-repo" // API bundles always use the official repository page
            else -> RemotePatchBundle.inferPageUrlFromEndpoint(src.endpoint)
        }
        // The link targets the first entry's version. It is null when the list is empty or no page
        // base exists.
        val pageUrl = entries.firstOrNull()?.version?.let { v ->
            if (pageBase != null) releasePageUrl(pageBase, v) else null
        }

        if (entries.isNotEmpty()) {
            BundleChangelogState.Entries(
                entries = entries,
                parsedMarkdown = preParseEntries(entries),
                latestPageUrl = pageUrl,
            )
        } else {
            // No changelog entries – fall back to the live release description.
            val latest = src.fetchLatestReleaseInfo()
            // The live release has no channel, and its description is sanitized like changelog
            // text.
            val single = listOf(
                ChangelogEntry(
                    version = latest.version,
                    date = null,
                    content = sanitizePatchChangelogMarkdown(latest.description),
                )
            )
            BundleChangelogState.Entries(
                entries = single,
                parsedMarkdown = preParseEntries(single),
                latestPageUrl = latest.pageUrl,
            )
        }
    } catch (c: CancellationException) {
        throw c
    } catch (t: Throwable) {
        // Every other throwable, including one from the fallback fetch, becomes an Error state
        // instead of propagating.
        BundleChangelogState.Error(t)
    }
