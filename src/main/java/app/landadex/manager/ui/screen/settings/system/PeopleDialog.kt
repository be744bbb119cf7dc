/*
 * Builds a dialog that shows either the contributor list or the supporter list from
 * AboutViewModel, with each person as an avatar cell in rows of a lazy list. PeopleDialog asks the
 * view model to load once, then derives the shown people, the subtitle and the period filter from
 * the loaded value, and hands the list to people(), which splits it into rows of PersonCell and
 * PersonAvatar. For contributors, a ShownPlaces holder is rewritten after every applied
 * composition, and each period change snapshots it into a PeriodChange. movesOnPeriodChange reads
 * that snapshot so avatars slide from their old slots. Once loading ends, a prior-development
 * block of project links follows the contributor rows.
 */
package app.landadex.manager.ui.screen.settings.system

import android.os.SystemClock
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.EaseOutBack
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.landadex.manager.R
import app.landadex.manager.domain.repository.PeopleRepository.Person
import app.landadex.manager.ui.screen.shared.Animations
import app.landadex.manager.ui.screen.shared.AppDialogButton
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.DialogLazyList
import app.landadex.manager.ui.screen.shared.ListDialog
import app.landadex.manager.ui.screen.shared.ListDialogHeader
import app.landadex.manager.ui.screen.shared.ListDialogHeaderIcon
import app.landadex.manager.ui.screen.shared.SegmentGap
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.SettingsSection
import app.landadex.manager.ui.screen.shared.SortModeMenu
import app.landadex.manager.ui.screen.shared.SortModeOption
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.TitleActionStyle
import app.landadex.manager.ui.screen.shared.animatedListItem
import app.landadex.manager.ui.screen.shared.dialogTextColor
import app.landadex.manager.ui.screen.shared.endsBlock
import app.landadex.manager.ui.screen.shared.neutralVeil
import app.landadex.manager.ui.screen.shared.rememberOpenUrl
import app.landadex.manager.ui.viewmodel.AboutViewModel
import app.landadex.manager.util.AvatarCache
import app.landadex.manager.util.loadRemoteAvatar

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Date_range
import com.composables.icons.materialsymbols.rounded.Favorite
import com.composables.icons.materialsymbols.rounded.Group
import com.composables.icons.materialsymbols.rounded.History
import com.composables.icons.materialsymbols.rounded.Open_in_new
import com.composables.icons.materialsymbols.rounded.Volunteer_activism

import org.koin.compose.viewmodel.koinViewModel

/**
 * Leads the prior-development block only when neither list could be shown, and is always drawn
 * with avatar index 0.
 */
internal val currentProject = Project(
    name = "Landadex",
    organization = "example-org",
    url = "https://github.com/example-org/example-manager/graphs/contributors",
    ownPicture = true,
)

/**
 * Listed in this order under the prior-development section; each entry's position becomes its
 * avatar index, which delays its entrance by 30 ms per step.
 */
internal val priorProjects = listOf(
    Project(
        name = "URV",
        organization = "sample-dev",
        url = "https://github.com/sample-dev/sample-manager/graphs/contributors",
    ),
    Project(
        name = "PelbeTix",
        organization = "PelbeTix",
        url = "https://github.com/PelbeTix/pelbetix-manager/graphs/contributors",
    ),
)

/**
 * One dialog serves both lists and covers the loading, failure and period-filter states; the view
 * model defaults to the Koin-provided instance.
 */
