/*
 * Stores the arguments for one of three composables and calls the matching one when invoked with a
 * composer. The first constructor takes an icon and a WindowSize and fixes classId at 2, which
 * selects _Bitmaps.SuccessIcon_RIQooxk. The second takes a title, content and a caller-chosen
 * classId for the two BrutIO.InstructionStep variants. Both constructors write into the untyped
 * primary and secondary fields, and invoke casts them back per branch, so classId must match the
 * constructor and the argument types.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString

import app.pelbetix.manager.ui.component.landadex.shared.WindowSize

import brut.util.BrutIO

import coil.util._Bitmaps

class HomeDialogsLambda18 : Function2<Any?, Any?, Unit> {
    // Selects which composable is called
    val classId: Int
    /**
     * Holds either the ImageVector or the title String; secondary holds either the WindowSize or
     * the content.
     */
    val primary: Any
    val primaryColor: Long
    val secondaryColor: Long
    val secondary: Any

    constructor(
        vector: ImageVector,
        primaryColor: Long,
        secondaryColor: Long,
        windowSize: WindowSize,
        changed: Int
    ) {
        classId = 2
        this.primary = vector
        this.primaryColor = primaryColor
        this.secondaryColor = secondaryColor
        this.secondary = windowSize
    }

    constructor(
        title: String,
        content: CharSequence,
        primaryColor: Long,
        secondaryColor: Long,
        changed: Int,
        classId: Int
    ) {
        // With classId 0 the content must be a String, and with 1 it must be an AnnotatedString.
        // Any other CharSequence makes the cast in invoke throw. A value of 2 or higher reaches
        // the else branch, where casting the String title to ImageVector fails.
        this.classId = classId
        this.primary = title
        this.secondary = content
        this.primaryColor = primaryColor
        this.secondaryColor = secondaryColor
    }

    override operator fun invoke(composer: Any?, changed: Any?) {

        when (classId) {
            0 -> {
                val compose: ComposerImpl = composer as ComposerImpl
                BrutIO.InstructionStep_9z6LAg8_2(
                    primary as String, secondary as String, primaryColor, secondaryColor,
                    compose,
                    Updater.updateChangedFlags(7)
                )
            }

            1 -> {

                val compose: ComposerImpl = composer as ComposerImpl
                BrutIO.InstructionStep_9z6LAg8(
                    primary as String,
                    secondary as AnnotatedString,
                    primaryColor,
                    secondaryColor,
                    compose,
                    Updater.updateChangedFlags(7)
                )
            }

            else -> {

                val compose: ComposerImpl = composer as ComposerImpl
                _Bitmaps.SuccessIcon_RIQooxk(
                    primary as ImageVector,
                    primaryColor,
                    secondaryColor,
                    secondary as WindowSize,
                    compose,
                    Updater.updateChangedFlags(1)
                )
            }
        }
        return Unit
    }


}
