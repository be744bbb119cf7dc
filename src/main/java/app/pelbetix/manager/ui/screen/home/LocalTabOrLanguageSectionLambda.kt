/*
 * Draws, chosen by classId, either LocalTabContent or a LanguageSection, passing each the stored
 * text and click callback plus the composer from p1.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import com.google.common.collect.Lists

/**
 * Composable content showing either the local tab content ([classId] 0) or a language section.
 */
class LocalTabOrLanguageSectionLambda(
    val text: String,
    val onClick: () -> Unit,
    changed: Int,
    val classId: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        when (classId) {
            0 -> {
                // Changed flags come from fixed values through updateChangedFlags rather than from
                // p2, so each child gets the same flags on every call.
                val changedFlags = Updater.updateChangedFlags(1)
                LocalTabContent(text, onClick, composer, changedFlags)
            }
            else -> {
                val changedFlags = Updater.updateChangedFlags(49)
                Lists.LanguageSection(text, onClick, composer, changedFlags)
            }
        }
        return Unit
    }
}
