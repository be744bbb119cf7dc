/*
 * Draws each phase of a patch run on the patcher screen: the progress view while the run goes on,
 * the full log, the success result and the failure result. The last three share one layout, with a
 * weighted, centred content column above PatcherBottomActionBar. The log and failure pages both
 * read the same PatchProgressSource through the shared step list and log list. The progress view
 * times the running step and, once that step has run for LongStepAfter, folds in a note and passes
 * expanded. The log list passes every change in its item count to LogAutoScroller and restarts
 * that collector whenever the run's outcome changes.
 */
package app.landadex.manager.ui.screen.patcher

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.landadex.manager.R
import app.landadex.manager.patcher.logger.LogLevel
import app.landadex.manager.ui.model.PatchProgressSource
import app.landadex.manager.ui.model.State
import app.landadex.manager.ui.model.Step
import app.landadex.manager.ui.screen.shared.ActionPillButton
import app.landadex.manager.ui.screen.shared.ActionPillRow
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.FoldingVisibility
import app.landadex.manager.ui.screen.shared.Notice
import app.landadex.manager.ui.screen.shared.NoticeDensity
import app.landadex.manager.ui.screen.shared.PageHeader
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.StatusBadge
import app.landadex.manager.ui.screen.shared.SurfaceCard
import app.landadex.manager.ui.screen.shared.contentColumn

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Article
import com.composables.icons.materialsymbols.rounded.Check_circle
import com.composables.icons.materialsymbols.rounded.Circle
import com.composables.icons.materialsymbols.rounded.Error
import com.composables.icons.materialsymbols.rounded.Hourglass_empty
import com.composables.icons.materialsymbols.rounded.Info
import com.composables.icons.materialsymbols.rounded.Save
import com.composables.icons.materialsymbols.rounded.Share
import com.composables.icons.materialsymbols.rounded.Sports_esports

import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/** How long a step runs before the screen says it may take a while. */
private val LongStepAfter = 45.seconds

/**
 * The run going on: the ring with its percent and patches, the step being worked on, and the
 * ways to its log and to the mini-games while waiting.
 */
@Composable
fun PatcherProgressState(
    progress: () -> Float,
    completedAndTotal: Pair<Int, Int>,
    source: PatchProgressSource,
    onCancel: () -> Unit,
    onShowLogs: () -> Unit,
    onShowGames: () -> Unit,
) {
    // A step that has been running for a while shows the note and the busy bar.
    val runningStep = source.steps.firstOrNull { it.state == State.RUNNING }?.id
    // Starts false; only the effect below changes it.
    var longStep by remember { mutableStateOf(false) }
    // Keyed on the running step's id, so a new step cancels the old coroutine and its delay. For
    // example, if step A runs 30 s and then step B starts, the flag resets and B must run a full
    // 45 s before the note shows.
    LaunchedEffect(runningStep) {
        // Reset first, so a note raised for the previous step does not carry over to the next one.
        longStep = false
        // When no step is running (all waiting, completed or failed), the flag stays false.
        if (runningStep != null) {
            delay(LongStepAfter)
            longStep = true
        }
    }

    // The same flag is also passed as expanded, so the note and the busy bar appear together.
    SimplePatchingInProgress(
        progress = progress,
        completedAndTotal = completedAndTotal,
        source = source,
        expanded = longStep,
        extraContent = {
            Column(verticalArrangement = Arrangement.spacedBy(Defaults.spaceSmall)) {
                // Folds in only after the running step has passed LongStepAfter.
                FoldingVisibility(visible = longStep) {
                    Notice(
                        text = stringResource(R.string.patcher_long_step_warning),
                        icon = MaterialSymbols.Rounded.Info,
                        tone = SemanticTone.Primary,
                        density = NoticeDensity.Compact,
                    )
                }
                // The log and mini-game pills sit below the note in the same column, so the note
                // pushes them down when it appears.
                ActionPillRow {
                    ActionPillButton(
                        onClick = onShowLogs,
                        icon = MaterialSymbols.Rounded.Article,
                        contentDescription = stringResource(R.string.logs),
                        label = stringResource(R.string.logs),
                    )
                    ActionPillButton(
                        onClick = onShowGames,
                        icon = MaterialSymbols.Rounded.Sports_esports,
                        contentDescription = stringResource(R.string.mini_games),
                        label = stringResource(R.string.mini_games_short),
                    )
                }
            }
        },
        onCancel = onCancel,
    )
}

