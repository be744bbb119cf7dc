/*
 * Turns a patch request into a patched output file. It loads each bundle's patches, applies the
 * declared options to them and keeps the selected ones. It then prepares the input, which may
 * yield a merged APK and OBB files, picks the native architectures to keep and hands everything to
 * a Session. Resource polling brackets the whole run, and the listener gets step completions plus
 * split-preparation events relayed through a channel.
 */
package app.landadex.manager.patcher

import app.landadex.manager.patcher.logger.Logger
import app.landadex.manager.patcher.patch.applyPatchOptions
import app.landadex.manager.patcher.patch.keyedFor
import app.landadex.manager.patcher.patch.optionValueFromJson
import app.landadex.manager.patcher.runtime.ResourceMonitor
import app.landadex.manager.patcher.runtime.heapLimitMebibytes
import app.landadex.manager.patcher.split.SplitApkPreparer
import app.landadex.manager.patcher.split.SplitPreparationEvent
import app.landadex.manager.patcher.util.NativeLibs
import app.landadex.patcher.patch.Patch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * Runs the patching steps for a [PatchRequest]: selects the patches, prepares the input and runs the session.
 */
internal class PatchPipeline(
    private val request: PatchRequest,
    private val logger: Logger,
    private val listener: PatchingListener,
    private val loadPatches: suspend (PatchRequest.Bundle) -> Collection<Patch<*>>
) {
    suspend fun run() {
        // Polling is stopped in the finally block below, so a failing selection or session still
        // ends it.
        ResourceMonitor.startPolling(logger)
        try {
            logger.info("Heap limit: ${heapLimitMebibytes()}MB")
            val patches = selectedPatches()
            patch(patches)
        } finally {
            ResourceMonitor.stopPolling(logger)
        }
    }

    private suspend fun selectedPatches(): List<Patch<*>> {
        val allPatches = mutableListOf<Patch<*>>()

        for (bundle in request.bundles) {
            val bundlePatches = loadPatches(bundle).keyedFor(request.packageName)

            // Options are applied to every patch the bundle loaded, not just the selected ones.
            // Each JSON value is converted per patch key and option key.
            applyPatchOptions(
                patches = bundlePatches,
                declaredValues = bundle.options.mapValues { (_, values) ->
                    values.mapValues { (_, value) -> value.optionValueFromJson() }
                },
                logger = logger
            )

            // Only keys listed in bundle.patches survive. Results accumulate in bundle order, and
            // nothing here removes the same patch coming from two bundles.
            allPatches += bundlePatches.filterKeys { it in bundle.patches }.values
        }

        // Reported once after all bundles, not once per bundle.
        listener.stepCompleted()
        return allPatches
    }

    private suspend fun patch(patches: List<Patch<*>>) {
        val preparation = prepareInput()

        try {
            val prepared = if (!preparation.merged) {
                preparation.file
            } else {
                // The merged APK is only kept when the archive has no OBB files.
                val merged = when {
                    preparation.obbFiles.isNotEmpty() -> {
                        logger.info("Not keeping the merged APK, as the archive has OBB files")
                        preparation.file
                    }
                    else -> withContext(Dispatchers.IO) {
                        // REPLACE_EXISTING overwrites any earlier file at mergedApkFile, and the
                        // moved path becomes the Session input.
                        Files.move(
                            preparation.file.toPath(),
                            File(request.mergedApkFile).toPath(),
                            StandardCopyOption.REPLACE_EXISTING
                        ).toFile()
                    }
                }

                listener.stepCompleted()
                merged
            }

            // Work out the native library architectures to keep, on the IO dispatcher.
            val supportedAbis = if (!request.stripUnusedNativeLibs) {
                // With stripping off, no architecture list is computed.
                emptySet()
            } else withContext(Dispatchers.IO) {
                NativeLibs.keptArchitectures(prepared, request.device.supportedAbis)
            }

            Session(
                cacheDir = File(request.temporaryDir),
                aaptPath = File(request.workspaceDir),
                logger = logger,
                input = prepared,
                obbFiles = preparation.obbFiles,
                supportedAbis = supportedAbis,
                listener = listener
            ).use { session ->
                session.run(
                    File(request.outputFile),
                    patches
                )
            }
        } finally {
            // Runs whether the session succeeds or throws, but only once prepareInput has
            // returned.
            preparation.cleanup()
        }
    }

    private suspend fun prepareInput(): SplitApkPreparer.PreparationResult = coroutineScope {
        // Unlimited capacity means trySend is never refused for a full buffer, so the
        // non-suspending callback hands over every event until the channel closes.
        val progress = Channel<SplitPreparationEvent>(Channel.UNLIMITED)
        val consumer = launch {
            for (event in progress) {
                listener.splitPreparation(event)
            }
        }

        try {
            SplitApkPreparer.prepareIfNeeded(
                apkFile = File(request.inputFile),
                cacheDir = File(request.temporaryDir),
                device = request.device,
                logger = logger,
                reportProgress = { event -> progress.trySend(event) },
                stripUnusedNativeLibs = request.stripUnusedNativeLibs
            )
        } finally {
            // Closing ends the consumer's loop once it has drained the queued events, and the join
            // waits for that. Without the close, coroutineScope would never complete.
            progress.close()
            consumer.join()
        }
    }
}
