@file:JvmName("CompletionSoundKt")

package app.landadex.manager.util

import android.media.AudioAttributes

/**
 * Built once and shared by every completion tone: a sonification sound for notifications.
 */
val TONE_ATTRIBUTES: AudioAttributes = AudioAttributes.Builder()
    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
    .build()
