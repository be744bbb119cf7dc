/*
 * Immutable value grouping one installed app's package name, label, platform package data, system
 * flag and APK details; as a data class, equality compares all five fields.
 */
package app.landadex.manager.ui.viewmodel

import android.content.pm.PackageInfo

import app.landadex.manager.domain.apk.InstalledApkInfo

data class InstalledAppPickerItem(
    val packageName: String,
    val label: String,
    val packageInfo: PackageInfo,
    val isSystemApp: Boolean,
    val info: InstalledApkInfo
)
