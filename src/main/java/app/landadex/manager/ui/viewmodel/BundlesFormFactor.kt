/*
 * Exposes a batch APK source's form factor through a suspend call to formFactor.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.batch.BatchApkSource
import app.landadex.manager.domain.batch.formFactor

private suspend fun BundlesFormFactor(source: BatchApkSource) = source.formFactor()