@Composable
fun DialogHostScope.PeopleDialog(
    list: PeopleList,
    onDismissRequest: () -> Unit,
    viewModel: AboutViewModel = koinViewModel(),
) {
    val openUrl = rememberOpenUrl()
    // Null until loading has finished; peopleUnavailable is what tells a failed load apart from
    // one still running.
    val loaded by viewModel.people.collectAsStateWithLifecycle()
    val peopleUnavailable = viewModel.peopleUnavailable
    // Keyed on Unit, so the load is requested once each time the dialog enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.loadPeople() }
    val accent = MaterialTheme.colorScheme.primary

    // Only periods that have contributors can be picked.
    val availablePeriods = loaded
        ?.takeIf { list == PeopleList.CONTRIBUTORS }
        ?.let { people -> ContributorPeriod.entries.filter { it.contributors(people).isNotEmpty() } }
        .orEmpty()
    // Saved across configuration changes, so it can name a period that is no longer in
    // availablePeriods.
    var selectedPeriod by rememberSaveable { mutableStateOf(ContributorPeriod.ALL_TIME) }
    // Falls back to ALL_TIME when the saved choice has no contributors, or when availablePeriods
    // is empty because nothing has loaded or the list is the supporter list.
    val period = selectedPeriod.takeIf { it in availablePeriods } ?: ContributorPeriod.ALL_TIME
    val periodOptions = availablePeriods.map {
        SortModeOption(it, stringResource(it.label))
    }
    // Open state of the period menu; the action button opens it and the menu's dismiss callback
    // closes it.
    var sortExpanded by remember { mutableStateOf(false) }

    // Null while loading. The supporter list ignores the period, since it reads the loaded
    // supporters directly.
    val shown = when (list) {
        PeopleList.CONTRIBUTORS -> loaded?.let { period.contributors(it) }
        PeopleList.SUPPORTERS -> loaded?.supporters
    }

    // Remembers where each contributor stood, so a period change can move them from there.
    val periodChange = if (list == PeopleList.CONTRIBUTORS) {
        // Kept across compositions. The SideEffect below writes it only after a composition has
        // been applied, so during composition it still holds the previous order.
        val shownPlaces = remember { ShownPlaces() }
        SideEffect {
            // Maps each person's url to their flat position. If two people share a url, associate
            // keeps the later position.
            shownPlaces.places = shown.orEmpty().withIndex().associate { (place, person) -> person.url to place }
        }
        // A new PeriodChange is made only when the period changes. It receives the previous
        // order's map, which SideEffect later replaces with a new map rather than editing it in
        // place.
        remember(period) { PeriodChange(shownPlaces.places) }
    } else {
        null
    }

    // Contributors count only the selected period. Supporters use supportersTotal, which can
    // exceed the number of supporters listed.
    val total = when (list) {
        PeopleList.CONTRIBUTORS -> shown?.size
        PeopleList.SUPPORTERS -> loaded?.supportersTotal
    }
    // Treats a zero total the same as no total, so neither one reaches the subtitle.
    val shownTotal = total?.takeIf { it > 0 }
    // For example, 12 contributors in a period give the plural count and the period label joined
    // by " · ". A missing total shows the unavailable text instead.
    val subtitle = when (list) {
        PeopleList.CONTRIBUTORS -> shownTotal?.let {
            listOf(
                pluralStringResource(R.plurals.contributor_count, it, it.toString()),
                stringResource(period.label),
            )
        }?.joinToString(" · ") ?: stringResource(R.string.people_unavailable)
        // The description shows even without a total.
        PeopleList.SUPPORTERS -> listOfNotNull(
            stringResource(R.string.supporters_description),
            shownTotal?.toString(),
        ).joinToString(" · ")
    }

    // The header, the bottom buttons and the list body all read the same loaded state computed
    // above.
    ListDialog(
        dialogState = this,
        onDismissRequest = onDismissRequest,
        header = {
            val title = stringResource(
                when (list) {
                    PeopleList.CONTRIBUTORS -> R.string.contributors
                    PeopleList.SUPPORTERS -> R.string.supporters
                }
            )
            val loading = loaded == null && !peopleUnavailable
            ListDialogHeader(
                icon = { modifier ->
                    ListDialogHeaderIcon(
                        imageVector = when (list) {
                            PeopleList.CONTRIBUTORS -> MaterialSymbols.Rounded.Group
                            PeopleList.SUPPORTERS -> MaterialSymbols.Rounded.Volunteer_activism
                        },
                        accent = accent,
                        modifier = modifier,
                    )
                },
                title = title,
                subtitle = subtitle,
                accent = accent,
                // The filter only shows when there is more than one period to pick.
                actions = if (periodOptions.size > 1) {
                    {
                        // The Box anchors the menu to the filter button.
                        Box {
                            TitleAction(
                                MaterialSymbols.Rounded.Date_range,
                                stringResource(R.string.filter),
                                { sortExpanded = true },
                                Modifier.semantics {
                                    // Reports the active period's label as the button's state for
                                    // accessibility services.
                                    stateDescription = periodOptions.first { it.value == period }.title
                                },
                                TitleActionStyle.Toggle,
                                sortExpanded,
                                period != ContributorPeriod.ALL_TIME,
                            )
                            // Picking an option writes selectedPeriod. That recomputes period and
                            // creates a new PeriodChange, which starts the slide animation.
                            SortModeMenu(
                                sortExpanded,
                                { sortExpanded = false },
                                period,
                                periodOptions,
                            ) { selectedPeriod = it }
                        }
                    }
                } else {
                    null
                },
            )
        },
        bottomBar = {
            Column(verticalArrangement = Arrangement.spacedBy(Defaults.spaceSmall)) {
                // Only the supporter list offers the donate button, and it opens the view model's
                // donation link.
                if (list == PeopleList.SUPPORTERS) {
                    AppDialogButton(
                        text = stringResource(R.string.supporters_become),
                        onClick = { openUrl(AboutViewModel.donateLink.url) },
                        modifier = Modifier.fillMaxWidth(),
                        leadingIcon = MaterialSymbols.Rounded.Favorite,
                    )
                }
                AppDialogOutlinedButton(
                    text = stringResource(R.string.close),
                    onClick = onDismissRequest,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
    ) {
        // For example, a 360 dp width gives 360 / 84 ≈ 4.3, so four columns, while 200 dp gives 2,
        // which is raised to three.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // As many columns as fit the width, never fewer than three.
            val columnCount = (maxWidth / PersonCellWidth).toInt().coerceAtLeast(3)

            DialogLazyList(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(SegmentGap),
            ) {
                // The message appears only when loading failed and there is nothing to show, so a
                // failure with people already present shows just the people.
                if (shown.isNullOrEmpty() && peopleUnavailable) {
                    item(key = "unavailable") {
                        Text(stringResource(R.string.people_unavailable))
                    }
                }
                // An empty list adds no rows, so a loading or failed state shows only the items
                // around it.
                people(shown.orEmpty(), columnCount, openUrl, periodChange)
                when (list) {
                    PeopleList.CONTRIBUTORS -> {
                        // The prior history shows once loading has finished, loaded or not.
                        if (loaded != null || peopleUnavailable) {
                            item(key = "prior") {
                                // The flag is true only when the load failed with nothing shown.
                                // In that case the current project leads the block.
                                PriorDevelopment(
                                    shown.isNullOrEmpty() && peopleUnavailable,
                                    openUrl,
                                    Modifier.animatedListItem(this).endsBlock(),
                                )
                            }
                        }
                    }

                    PeopleList.SUPPORTERS -> {
                        // Supporters counted in the total but missing from the list.
                        val unlisted = (total ?: 0) - shown.orEmpty().size
                        // For example, a total of 50 with 40 listed adds a row for 10 more. With
                        // no one listed, the row is left out whatever the total.
                        if (!shown.isNullOrEmpty() && unlisted > 0) {
                            item(key = "unlisted") {
                                SettingsItem(
                                    onClick = { openUrl("https://opencollective.com/example-org") },
                                    title = stringResource(R.string.people_more, unlisted.toString()),
                                    modifier = Modifier.animatedListItem(this).endsBlock(),
                                    icon = MaterialSymbols.Rounded.Volunteer_activism,
                                    emphasized = true,
                                    trailingContent = {
                                        Icon(MaterialSymbols.Rounded.Open_in_new, contentDescription = null)
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Splits people into rows of the given width and adds one lazy item per row. A row's key is its
 * index, so a row keeps its item while its members change.
 */
private fun LazyListScope.people(
    people: List<Person>,
    columns: Int,
    onOpen: (String) -> Unit,
    periodChange: PeriodChange?,
) {
    // For example, 10 people in 4 columns give rows of 4, 4 and 2.
    val rows = people.chunked(columns)
    itemsIndexed(rows, key = { index, _ -> index }) { index, row ->
        Row(
            Modifier
                .fillMaxWidth()
                .animatedListItem(this)
                // Only the last row closes the block.
                .endsBlock(index == rows.lastIndex),
        ) {
            // For rows 0–7 the entrance step is row plus column, and after that it is the column
            // alone. For example, row 2, column 1 waits 3 × 30 = 90 ms.
            row.forEachIndexed { column, person ->
                PersonCell(
                    person = person,
                    index = if (index < 8) index + column else column,
                    onClick = { onOpen(person.url) },
                    modifier = Modifier
                        .weight(1f)
                        // A period change glides each avatar from its old slot.
                        .then(
                            periodChange?.let {
                                // The flat place is row × columns + column, matching the positions
                                // ShownPlaces stores. For example, row 1, column 2 of 4 columns is
                                // place 6.
                                Modifier.movesOnPeriodChange(it, person, index * columns + column, columns)
                            } ?: Modifier
                        ),
                )
            }
            // Spacers fill the short last row so its cells keep the same width as full rows. For
            // example, 2 people in 4 columns add 2 spacers.
            repeat(columns - row.size) {
                Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun Modifier.movesOnPeriodChange(
    change: PeriodChange,
    person: Person,
    place: Int,
    columns: Int,
): Modifier {
    // Null for a person absent from the previous order, who then fades in rather than sliding.
    val oldPlace = change.places[person.url]
    // Only a change made moments ago animates; later compositions start at rest.
    val remaining = remember(change) {
        Animatable(
            if (change.places.isNotEmpty() &&
                oldPlace != place &&
                SystemClock.uptimeMillis() - change.atMillis < 600L
            ) 1f else 0f
        )
    }
    // Springs the offset down to 0. An Animatable that is already at rest has nothing to animate.
    LaunchedEffect(change) {
        remaining.animateTo(0f, Animations.listSpring())
    }
    // Column shifts are measured from the start edge, so right-to-left layouts flip the horizontal
    // direction.
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // Rows are separated by SegmentGap, so one row step is the cell height plus this gap.
    val gapPx = with(LocalDensity.current) { SegmentGap.toPx() }

    // Size and placement are left unchanged, so neighbours never move. Reading the animated value
    // inside the layer block lets each frame update only the layer.
    return layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        layout(placeable.width, placeable.height) {
            placeable.placeWithLayer(0, 0) {
                val progress = remaining.value
                // At rest the layer keeps its defaults, with no offset, scale or fade.
                if (progress == 0f) return@placeWithLayer
                if (oldPlace == null) {
                    // Newcomers fade and grow in place.
                    val shown = (1f - progress).coerceIn(0f, 1f)
                    alpha = shown
                    scaleX = 0.6f + 0.4f * shown
                    scaleY = scaleX
                } else {
                    // For example, with 4 columns, old place 6 (row 1, column 2) and new place 1
                    // (row 0, column 1), both shifts are 1. At progress 1 the avatar sits one cell
                    // right and one row down, then slides home.
                    val columnShift = oldPlace % columns - place % columns
                    // Limits the vertical travel to six rows, however far the person moved in the
                    // list.
                    val rowShift = (oldPlace / columns - place / columns).coerceIn(-6, 6)
                    // Columns have no gap between them, so one column step is exactly the cell
                    // width.
                    translationX = columnShift * placeable.width * progress * (if (rtl) -1 else 1)
                    translationY = rowShift * (placeable.height + gapPx) * progress
                }
            }
        }
    }
}

/**
 * The flag decides whether the current project leads. The prior projects always follow under their
 * own section.
 */
@Composable
private fun PriorDevelopment(
    explain: Boolean,
    onOpen: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
        horizontalAlignment = Alignment.Start,
    ) {
        // The current project leads only when the people lists couldn't be shown.
        if (explain) {
            SettingsGroup {
                // Alone in its group, so its avatar uses index 0 and enters without delay.
                ProjectItem(currentProject, 0, onOpen)
            }
        }

        SettingsSection(
            title = stringResource(R.string.credits_prior_development),
            icon = MaterialSymbols.Rounded.History,
        ) {
            SettingsGroup {
                // Each list index also sets its avatar's entrance delay.
                priorProjects.forEachIndexed { index, project ->
                    ProjectItem(project, index, onOpen)
                }
            }
        }
    }
}

/**
 * Shows the project's avatar at the smaller project size, with a description built from the
 * organization name. Tapping it opens the project's url.
 */
@Composable
private fun ProjectItem(project: Project, index: Int, onOpen: (String) -> Unit) {
    SettingsItem(
        onClick = { onOpen(project.url) },
        title = project.name,
        leadingContent = {
            PersonAvatar(
                person = project.person,
                index = index,
                size = ProjectAvatarSize,
            )
        },
        description = "github.com/${project.organization}",
        trailingContent = {
            Icon(MaterialSymbols.Rounded.Open_in_new, contentDescription = null)
        },
    )
}

/**
 * The clip is applied before clickable so the press feedback follows the rounded corners. Long
 * names stay on one line and end in an ellipsis.
 */
@Composable
private fun PersonCell(
    person: Person,
    index: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = Column(
    modifier = modifier
        .clip(RoundedCornerShape(Defaults.cornerMedium))
        .clickable(onClick = onClick)
        .padding(horizontal = Defaults.spaceExtraSmall, vertical = Defaults.spaceSmall),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.spacedBy(Defaults.spaceExtraSmall),
) {
    PersonAvatar(person, index)

    Text(
        text = person.name,
        style = MaterialTheme.typography.labelMedium,
        color = dialogTextColor(),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Shows the person's initial until a picture is available, then crossfades to the picture. It also
 * pops the avatar in after an index-based delay and rings mega supporters with a pulse.
 */
@Composable
private fun PersonAvatar(person: Person, index: Int, size: Dp = AvatarSize) {
    // Takes the ring colour from the mega-supporter tone.
    val accent = MegaSupporterTone.accent

    // Cached bitmaps skip the fallback entirely: a cached avatar never flashes its initial.
    var picture by remember(person.avatar) {
        // Keyed on the avatar url, so a new url starts over from the cache.
        mutableStateOf(person.avatar?.let(AvatarCache::get))
    }
    LaunchedEffect(person.avatar) {
        // Fetches only on a cache miss. A null avatar leaves picture null, so the initial stays.
        if (picture == null) {
            picture = person.avatar?.let { loadRemoteAvatar(it) }
        }
    }
    // On first composition the animation starts at its target. A picture found in the cache is
    // therefore fully shown at once, and only fetched pictures fade in over 220 ms.
    val crossfade by animateFloatAsState(
        targetValue = if (picture != null) 1f else 0f,
        animationSpec = tween(durationMillis = 220),
        label = "avatar_picture",
    )

    // Saveable, so a restored composition starts revealed and does not replay the entrance.
    var appeared by rememberSaveable { mutableStateOf(false) }
    LaunchedEffect(Unit) { appeared = true }
    // The delay grows by 30 ms per index step. For example, index 5 waits 150 ms.
    val reveal by animateFloatAsState(
        targetValue = if (appeared) 1f else 0f,
        animationSpec = tween(
            durationMillis = 220,
            delayMillis = index * 30,
            easing = EaseOutBack,
        ),
        label = "avatar_entrance",
    )

    Box(
        modifier = Modifier
            .size(size)
            .graphicsLayer {
                // Pop in from 60%; alpha is clamped since EaseOutBack overshoots past 1.
                scaleX = 0.6f + 0.4f * reveal
                // The same factor as X keeps the avatar round while it grows.
                scaleY = 0.6f + 0.4f * reveal
                alpha = reveal.coerceIn(0f, 1f)
            }
            .then(
                if (person.mega) Modifier.pulsingRing(accent).padding(AvatarRingWidth + AvatarRingGap)
                else Modifier
            )
            .clip(CircleShape)
            .background(neutralVeil(dialogTextColor())),
        contentAlignment = Alignment.Center,
    ) {
        // The initial sits under the fading picture and is dropped only once the picture is fully
        // opaque. An empty name draws nothing.
        if (crossfade < 1f) {
            val initial = person.name.take(1).uppercase()
            Text(
                text = initial,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // Drawn last so it covers the initial, and it fades in through the crossfade value.
        picture?.let { bitmap ->
            Image(
                bitmap = bitmap.asImageBitmap(),
                // The name beside the avatar already identifies the person.
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .graphicsLayer { alpha = crossfade },
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * The avatar is inset by the ring width plus the gap, 4 dp in all, so the picture sits inside the
 * ring.
 */
private val AvatarRingWidth = 2.dp
private val AvatarRingGap = 2.dp
/**
 * How far a pulse ring grows past the anchor ring before it vanishes.
 */
private val AvatarRingPulseSpread = 8.dp

// Tone of the ring drawn around mega supporters.
internal val MegaSupporterTone = SemanticTone.Warning

/**
 * Draws two rings that expand and fade half a cycle apart around a fixed ring. The drawing comes
 * before the circle clip, so pulses extend beyond the avatar's bounds.
 */
@Composable
private fun Modifier.pulsingRing(color: Color): Modifier {
    // Runs for as long as the avatar stays composed, restarting every 2.4 s.
    val transition = rememberInfiniteTransition(label = "avatar_ring")
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2_400, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "avatar_ring_pulse",
    )
    return drawBehind {
        val strokePx = AvatarRingWidth.toPx()
        // The stroke is centred on its radius. For a 56 dp box this gives (56 − 2) / 2 = 27 dp, so
        // the stroke's outer edge touches the box edge.
        val baseRadius = (size.minDimension - strokePx) / 2f
        repeat(2) { slot ->
            val local = (phase + slot / 2f) % 1f
            drawCircle(
                color = color,
                radius = baseRadius + AvatarRingPulseSpread.toPx() * local,
                alpha = 0.8f * (1f - local),
                style = Stroke(width = strokePx),
            )
        }
        // The anchor ring stays opaque.
        drawCircle(color = color, radius = baseRadius, style = Stroke(width = strokePx))
    }
}

/**
 * Size of each contributor or supporter avatar in the grid, including the ring inset.
 */
private val AvatarSize = 56.dp
/**
 * Smaller size used for project avatars in the prior-development block.
 */
private val ProjectAvatarSize = 40.dp
/**
 * Width each column needs. The dialog divides its width by this to choose the column count.
 */
private val PersonCellWidth = 84.dp
