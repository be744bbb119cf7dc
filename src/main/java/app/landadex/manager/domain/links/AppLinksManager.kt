package app.landadex.manager.domain.links

import android.app.Application
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.pm.verify.domain.DomainVerificationUserState
import android.os.Build
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.installer.ShizukuAccess
import app.landadex.manager.domain.installer.ShizukuStatus
import app.landadex.manager.domain.installer.appUserId
import app.landadex.manager.domain.installer.shellQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
    ROOT(true),

    /** Through Shizuku. */
    SHIZUKU(true),

    /** Shizuku runs but the app may not use it yet. */
    SHIZUKU_PERMISSION_MISSING(false),

    /** Shizuku could lend the rights, but it isn't running. */
    SHIZUKU_NOT_RUNNING(false)
}

/**
 * Reads which link domains ("Open by default") of an app open in it, and changes the user's
 * selection of them (Android 12 and later), which takes the rights of the shell: root or Shizuku.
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

    suspend fun getSelectionAccess(): LinkSelectionAccess = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S -> LinkSelectionAccess.NONE
        runCatching { rootInstaller.hasRootAccess() }.getOrDefault(false) -> LinkSelectionAccess.ROOT
        else -> when (ShizukuAccess.status()) {
            ShizukuStatus.READY -> LinkSelectionAccess.SHIZUKU
            ShizukuStatus.PERMISSION_MISSING -> LinkSelectionAccess.SHIZUKU_PERMISSION_MISSING
            ShizukuStatus.NOT_RUNNING -> LinkSelectionAccess.SHIZUKU_NOT_RUNNING
        }
    }

    /** Calls [onChanged] when the Shizuku permission was answered or Shizuku started or stopped. */
    fun observeShizukuPermission(onChanged: () -> Unit): AutoCloseable = ShizukuAccess.observe(onChanged)

    /** Asks for the Shizuku permission; false when it can't be asked now. */
    fun requestShizukuPermission(): Boolean = ShizukuAccess.requestPermission()

    fun openShizuku() = ShizukuAccess.open(app)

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

    private suspend fun run(command: String): Boolean = when (getSelectionAccess()) {
        LinkSelectionAccess.ROOT -> runCatching { rootInstaller.execute(command).isSuccess }.getOrDefault(false)
        LinkSelectionAccess.SHIZUKU -> withContext(Dispatchers.IO) {
            runCatching { ShizukuAccess.execute(command) }.getOrDefault(false)
        }
        else -> false
    }
}