/**
 * The steps and the log of the run, the newest line kept in view while it runs; the bar copies
 * the log, and while the run goes on cancels it or opens the mini-games.
 */
@Composable
fun PatcherLogsState(
    source: PatchProgressSource,
    patcherSucceeded: Boolean?,
    onBack: () -> Unit,
    onCancel: () -> Unit,
    onCopy: () -> Unit,
    onShowGames: () -> Unit,
) {
    // A null patcherSucceeded means the run is still going; true or false ends it, and the bar
    // then drops cancel and the mini-games pill.
    val running = patcherSucceeded == null
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        // The header's back arrow calls onBack; the bar has no home button on this page.
        PageHeader(title = stringResource(R.string.logs), onBack = onBack)
        Column(
            Modifier
                .weight(1f)
                .align(Alignment.CenterHorizontally)
                .contentColumn()
                .padding(horizontal = Defaults.spaceLarge),
            verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
        ) {
            PatcherStepList(source.steps)
            // The weight gives the log the height left under the step list, so the log scrolls
            // there while the steps stay in place above it.
            PatcherLogList(source, patcherSucceeded, Modifier.weight(1f))
        }
        // onMiniGames is null once the run has ended, which leaves the bar without that action.
        PatcherBottomActionBar(
            showCancel = running,
            showHome = false,
            showCopy = true,
            onCancel = onCancel,
            onCopy = onCopy,
            onMiniGames = if (running) onShowGames else null,
        )
    }
}

/**
 * The run succeeded: what was patched, and what to do with the patched app (install or open it,
 * save, share); the install's progress and outcome show in the status.
 */
@Composable
fun PatcherSuccessState(
    status: ResultStatus,
    summary: PatchedAppSummary?,
    button: ResultButton,
    saving: Boolean,
    onButtonClick: () -> Unit,
    onSave: () -> Unit,
    onShare: () -> Unit,
    onShowLogs: () -> Unit,
    onHome: () -> Unit,
) {
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        // The content fills the space above the bar and is centred vertically, so a short result
        // sits in the middle of the page.
        Column(
            Modifier
                .weight(1f)
                .align(Alignment.CenterHorizontally)
                .contentColumn()
                .padding(horizontal = Defaults.spaceLarge),
            verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ResultHeader(status)
            // The card appears only when a summary is present.
            summary?.let { PatchedAppCard(it) }
            ActionPillRow {
                // Disabled while saving is true; share and logs stay enabled.
                ActionPillButton(
                    onClick = onSave,
                    icon = MaterialSymbols.Rounded.Save,
                    contentDescription = stringResource(R.string.save),
                    label = stringResource(R.string.save),
                    enabled = !saving,
                )
                ActionPillButton(
                    onClick = onShare,
                    icon = MaterialSymbols.Rounded.Share,
                    contentDescription = stringResource(R.string.share),
                    label = stringResource(R.string.share),
                )
                ActionPillButton(
                    onClick = onShowLogs,
                    icon = MaterialSymbols.Rounded.Article,
                    contentDescription = stringResource(R.string.logs),
                    label = stringResource(R.string.logs),
                )
            }
        }
        // The bar carries no cancel, only the result button (its label, icon and click given by
        // the caller) and home.
        PatcherBottomActionBar(
            showCancel = false,
            button = button,
            onButtonClick = onButtonClick,
            onHome = onHome,
        )
    }
}

/**
 * The run failed: why, at which step and patch, and its log; the bar copies the log and opens
 * the error's details.
 */
@Composable
fun PatcherFailureState(
    message: String?,
    failedPatch: String?,
    source: PatchProgressSource,
    onCopy: () -> Unit,
    onDetails: () -> Unit,
    onHome: () -> Unit,
) {
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Column(
            Modifier
                .weight(1f)
                .align(Alignment.CenterHorizontally)
                .contentColumn()
                .padding(horizontal = Defaults.spaceLarge),
            verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The failure header is fixed: error tone, error icon and the failed title, with null
            // as the last field.
            ResultHeader(
                ResultStatus(SemanticTone.Error, MaterialSymbols.Rounded.Error, R.string.patcher_failed_title, null),
            )
            message?.let {
                // Capped at four lines; the failed patch and the step list follow below it.
                Text(it, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center, maxLines = 4)
            }
            failedPatch?.let {
                Text(
                    stringResource(R.string.patcher_failed_patch, it),
                    style = MaterialTheme.typography.bodyMedium,
                    color = SemanticTone.Error.content,
                )
            }
            // The step list shows which step failed and its message.
            PatcherStepList(source.steps)
            // Passes false, because the run has ended, so the log list is handled as a finished
            // run.
            PatcherLogList(source, patcherSucceeded = false, modifier = Modifier.weight(1f))
        }
        // The bar's main button opens the error details through onDetails; copy is shown here as
        // well.
        PatcherBottomActionBar(
            showCancel = false,
            showCopy = true,
            button = ResultButton(R.string.patcher_error_details, MaterialSymbols.Rounded.Info, null, false),
            onButtonClick = onDetails,
            onCopy = onCopy,
            onHome = onHome,
        )
    }
}

