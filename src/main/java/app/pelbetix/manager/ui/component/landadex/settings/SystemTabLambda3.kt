/*
 * Draws one of five icons through Room.LandadexIcon__UE9MAk, with classId choosing the icon, for
 * the holder fields lambda_3 to lambda_7 of `ComposableSingletons$SystemTabContentKt`. Each call
 * takes the composer as p1 and the change flags as p2 and runs the skip check first. It then
 * passes only the vector and the composer, with null or zero for the other arguments, so size,
 * tint and description are left to the callee.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.ComposerImpl
import androidx.room.Room
import androidx.room.util.DBUtil
import androidx.work.OperationKt

import coil.decode.DecodeUtils
import coil.util._Collections

/**
 * Holds nothing but classId, so the companion instances can be invoked from any composition
 * without conflict.
 */
@Suppress("DEPRECATION", "ReplaceGetOrSet", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
class `ComposableSingletons$SystemTabContentKt$lambda_3$1`(val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Always returns Unit; the only effect is the icon emitted by the chosen branch.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                p1 as ComposerImpl
                p2 as Number
                // Skips only when p2 and 3 equals 2 and the composer is skipping. p2 = 2 skips, p2
                // = 6 also skips because 6 and 3 = 2, and p2 = 1 draws.
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // classIds 0 and 2 draw the same DBUtil.getUpload() vector; editing one branch
                    // leaves the other unchanged.
                    Room.LandadexIcon__UE9MAk(DBUtil.getUpload(), null, 0.0f, 0L, null, p1, 0, 30)
                }
            }
            1 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Download vector from DecodeUtils.getDownload().
                    Room.LandadexIcon__UE9MAk(DecodeUtils.getDownload(), null, 0.0f, 0L, null, p1, 0, 30)
                }
            }
            2 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    Room.LandadexIcon__UE9MAk(DBUtil.getUpload(), null, 0.0f, 0L, null, p1, 0, 30)
                }
            }
            3 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Unlike the folder icons in the settings lambda class, this one receives no
                    // size, tint or description from this code.
                    Room.LandadexIcon__UE9MAk(OperationKt.getFolderOpen(), null, 0.0f, 0L, null, p1, 0, 30)
                }
            }
            else -> {
                // Reached only by classId values other than 0 to 3; among the companion instances,
                // only INSTANCE$4 has such a value.
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    Room.LandadexIcon__UE9MAk(_Collections.getApps(), null, 0.0f, 0L, null, p1, 0, 30)
                }
            }
        }
        return Unit
    }

    /**
     * INSTANCE through INSTANCE$4 carry classIds 0 to 4 and back the holder fields lambda_3 to
     * lambda_7 in that order.
     */
    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$SystemTabContentKt$lambda_3$1`(0)
        @JvmField
        val `INSTANCE$1` = `ComposableSingletons$SystemTabContentKt$lambda_3$1`(1)
        @JvmField
        val `INSTANCE$2` = `ComposableSingletons$SystemTabContentKt$lambda_3$1`(2)
        @JvmField
        val `INSTANCE$3` = `ComposableSingletons$SystemTabContentKt$lambda_3$1`(3)
        @JvmField
        val `INSTANCE$4` = `ComposableSingletons$SystemTabContentKt$lambda_3$1`(4)
    }
}
