package app.landadex.manager.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.domain.manager.AppIcon
import app.landadex.manager.domain.manager.AppIconManager
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.screen.settings.appearance.AppearanceSettings
import app.landadex.manager.ui.screen.shared.ModalLayer
import app.landadex.manager.ui.theme.Theme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The appearance page: the theme it stores and the launcher icon it switches. */
@RunWith(AndroidJUnit4::class)
class AppearanceTest {
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val activity = registeringEmptyActivity(compose)

    @Test
    fun theThemeAndTheLauncherIconArePicked() {
        val koin = GlobalContext.get()
        compose.setContent { Theme { ModalLayer { Column(Modifier.verticalScroll(rememberScrollState())) { AppearanceSettings() } } } }
        compose.onAllNodesWithText("Dark")[0].performSemanticsAction(SemanticsActions.OnClick)
        awaitMain { koin.get<PreferencesManager>().theme.getBlocking() == app.landadex.manager.ui.theme.Theme.DARK }

        compose.onNodeWithText("Dark monochrome").performScrollTo().performClick()
        assertEquals(AppIcon.DARK_MONOCHROME, koin.get<AppIconManager>().currentIcon())
    }
}