/** The outcome's icon and title, with its status badge crossfading as the status changes. */
@Composable
private fun ResultHeader(status: ResultStatus) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
    ) {
        // A 72 dp circle filled with the tone's container colour, holding a 40 dp icon in the
        // tone's content colour.
        Box(
            Modifier.size(72.dp).background(status.tone.container, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(status.icon, contentDescription = null, tint = status.tone.content, modifier = Modifier.size(40.dp))
        }
        // Keyed on the whole status, so any change of tone, icon, label or subtitle animates the
        // text. The circle and the icon sit outside this block and change without animation.
        AnimatedContent(targetState = status, label = "result_status") { shown ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    stringResource(shown.label),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                // The subtitle line is left out when the status has none.
                shown.subtitle?.let {
                    Text(
                        stringResource(it),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * A card with the patched package name, its version when known, the patch count and one line per
 * patch source.
 */
@Composable
private fun PatchedAppCard(summary: PatchedAppSummary) {
    SurfaceCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(Defaults.spaceLarge), verticalArrangement = Arrangement.spacedBy(Defaults.spaceExtraSmall)) {
            Text(summary.packageName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            summary.version?.let {
                Text(stringResource(R.string.patcher_summary_version, it), style = MaterialTheme.typography.bodyMedium)
            }
            // pluralStringResource picks the plural form from patchCount and also formats the
            // count into the text.
            Text(
                pluralStringResource(R.plurals.patch_count, summary.patchCount, summary.patchCount.toString()),
                style = MaterialTheme.typography.bodyMedium,
            )
            // Each source joins its name and version with a space, dropping nulls: name "Core"
            // with a null version gives "Core".
            summary.sources.forEach { source ->
                Text(
                    listOfNotNull(source.name, source.version).joinToString(" "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/** The run's steps, each with how it stands; a failed one tells why. */
@Composable
fun PatcherStepList(steps: List<Step>) {
    // One row per step, in list order, each with an icon and tone chosen by its state.
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Defaults.spaceExtraSmall)) {
        steps.forEach { step ->
            val (icon, tone) = when (step.state) {
                // A complete when over the four states, so each step gets an icon and a tone.
                State.COMPLETED -> MaterialSymbols.Rounded.Check_circle to SemanticTone.Success
                State.RUNNING -> MaterialSymbols.Rounded.Hourglass_empty to SemanticTone.Primary
                State.FAILED -> MaterialSymbols.Rounded.Error to SemanticTone.Error
                State.WAITING -> MaterialSymbols.Rounded.Circle to SemanticTone.Neutral
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Defaults.spaceSmall)) {
                Icon(icon, contentDescription = null, tint = tone.content, modifier = Modifier.size(18.dp))
                Column {
                    // The name and split name are joined with " · "; a step without a split name
                    // shows only its name.
                    Text(listOfNotNull(step.name, step.splitName).joinToString(" · "), style = MaterialTheme.typography.bodyMedium)
                    // A message shows only for a failed step, and is cut to three lines.
                    if (step.state == State.FAILED) step.message?.let {
                        Text(it, style = MaterialTheme.typography.bodySmall, color = SemanticTone.Error.content, maxLines = 3)
                    }
                }
            }
        }
    }
}

/**
 * The log of the run as its rows: the run's banner, its lines, the success summary. While the
 * run goes on the list follows the newest line.
 */
@Composable
fun PatcherLogList(source: PatchProgressSource, patcherSucceeded: Boolean?, modifier: Modifier = Modifier) {
    // Remembered across recompositions, so the scroll position survives updates to the log.
    val listState: LazyListState = rememberLazyListState()
    // Restarts when patcherSucceeded changes, so the scroller starts again with the run's new
    // outcome. Each start also creates a fresh Ref.LongRef for the scroller, so whatever it holds
    // resets too.
    LaunchedEffect(listState, patcherSucceeded) {
        // snapshotFlow emits the current size first, then only distinct new sizes, so the scroller
        // runs when rows are added or removed, not when a row's content changes.
        snapshotFlow { source.logItems.size }
            .collect(LogAutoScroller(source, Ref.LongRef(), patcherSucceeded, listState))
    }
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // When source.logsLost is set, a warning badge comes before every log row.
        if (source.logsLost) {
            item {
                StatusBadge(stringResource(R.string.patcher_logs_lost), tone = SemanticTone.Warning)
            }
        }
        // Entries become coloured rows. The start banner lists its parts, dropping each one that
        // is empty or null: package and version, patch count, APK size if not blank, runtime name
        // with its memory limit, "Android" plus the version, and manufacturer with model. A null
        // manufacturer and model "X1" give "X1". The success summary shows its output size and
        // elapsed time, plus a heap line when processHeapMaxMb is known.
        itemsIndexed(source.logItems) { _, item ->
            when (item) {
                is LogItem.Entry -> LogEntryRow(item)
                is LogItem.StartBanner -> LogCard(
                    listOfNotNull(
                        "${item.packageName} ${item.version}",
                        pluralStringResource(R.plurals.patch_count, item.patchCount, item.patchCount.toString()),
                        item.apkSize.takeIf { it.isNotEmpty() },
                        item.runtimeName?.let { listOfNotNull(it, item.runtimeMemoryLimitMb).joinToString(" ") },
                        item.androidVersion?.let { "Android $it" },
                        listOfNotNull(item.deviceManufacturer, item.deviceModel).joinToString(" ").ifEmpty { null },
                    ),
                )
                is LogItem.SuccessSummary -> LogCard(
                    listOfNotNull(
                        stringResource(R.string.patcher_summary_output, item.outputSize, item.elapsedSec),
                        item.processHeapMaxMb?.let { stringResource(R.string.patcher_summary_heap, it) },
                    ),
                )
            }
        }
    }
}

/**
 * A log line: its level's name as a small badge, then the message in monospace, both in the
 * level's text colour.
 */
@Composable
private fun LogEntryRow(entry: LogItem.Entry) {
    val colors = logEntryColors(entry.level)
    // The row background is a tint only for ERROR and WARN; for other levels it is transparent.
    Row(
        Modifier
            .fillMaxWidth()
            .background(colors.rowBg, RoundedCornerShape(4.dp))
            .padding(horizontal = Defaults.spaceSmall, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
    ) {
        Text(
            entry.level.name,
            modifier = Modifier.background(colors.badgeBg, RoundedCornerShape(4.dp)).padding(horizontal = 4.dp),
            style = MaterialTheme.typography.labelSmall,
            color = colors.text,
        )
        Text(
            entry.message,
            style = MaterialTheme.typography.bodySmall,
            fontFamily = FontFamily.Monospace,
            color = colors.text,
        )
    }
}

@Composable
private fun LogCard(lines: List<String>) {
    // A card with small vertical padding, so that banners stand apart from the tightly spaced rows
    // around them.
    SurfaceCard(Modifier.fillMaxWidth().padding(vertical = Defaults.spaceExtraSmall), cornerRadius = Defaults.cornerMedium) {
        Column(Modifier.padding(Defaults.spaceMedium)) {
            // Each part of the card is on its own line, in the order given.
            lines.forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
    }
}

/**
 * Maps each log level to a tone and derives the three colours that LogEntryRow uses from that
 * tone.
 */
@Composable
private fun logEntryColors(level: LogLevel): LogEntryColors {
    val tone = when (level) {
        LogLevel.ERROR -> SemanticTone.Error
        LogLevel.WARN -> SemanticTone.Warning
        LogLevel.INFO -> SemanticTone.Primary
        LogLevel.TRACE -> SemanticTone.Neutral
    }
    // ERROR and WARN get their tone's container at 35% alpha behind the row and its content colour
    // for text; INFO and TRACE get a clear row and the theme's onSurface text. The badge always
    // uses the full container colour.
    return LogEntryColors(
        rowBg = if (level == LogLevel.ERROR || level == LogLevel.WARN) tone.container.copy(alpha = 0.35f) else Color.Transparent,
        badgeBg = tone.container,
        text = if (level == LogLevel.ERROR || level == LogLevel.WARN) tone.content else MaterialTheme.colorScheme.onSurface,
    )
}
