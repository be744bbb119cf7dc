package app.landadex.manager.ui.screen.games

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Board colours shared by the games. */
internal object GameColors {
    val Board = Color(0xFF2B2D31)
    val Cell = Color(0xFF3A3D43)
    val Light = Color(0xFFECEFF1)
    val Sky = Color(0xFF1E3A5F)
    val Ground = Color(0xFF8D6E63)
    val Food = Color(0xFFFF7043)
    val Mine = Color(0xFFE53935)
    val Flag = Color(0xFFFFB300)

    /** The colours of the faces of pieces and cards, by index. */
    val Faces = listOf(
        Color(0xFF42A5F5), Color(0xFFFFCA28), Color(0xFFAB47BC), Color(0xFF66BB6A),
        Color(0xFFEF5350), Color(0xFFFF7043), Color(0xFF26C6DA), Color(0xFFD4E157),
    )
}

/** The line over a real-time board that tells how to start, while the round hasn't started. */
@Composable
internal fun BoxScope.StartHint(visible: Boolean, text: String) {
    if (!visible) return
    Box(Modifier.align(Alignment.Center).padding(16.dp)) {
        Text(
            text = text,
            color = GameColors.Light,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
    }
}
