/*
 * Holds an option's key, title, description and required flag, plus a nullable explicit kind and
 * preset map.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.patcher.patch.ExplicitOptionKind

data class OptionInfo(
    val key: String,
    val title: String,
    val description: String,
    val required: Boolean,
    val explicitKind: ExplicitOptionKind?,
    val presets: Map<String, Any?>?
)
