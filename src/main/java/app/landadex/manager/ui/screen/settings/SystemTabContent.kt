/*
 * Lays out the settings tab as one vertically scrolling column of sections, in a fixed order. It
 * reads the expert-mode preference to decide whether the import and export section is composed at
 * all. Callers can pass optional callbacks that receive the rounded top offsets, in pixels, of the
 * installer card, the performance block and the files and storage block, so they can locate those
 * sections inside the scrolled content. All other callbacks and both view models are passed
 * straight down to the section composables.
 */
package app.landadex.manager.ui.screen.settings

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.InstallMobile
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.ui.screen.settings.system.AboutSection
import app.landadex.manager.ui.screen.settings.system.FilesAndStorageSection
import app.landadex.manager.ui.screen.settings.system.ImportExportSection
import app.landadex.manager.ui.screen.settings.system.InstallerSection
import app.landadex.manager.ui.screen.settings.system.PerformanceSection
import app.landadex.manager.ui.screen.shared.LandadexDefaults
import app.landadex.manager.ui.screen.shared.SectionCard
import app.landadex.manager.ui.screen.shared.SectionTitle
import app.landadex.manager.ui.screen.shared.getContentPadding
import app.landadex.manager.ui.screen.shared.rememberWindowSize
import app.landadex.manager.ui.viewmodel.ImportExportViewModel
import app.landadex.manager.ui.viewmodel.SettingsViewModel

import kotlin.math.roundToInt

/**
 * Content for the "System" tab.
 * Contains the installer, performance, import/export (expert mode only), files & storage and about sections.
 */
@Composable
fun SystemTabContent(
    model: SettingsViewModel,
    onInstaller: () -> Unit,
    importExportModel: ImportExportViewModel,
    onImportExport1: () -> Unit,
    onImportExport2: () -> Unit,
    onImportExport3: () -> Unit,
    onImportExport4: () -> Unit,
    onImportExport5: () -> Unit,
    onAbout1: () -> Unit,
    onAbout2: () -> Unit,
    onAbout3: (() -> Unit)? = null,
    state: ScrollState = rememberScrollState(),
    onInstallerTop: ((Int) -> Unit)? = null,
    onInstallerCardTop: ((Int) -> Unit)? = null,
    onPerformanceChanged: ((Int) -> Unit)? = null,
    onPerformanceBoxTop: ((Int) -> Unit)? = null,
    onFilesAndStorage: ((Int) -> Unit)? = null,
    onFilesAndStorageTop: ((Int) -> Unit)? = null,
) {
    // The preference is read through property delegation during composition, so a change to expert
    // mode recomposes this column and adds or removes the import and export section.
    val expertMode by model.prefs.useExpertMode.getAsState()
    val window = rememberWindowSize()
    // Horizontal padding depends on the current window size, while vertical padding and the gap
    // between sections use the fixed default.
    val horizontalPadding = getContentPadding(window)

    // The scroll state comes from the caller when one is supplied, so the caller can read or set
    // the scroll position. Offsets reported below are relative to this column, so scrolling does
    // not change them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(state)
            .padding(
                horizontal = horizontalPadding,
                vertical = LandadexDefaults.contentPadding
            ),
        verticalArrangement = Arrangement.spacedBy(LandadexDefaults.contentPadding),
        horizontalAlignment = Alignment.Start
    ) {
        // Installer
        SectionTitle(
            text = stringResource(R.string.installer),
            icon = Icons.Outlined.InstallMobile
        )
        // With a null callback the card gets the plain Modifier and no positioning listener, so
        // nothing is measured.
        SectionCard(
            modifier = Modifier.then(
                if (onInstallerCardTop != null) {
                    // The callback runs after layout and again whenever the card moves, so it can
                    // fire many times. roundToInt turns a float top such as 312.6 into 313.
                    Modifier.onGloballyPositioned { onInstallerCardTop(it.boundsInParent().top.roundToInt()) }
                } else Modifier
            )
        ) {
            // onInstallerTop is only forwarded here; it is measured inside the section, separately
            // from the card's own top reported above.
            InstallerSection(
                model = model,
                onInstaller = onInstaller,
                onInstallerTop = onInstallerTop
            )
        }

        // Performance
        Box(
            modifier = Modifier.then(
                if (onPerformanceBoxTop != null) {
                    // The Box exists only to carry this measuring modifier, since
                    // PerformanceSection is given no modifier.
                    Modifier.onGloballyPositioned { onPerformanceBoxTop(it.boundsInParent().top.roundToInt()) }
                } else Modifier
            ),
            contentAlignment = Alignment.TopStart
        ) {
            PerformanceSection(
                model = model,
                onPerformanceChanged = onPerformanceChanged
            )
        }

        // Import/Export
        if (expertMode) {
            // When expert mode is off this section is not composed, so the files and storage block
            // moves up and its reported top changes.
            ImportExportSection(
                model = importExportModel,
                onImportExport1 = onImportExport1,
                onImportExport2 = onImportExport2,
                onImportExport3 = onImportExport3,
                onImportExport4 = onImportExport4,
                onImportExport5 = onImportExport5,
            )
        }

        // Files & Storage
        Box(
            modifier = Modifier.then(
                if (onFilesAndStorageTop != null) {
                    // This uses the same measuring pattern as above; its value shifts when the
                    // import and export section appears or disappears.
                    Modifier.onGloballyPositioned { onFilesAndStorageTop(it.boundsInParent().top.roundToInt()) }
                } else Modifier
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // This section receives both view models, unlike the others.
            FilesAndStorageSection(
                model = model,
                importExportModel = importExportModel,
                onFilesAndStorage = onFilesAndStorage
            )
        }

        // About
        SectionTitle(
            text = stringResource(R.string.settings_system_about),
            icon = Icons.Outlined.Info
        )
        // The About card reports no offset.
        SectionCard {
            // onAbout3 defaults to null and is passed on unchanged.
            AboutSection(
                onAbout1 = onAbout1,
                onAbout2 = onAbout2,
                onAbout3 = onAbout3
            )
        }
    }
}
