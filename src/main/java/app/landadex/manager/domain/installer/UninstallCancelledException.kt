package app.landadex.manager.domain.installer

/** The user closed the system's uninstall confirmation without uninstalling. */
class UninstallCancelledException : Exception("Uninstall cancelled")
