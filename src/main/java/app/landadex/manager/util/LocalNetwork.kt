package app.landadex.manager.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

/**
 * Detects whether an endpoint URL points at the local network.
 */
object LocalNetwork {

    /** True when [url] points at a local-network host. */
    fun isLocalUrl(url: String): Boolean {
        val parsed = SourceUrl.parse(url) ?: return false
        // URLs on a code host are never treated as local.
        if (parsed.codeHost != null) return false
        val host = parsed.host.removePrefix("[").removeSuffix("]")
        if (host.trimEnd('.').endsWith(".local")) return true
        val addresses = runCatching { InetAddress.getAllByName(host) }.getOrNull() ?: return false
        return addresses.any(::isLocalAddress)
    }

    internal fun isLocalAddress(address: InetAddress): Boolean = when (address) {
        is Inet4Address ->
            address.isSiteLocalAddress ||          // RFC 1918 private ranges
                    address.isLinkLocalAddress ||  // 169.254.0.0/16
                    address.isMulticastAddress ||
                    isSharedAddress(address) ||
                    isBroadcastAddress(address)
        is Inet6Address ->
            address.isSiteLocalAddress ||          // deprecated fec0::/10
                    address.isLinkLocalAddress ||  // fe80::/10
                    address.isMulticastAddress ||
                    isUniqueLocalAddress(address)  // fc00::/7
        else -> false
    }

    /** True for the limited broadcast address 255.255.255.255. */
    fun isBroadcastAddress(address: Inet4Address): Boolean =
        address.address.all { it == 0xFF.toByte() }

    /** 100.64.0.0/10 — carrier-grade NAT shared address space. */
    fun isSharedAddress(address: Inet4Address): Boolean {
        val b0 = address.address[0].toInt() and 0xFF
        val b1 = address.address[1].toInt() and 0xFF
        return b0 == 100 && (b1 and 0xC0) == 0x40
    }

    fun isUniqueLocalAddress(address: Inet6Address): Boolean =
        (address.address[0].toInt() and 0xFE) == 0xFC

    /**
     * Whether the device runs API 37 or later and the local-network permission is not yet granted.
     *
     * On earlier API levels this is always false.
     */
    fun needsPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT >= 37 &&
                ContextCompat.checkSelfPermission(
                    context,
                    "android.permission.ACCESS_LOCAL_NETWORK",
                ) != PackageManager.PERMISSION_GRANTED
}
