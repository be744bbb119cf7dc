package app.landadex.manager.settings

import app.landadex.manager.domain.manager.AppType
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager
import app.landadex.patcher.patch.Package
import app.landadex.patcher.patch.bytecodePatch

/** The patch whose default options (app name, icon) simple mode sets for YouTube. */
val customBrandingPatch = bytecodePatch(name = PatchOptionsPreferencesManager.CUSTOM_BRANDING) {
    compatibleWith(Package(AppType.YOUTUBE.packageName))
    execute { }
}
