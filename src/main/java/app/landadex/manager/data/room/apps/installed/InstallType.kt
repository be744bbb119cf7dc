package app.landadex.manager.data.room.apps.installed

/**
 * How a patched app was put on the device. Stored in `installed_app.install_type` by constant
 * name.
 */
enum class InstallType {
    DEFAULT,
    PLAY_STORE,
    ROOT,
    ROOT_PLAY_STORE,
    CUSTOM,
    MOUNT,
    SAVED,
    SHIZUKU,
    SHIZUKU_PLAY_STORE
}
