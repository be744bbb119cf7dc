package app.landadex.manager.ui.screen.shared

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

/**
 * Pull to refresh with a haptic tick on each refresh and the loading indicator shifted down by
 * [indicatorTopPadding], so it appears below bars drawn over the content.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun AppPullToRefreshBox(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    // The default 0.dp supplier is remembered, so the same instance comes back each time.
    indicatorTopPadding: () -> Dp = remember { { 0.dp } },
    content: @Composable BoxScope.() -> Unit,
) {
    val state = rememberPullToRefreshState()
    val view = LocalView.current
    // Rebuilt when onRefresh or the view changes, so it never calls a stale callback. The haptic
    // fires before onRefresh, on every refresh the box triggers.
    val refresh = remember(onRefresh, view) {
        {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            onRefresh()
        }
    }
    PullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = refresh,
        modifier = modifier,
        state = state,
        enabled = enabled,
        indicator = {
            PullToRefreshDefaults.LoadingIndicator(
                state = state,
                isRefreshing = refreshing,
                // Shift the indicator down by the top padding; x stays 0.
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset { IntOffset(0, indicatorTopPadding().roundToPx()) },
            )
        },
        content = content,
    )
}
