package app.landadex.manager.extras

import android.app.Application
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.model.PostPatchPrompts
import app.landadex.manager.ui.screen.home.OnboardingState
import app.landadex.manager.ui.screen.home.OnboardingTour
import app.landadex.manager.ui.screen.home.TourTarget
import app.landadex.manager.ui.screen.home.tourTarget
import app.landadex.manager.ui.theme.Theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import app.landadex.manager.settings.composeRuleOnEmptyActivity
import app.landadex.manager.settings.registeringEmptyActivity

/** The onboarding tour: offered after a patch, run through its steps to the end, then not offered again (job 37). */
@RunWith(AndroidJUnit4::class)
class OnboardingTourTest {
    // An empty activity: what is tested is set as its content, apart from the home screen.
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val emptyActivity = registeringEmptyActivity(compose)

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = GlobalContext.get().get<PreferencesManager>()

    /** Whether the prompts after a successful patch offer the tour. */
    private fun offeredAfterAPatch(): Boolean = runBlocking {
        val job = SupervisorJob()
        val prompts = PostPatchPrompts(app, prefs, CoroutineScope(Dispatchers.IO + job))
        prompts.show()
        job.children.forEach { it.join() }
        prompts.tour.value != null
    }

    @Test
    fun theTourWalksThroughItsTargetsToTheEndAndIsNotOfferedAgain() {
        assertTrue(offeredAfterAPatch())

        val state = OnboardingState()
        var ended = false
        val pointedOut = mutableListOf<TourTarget?>()
        compose.runOnUiThread {
            compose.activity.setContent {
                Theme {
                    // The targets as the home and settings pages mark them; the page counts as
                    // shown once the tour asks for it, as the home screen's pager reports.
                    LaunchedEffect(state.page) { state.pageShown = state.page }
                    Column {
                        TourTarget.entries.forEach {
                            Box(Modifier.size(40.dp).tourTarget(it, state)) { Text(it.name) }
                        }
                    }
                    OnboardingTour(state, onEnd = { ended = true }, prefs = prefs)
                }
            }
        }
        while (!state.ended) {
            compose.waitForIdle()
            pointedOut += state.target
            // Each target is lit up where it stands.
            state.target?.let { assertNotNull(state.spotlight) }
            compose.onNodeWithText(if (state.isLastStep) "Done" else "Next").performClick()
        }
        compose.waitUntil { ended }

        assertEquals(TourTarget.entries.toSet(), pointedOut.filterNotNull().toSet())
        assertNull(state.text)
        assertTrue(runBlocking { prefs.onboardingTourShown.get() })
        assertFalse(offeredAfterAPatch())
    }
}
