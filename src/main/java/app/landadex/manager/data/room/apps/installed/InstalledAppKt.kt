@file:JvmName("InstalledAppKt")

package app.landadex.manager.data.room.apps.installed

/**
 * True when the app still has its original package name.
 */
val InstalledApp.supportsMount: Boolean
  get() = currentPackageName == originalPackageName

/**
 * Mount installs always reinstall by mount; others only when allowed and the package name is unchanged.
 */
fun InstalledApp.reinstallsByMount(allowWithKeyPreservation: Boolean): Boolean =
  installType == InstallType.MOUNT ||
    (allowWithKeyPreservation && supportsMount)

/**
 * Clones are tracked by their own package name, other apps by the original one.
 */
val InstalledApp.trackingKey: String
  get() = if (isClone) currentPackageName else originalPackageName
