/*
 * Emits one ApkItem per entry of apkItems and gives each a remembered callback that, when fired,
 * copies the matching entry of allInstalledApps into itemToDelete. The two variant branches differ
 * only in their group key and in the variant passed to the select class, which decides whether the
 * entry is read as InstalledApp (0) or OriginalApk (1). apkItems supplies what is displayed, while
 * the select class reads the state's list at click time, so both lists are addressed by the same
 * position.
 */
package app.pelbetix.manager.ui.screen.settings.system

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import app.pelbetix.manager.data.room.apps.installed.InstalledApp
import app.pelbetix.manager.data.room.apps.original.OriginalApk
import brut.util.AaptManager

// Lists the APK items; variant 0 selects installed apps, otherwise original APKs.
class ApkManagementDialogKtPatchedApksContentItems(
    @JvmField val apkItems: List<*>,
    @JvmField val allInstalledApps: MutableState<*>,
    @JvmField val itemToDelete: MutableState<Any?>,
    @JvmField val variant: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Any variant other than 0 takes the second branch.
        when (variant) {
            0 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                // Same skip rule as the other column lambdas: flags 16 with the low bit clear may
                // skip, while 17 always re-emits.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Each element must be an ApkItemData or the cast throws; an empty list emits
                    // nothing.
                    apkItems.forEachIndexed { index, item ->
                        val data = item as ApkItemData
                        // Every item uses the same group key, so each item's remembered slot is
                        // told apart by its position in the loop.
                        composer.startReplaceGroup(-204158513)
                        val state = allInstalledApps
                        // Both changed calls run, because "or" does not short-circuit, so each
                        // records its value in the slot table; the callback is rebuilt when the
                        // state object or index differs, or on first composition when the slot
                        // holds Composer.Empty.
                        val invalid = composer.changed(state) or composer.changed(index)
                        var onDelete = composer.rememberedValue()
                        if (invalid || onDelete === Composer.Empty) {
                            // The callback captures the index and the state, not the item, so
                            // index 2 later reads element 2 of whatever list the state holds at
                            // that moment.
                            onDelete = ApkManagementDialogKtPatchedApksContentSelectItem(index, state, itemToDelete, 0)
                            composer.updateRememberedValue(onDelete)
                        }
                        val function = onDelete as Function0<Unit>
                        composer.end(false)
                        AaptManager.ApkItem(data, function, composer, 0)
                    }
                }
                return Unit
            }
            else -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    apkItems.forEachIndexed { index, item ->
                        val data = item as ApkItemData
                        composer.startReplaceGroup(666306569)
                        val state = allInstalledApps
                        val invalid = composer.changed(state) or composer.changed(index)
                        var onDelete = composer.rememberedValue()
                        if (invalid || onDelete === Composer.Empty) {
                            // Variant 1 here makes a click read an OriginalApk instead of an
                            // InstalledApp.
                            onDelete = ApkManagementDialogKtPatchedApksContentSelectItem(index, state, itemToDelete, 1)
                            composer.updateRememberedValue(onDelete)
                        }
                        val function = onDelete as Function0<Unit>
                        composer.end(false)
                        AaptManager.ApkItem(data, function, composer, 0)
                    }
                }
                return Unit
            }
        }
    }
}

// Marks the item at the given index for deletion.
class ApkManagementDialogKtPatchedApksContentSelectItem(
    @JvmField val index: Int,
    @JvmField val items: MutableState<*>,
    @JvmField val itemToDelete: MutableState<Any?>,
    @JvmField val variant: Int,
) : Function0<Unit> {

    /**
     * Reads items.value when invoked, not when built; the index must be in range and the element
     * must have the type for the variant, or the get or the cast throws.
     */
    override fun invoke() {
        when (variant) {
            0 -> {
                val app = (items.value as List<*>)[index] as InstalledApp
                // Writing the MutableState notifies composables that read itemToDelete.
                itemToDelete.value = app
            }
            else -> {
                val apk = (items.value as List<*>)[index] as OriginalApk
                itemToDelete.value = apk
            }
        }
    }
}
