package app.landadex.manager.domain.links

import android.app.Application
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.pm.verify.domain.DomainVerificationUserState
import android.os.Build
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.installer.appUserId
import app.landadex.manager.domain.installer.shellQuote

/** The link domains of an app and those of them that don't open in it. */
data class AppLinksStatus(val domains: List<String>, val unhandledDomains: List<String>) {
    val handledDomains: List<String> get() = domains - unhandledDomains.toSet()

    /** Some links open in the browser instead of the app. */
    val opensInBrowser: Boolean get() = unhandledDomains.isNotEmpty()

    /** Every link opens in the app. */
    val isFullyConfigured: Boolean get() = domains.isNotEmpty() && unhandledDomains.isEmpty()

    val needsAttention: Boolean get() = opensInBrowser
}

/** How the app may change which domains open in another app. */
enum class LinkSelectionAccess(val canChange: Boolean) {
    /** Only the system settings can change them. */
    NONE(false),

    /** Through the root shell. */
    ROOT(true)
}

/**
 * Reads which link domains ("Open by default") of an app open in it, and changes the user's
 * selection of them (Android 12 and later), which takes the rights of the shell: root.
 */
class AppLinksManager(private val app: Application, private val rootInstaller: RootInstaller) {
    private val domainVerification: DomainVerificationManager?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            app.getSystemService(DomainVerificationManager::class.java)
        } else {
            null
        }

    /** The links of [packageName]; null when it declares none or they can't be read. */
    fun getStatus(packageName: String): AppLinksStatus? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
        val state = runCatching { domainVerification?.getDomainVerificationUserState(packageName) }
            .getOrNull() ?: return null
        val hosts = state.hostToStateMap
        if (hosts.isEmpty()) return null
        val domains = hosts.keys.sorted()
        // With link handling off for the app, none of its links open in it.
        val unhandled = if (!state.isLinkHandlingAllowed) domains else domains.filter {
            hosts[it] == DomainVerificationUserState.DOMAIN_STATE_NONE
        }
        return AppLinksStatus(domains, unhandled)
    }

    suspend fun getSelectionAccess(): LinkSelectionAccess =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            runCatching { rootInstaller.hasRootAccess() }.getOrDefault(false)
        ) LinkSelectionAccess.ROOT else LinkSelectionAccess.NONE

    /** Selects or deselects all link domains of [packageName]; false when it failed. */
    suspend fun setAllDomainsSelected(packageName: String, selected: Boolean): Boolean {
        val allow = if (selected) {
            "pm set-app-links-allowed --user $appUserId --package ${shellQuote(packageName)} true && "
        } else {
            ""
        }
        return run(allow + selectionCommand(packageName, selected, "all"))
    }

    /** Selects or deselects [domains] of [packageName]; false when it failed. */
    suspend fun setDomainsSelected(packageName: String, domains: List<String>, selected: Boolean): Boolean =
        domains.isNotEmpty() &&
            run(selectionCommand(packageName, selected, domains.joinToString(" ", transform = ::shellQuote)))

    private fun selectionCommand(packageName: String, selected: Boolean, domains: String) =
        "pm set-app-links-user-selection --user $appUserId --package ${shellQuote(packageName)} $selected $domains"

    private suspend fun run(command: String): Boolean =
        runCatching { rootInstaller.execute(command).isSuccess }.getOrDefault(false)
}
