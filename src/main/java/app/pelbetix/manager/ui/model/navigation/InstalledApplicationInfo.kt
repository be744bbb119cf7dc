/*
 * Serializable holder that identifies an installed application by its package name.
 */
package app.pelbetix.manager.ui.model.navigation

import kotlinx.serialization.Serializable

@Serializable
data class InstalledApplicationInfo(val packageName: String)
