package app.landadex.manager.domain.backup

import app.landadex.manager.ui.viewmodel.AllSelectionsExportFile
import app.landadex.manager.ui.viewmodel.ManagerSettingsExportFile
import app.landadex.manager.ui.viewmodel.PatchBundleDataExportFile
import app.landadex.manager.util.sha256Fingerprint

fun ManagerSettingsExportFile.digest(): String {
    // Blanks the updatedAt stamps on the selections and on every bundle, so exports differing only
    // in those stamps give the same digest.
    val zeroedExportedAt = copy(
        selections = selections?.copy(
            updatedAt = "",
            bundles = selections.bundles.map { bundle ->
                bundle.copy(updatedAt = "")
            },
        ),
    )
    // Both sides of a comparison must encode with this same settingsJson, or equal settings could
    // hash differently.
    val canonicalBytes = SettingsExporter.settingsJson
        .encodeToString(ManagerSettingsExportFile.serializer(), zeroedExportedAt)
        .toByteArray(Charsets.UTF_8)
    return sha256Fingerprint(canonicalBytes)
}
