/*
 * Draws one of three Compose bodies from a single Function2 that takes a composer and change
 * flags. classId picks the body, and the generic fields hold different values depending on which
 * constructor built the object. Branch 0 builds a column with a description, a text field for the
 * profile name and, when the profile list is non-empty, a LazyColumn of limited height built from
 * that list. Branch 1 nests a box, a column and a row around a HapticExtendedFloatingActionButton
 * whose label carries the selected count and whose expanded flag follows the list state of the
 * current pager page. Branch 2 builds a scrollable column with one ListItem per
 * InstallerManager.Entry, and each branch rebuilds its remembered callbacks only when the inputs
 * checked by changed() differ.
 */
package app.pelbetix.manager.ui.screen

import android.content.Context
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.DefaultPagerState
import androidx.compose.foundation.pager.`PagerKt$$ExternalSyntheticLambda1`
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ListItemKt
import androidx.compose.material3.`SheetState$Companion$$ExternalSyntheticLambda1`
import androidx.compose.material3.TextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.room.Room
import androidx.room.util.DBUtil
import androidx.work.WorkManager
import app.landadex.manager.R
import app.pelbetix.manager.domain.installer.InstallerManager
import app.pelbetix.manager.ui.component.`TextInputDialogKt$TextInputDialog$3`
import app.pelbetix.manager.ui.component.landadex.settings.`InstallerSectionKt$InstallerOptionItem$1`
import app.pelbetix.manager.ui.component.landadex.shared.`LandadexDialogKt$DialogContent$2$1$2`
import app.pelbetix.manager.ui.screen.settings.`AdvancedSettingsScreenKt$InstallerSelectionDialog$5$$ExternalSyntheticLambda0`
import app.pelbetix.manager.ui.screen.settings.`AdvancedSettingsScreenKt$InstallerSelectionDialog$5$1$1$4`
import app.pelbetix.manager.ui.viewmodel.PatchesSelectorViewModel
import coil.util._Bitmaps

// Shared composable body; classId selects which content is emitted.
class `PatchesSelectorScreenKt$PatchProfileNameDialog$3` private constructor(
    val classId: Int,
    val name: Any?,
    val profiles: List<*>,
    val onNameChange: Any?,
    val onConfirm: Any?,
    val onProfileSelected: Any?,
    val isSaving: Boolean,
    val selectedProfileId: Any?
) : Function2<Any?, Any?, Any?> {
    /**
     * Builds the installer list body (classId 2). Branch 2 reads the ScrollState from name, the
     * entries from profiles, the reason set from onNameChange, the settings callback from
     * onConfirm, the selected-token state from onProfileSelected and the Context from
     * selectedProfileId. Any change to this mapping must match the casts in that branch, or invoke
     * throws ClassCastException.
     */
    constructor(
        scrollState: ScrollState,
        installers: List<*>,
        reasons: Set<*>,
        onOpenSettings: Function0<*>?,
        selectedToken: MutableState<*>,
        isSaving: Boolean,
        context: Context
    ) : this(
        classId = 2,
        name = scrollState,
        profiles = installers,
        onNameChange = reasons,
        onConfirm = onOpenSettings,
        onProfileSelected = selectedToken,
        isSaving = isSaving,
        selectedProfileId = context
    )

    /**
     * Builds the profile name body (classId 0), the one constructor whose arguments land in fields
     * of the same name. isSaving both disables the text field and is captured by the remembered
     * keyboard and list callbacks.
     */
    constructor(
        isSaving: Boolean,
        name: String,
        onConfirm: Function0<*>,
        onNameChange: Function1<*, *>,
        profiles: List<*>,
        selectedProfileId: Int?,
        onProfileSelected: Function1<*, *>
    ) : this(
        classId = 0,
        name = name,
        profiles = profiles,
        onNameChange = onNameChange,
        onConfirm = onConfirm,
        onProfileSelected = onProfileSelected,
        isSaving = isSaving,
        selectedProfileId = selectedProfileId
    )

    /**
     * Builds the save button body (classId 1). The pager state goes into name, the per-page list
     * states into profiles, onSave into onNameChange, the selected-count State into onConfirm, the
     * view model into onProfileSelected, hideButton into isSaving and the save-enabled State into
     * selectedProfileId. Branch 1 casts each field back to these types.
     */
    constructor(
        hideButton: Boolean,
        listStates: List<*>,
        pagerState: DefaultPagerState,
        selectedCount: State<*>,
        onSave: Function2<*, *, *>,
        viewModel: PatchesSelectorViewModel,
        saveEnabled: State<*>
    ) : this(
        classId = 1,
        name = pagerState,
        profiles = listStates,
        onNameChange = onSave,
        onConfirm = selectedCount,
        onProfileSelected = viewModel,
        isSaving = hideButton,
        selectedProfileId = saveEnabled
    )

    /**
     * p1 must be the ComposerImpl and p2 the change flags as a Number. Every branch returns Unit
     * whether it draws or skips.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any {
        when (this.classId) {
            // Profile name input followed by the list of existing profiles
            0 -> {
                val selectedPatchCountSnapshot = p1 as ComposerImpl
                // The body is skipped only when the low two bits of the flags equal 2 and the
                // composer reports skipping. For example, p2 = 2 gives 2 and 3 = 2, so a skipping
                // composer jumps to the group end. p2 = 1 gives 1, so the column is drawn again.
                if ((p2 as Number).toInt() and 3 == 2 && selectedPatchCountSnapshot.skipping) {
                    selectedPatchCountSnapshot.skipToGroupEnd()
                } else {
                    // The column fills the width, aligns its children to the start and puts 12f
                    // between each child.
                    val spacing = Arrangement.spacedBy_0680j_4(12f)
                    val columnModifier = SizeKt.fillMaxWidth(Modifier, 1.0f)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        spacing,
                        Alignment.Start,
                        selectedPatchCountSnapshot,
                        6
                    )
                    val hashCode = selectedPatchCountSnapshot.compositeKeyHashCode.hashCode()
                    val localMap = selectedPatchCountSnapshot.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(
                        selectedPatchCountSnapshot,
                        columnModifier
                    )
                    val constructor = ComposeUiNode.Constructor
                    // A layout node is reused or created here: it is created while the composer is
                    // inserting, otherwise the existing one is used. It then receives its measure
                    // policy, locals, key hash and modifier. The node stays open until the
                    // end(true) call that closes this branch.
                    selectedPatchCountSnapshot.startReusableNode()
                    if (selectedPatchCountSnapshot.inserting) {
                        selectedPatchCountSnapshot.createNode(constructor)
                    } else {
                        selectedPatchCountSnapshot.useNode()
                    }
                    Updater.set_impl(selectedPatchCountSnapshot, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(selectedPatchCountSnapshot, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(selectedPatchCountSnapshot, hashCode, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(selectedPatchCountSnapshot, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(selectedPatchCountSnapshot, materialized, ComposeUiNode.SetModifier)
                    TextKt.Text_Nvy7gAk(
                        DBUtil.stringResource(R.string.patch_profile_name_description, selectedPatchCountSnapshot),
                        null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        selectedPatchCountSnapshot, 0, 0, 262142
                    )
                    val textFieldModifier = SizeKt.fillMaxWidth(Modifier, 1.0f)
                    // Editing is turned off while a save is running. The same flag is also
                    // captured by the Done action below.
                    val saving = this.isSaving
                    val enabled = !saving
                    // The keyboard options and actions are built on each pass. Only the Done
                    // callback is remembered.
                    val options = KeyboardOptions(0, 7, 119)
                    // This replace group wraps only the remembering of the Done callback and is
                    // closed right after it.
                    selectedPatchCountSnapshot.startReplaceGroup(-1731115663)
                    val profileName = this.name as String
                    var nameChanged = selectedPatchCountSnapshot.changed(profileName) or
                            selectedPatchCountSnapshot.changed(saving)
                    val confirm = this.onConfirm as Function0<*>
                    nameChanged = nameChanged or selectedPatchCountSnapshot.changed(confirm)
                    var onDone = selectedPatchCountSnapshot.rememberedValue()
                    // The callback is rebuilt when the name, the saving flag or the confirm
                    // function changed, or when nothing is stored yet. Adding a new captured value
                    // without its own changed() check would leave an old callback holding a stale
                    // value.
                    if (nameChanged || onDone === Composer.Empty) {
                        onDone = `PagerKt$$ExternalSyntheticLambda1`(profileName, saving, confirm, 4)
                        selectedPatchCountSnapshot.updateRememberedValue(onDone)
                    }
                    val onDoneAction = onDone as (KeyboardActionScope) -> Unit
                    selectedPatchCountSnapshot.end(false)
                    val actions = KeyboardActions(onDoneAction, null, 62)
                    val label = `ComposableSingletons$PatchesSelectorScreenKt`.lambda_31
                    // The field shows profileName and passes every edit to onNameChange. The text
                    // is held by the caller, so the field changes only when a new name comes back
                    // in.
                    TextFieldKt.TextField(
                        profileName,
                        this.onNameChange as (String) -> Unit,
                        textFieldModifier,
                        enabled,
                        null,
                        null,
                        label,
                        null,
                        options,
                        actions,
                        true,
                        0,
                        0,
                        null,
                        null,
                        selectedPatchCountSnapshot,
                        12583296,
                        12779520,
                        8159088
                    )
                    // This group is opened whether or not the list is empty and is closed once
                    // after the if. That keeps the group structure the same in both cases.
                    selectedPatchCountSnapshot.startReplaceGroup(-1731107950)
                    val profileList = this.profiles
                    // With no profiles, only the description and the text field are drawn. The
                    // heading, second description and list are left out.
                    if (!profileList.isEmpty()) {
                        TextKt.Text_Nvy7gAk(
                            DBUtil.stringResource(R.string.patch_profile_update_existing_title, selectedPatchCountSnapshot),
                            null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            selectedPatchCountSnapshot, 0, 0, 262142
                        )
                        val description = DBUtil.stringResource(
                            R.string.patch_profile_update_existing_description,
                            selectedPatchCountSnapshot
                        )
                        // The second description uses the current theme's bodySmall style and
                        // onSurfaceVariant color, both read through consume.
                        val bodySmall =
                            (selectedPatchCountSnapshot.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                        TextKt.Text_Nvy7gAk(
                            description,
                            null,
                            (selectedPatchCountSnapshot.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                            0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, bodySmall,
                            selectedPatchCountSnapshot, 0, 0, 131066
                        )
                        // The list fills the width and is given a maximum height of 240f, so a
                        // long profile list scrolls inside the dialog instead of stretching it.
                        val listModifier = SizeKt.`heightIn_VpY3zN4$default`(
                            SizeKt.fillMaxWidth(Modifier, 1.0f),
                            0.0f,
                            240f,
                            1
                        )
                        selectedPatchCountSnapshot.startReplaceGroup(-1731089337)
                        // changedInstance compares the list by identity, so a new list instance
                        // with the same items still counts as a change and rebuilds the content.
                        var listChanged = selectedPatchCountSnapshot.changedInstance(profileList)
                        val profileId = this.selectedProfileId as Int?
                        listChanged = listChanged or selectedPatchCountSnapshot.changed(profileId) or
                                selectedPatchCountSnapshot.changed(saving)
                        val onSelected = this.onProfileSelected as Function1<*, *>
                        listChanged = listChanged or selectedPatchCountSnapshot.changed(onSelected)
                        var listContent = selectedPatchCountSnapshot.rememberedValue()
                        // The list content is rebuilt when the list, the selected id, the saving
                        // flag or the selection callback changed, or when nothing is stored yet.
                        if (listChanged || listContent === Composer.Empty) {
                            listContent = `SheetState$Companion$$ExternalSyntheticLambda1`(
                                profileList,
                                profileId,
                                saving,
                                onSelected,
                                5
                            )
                            selectedPatchCountSnapshot.updateRememberedValue(listContent)
                        }
                        val content = listContent as (LazyListScope) -> Unit
                        selectedPatchCountSnapshot.end(false)
                        // The remembered content lambda fills the LazyColumn, so profile rows come
                        // only from that lambda.
                        Room.LazyColumn(
                            listModifier, null, null, null, null, null, false, null, content,
                            selectedPatchCountSnapshot, 6, 510
                        )
                    }
                    // This closes the group opened before the emptiness check. The next call
                    // closes the column node.
                    selectedPatchCountSnapshot.end(false)
                    selectedPatchCountSnapshot.end(true)
                }
                return Unit
            }

            // Floating save button, hidden while the flag is set
            1 -> {
                val selectedPatchCountSnapshot = p1 as ComposerImpl
                // This uses the same skip rule as branch 0. p2 = 2 with a skipping composer draws
                // nothing new.
                if ((p2 as Number).toInt() and 3 == 2 && selectedPatchCountSnapshot.skipping) {
                    selectedPatchCountSnapshot.skipToGroupEnd()
                } else if (!this.isSaving) {
                    val fillWidth = SizeKt.fillMaxWidth(Modifier, 1.0f)
                    val horizontalPadding = 10f
                    // The outer box fills the width, with 10f of horizontal and 6f of vertical
                    // padding. Its content is aligned to the top end.
                    val boxModifier = OffsetKt.padding_VpY3zN4(fillWidth, horizontalPadding, 6f)
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopEnd, false)
                    val boxHash = selectedPatchCountSnapshot.compositeKeyHashCode.hashCode()
                    val boxLocals = selectedPatchCountSnapshot.currentCompositionLocalScope()
                    val boxMaterialized = AbsoluteAlignment.materializeModifier(
                        selectedPatchCountSnapshot,
                        boxModifier
                    )
                    val constructor = ComposeUiNode.Constructor
                    selectedPatchCountSnapshot.startReusableNode()
                    // Each of the three nested nodes follows the same create-or-reuse sequence.
                    // Each one is closed by one of the three end(true) calls at the bottom,
                    // innermost first.
                    if (selectedPatchCountSnapshot.inserting) {
                        selectedPatchCountSnapshot.createNode(constructor)
                    } else {
                        selectedPatchCountSnapshot.useNode()
                    }
                    Updater.set_impl(selectedPatchCountSnapshot, boxPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(selectedPatchCountSnapshot, boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(selectedPatchCountSnapshot, boxHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(selectedPatchCountSnapshot, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(selectedPatchCountSnapshot, boxMaterialized, ComposeUiNode.SetModifier)
                    val endAlignment = Alignment.End
                    // The column wraps its width and aligns to the end, with 4f horizontal and 10f
                    // vertical padding. It puts 12f between each child.
                    val columnModifier = OffsetKt.padding_VpY3zN4(
                        SizeKt.`wrapContentWidth$default`(Modifier, endAlignment, 2),
                        4f,
                        horizontalPadding
                    )
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(12f),
                        endAlignment,
                        selectedPatchCountSnapshot,
                        54
                    )
                    val columnHash = selectedPatchCountSnapshot.compositeKeyHashCode.hashCode()
                    val columnLocals = selectedPatchCountSnapshot.currentCompositionLocalScope()
                    val columnMaterialized = AbsoluteAlignment.materializeModifier(
                        selectedPatchCountSnapshot,
                        columnModifier
                    )
                    selectedPatchCountSnapshot.startReusableNode()
                    if (selectedPatchCountSnapshot.inserting) {
                        selectedPatchCountSnapshot.createNode(constructor)
                    } else {
                        selectedPatchCountSnapshot.useNode()
                    }
                    Updater.set_impl(selectedPatchCountSnapshot, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(selectedPatchCountSnapshot, columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(selectedPatchCountSnapshot, columnHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(selectedPatchCountSnapshot, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(selectedPatchCountSnapshot, columnMaterialized, ComposeUiNode.SetModifier)
                    // The current page is read from the pager's scroll position state. This read
                    // is how the button follows page changes.
                    val currentPage =
                        ((this.name as DefaultPagerState).scrollPosition._state as ParcelableSnapshotMutableIntState)
                            .intValue
                    // getOrNull keeps an out-of-range page from throwing. With two list states and
                    // page 3, listState is null and the button stays expanded.
                    val listState = this.profiles.getOrNull(currentPage) as LazyListState?
                    selectedPatchCountSnapshot.startReplaceGroup(-596809805)
                    // The check on the list state sits inside a replace group, so the branches
                    // with and without a state keep the group structure balanced.
                    val scrollingUp: Boolean? = if (listState == null) {
                        null
                    } else {
                        WorkManager.isScrollingUp(listState, selectedPatchCountSnapshot)
                    }
                    selectedPatchCountSnapshot.end(false)
                    // A missing list state falls back to true, so the button is expanded by
                    // default.
                    val expanded = scrollingUp ?: true
                    val selectedCount = this.onConfirm as State<*>
                    // The selected count is passed as the only format argument. With a count of 5,
                    // save_with_count is formatted with 5.
                    val saveLabel = DBUtil.stringResource(
                        R.string.save_with_count,
                        arrayOf<Any>((selectedCount.value as Number).toInt()),
                        selectedPatchCountSnapshot
                    )
                    val rowModifier = SizeKt.fillMaxWidth(Modifier, 1.0f)
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.End,
                        Alignment.CenterVertically,
                        selectedPatchCountSnapshot,
                        54
                    )
                    val rowHash = selectedPatchCountSnapshot.compositeKeyHashCode.hashCode()
                    val rowLocals = selectedPatchCountSnapshot.currentCompositionLocalScope()
                    val rowMaterialized = AbsoluteAlignment.materializeModifier(
                        selectedPatchCountSnapshot,
                        rowModifier
                    )
                    selectedPatchCountSnapshot.startReusableNode()
                    if (selectedPatchCountSnapshot.inserting) {
                        selectedPatchCountSnapshot.createNode(constructor)
                    } else {
                        selectedPatchCountSnapshot.useNode()
                    }
                    Updater.set_impl(selectedPatchCountSnapshot, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(selectedPatchCountSnapshot, rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(selectedPatchCountSnapshot, rowHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(selectedPatchCountSnapshot, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(selectedPatchCountSnapshot, rowMaterialized, ComposeUiNode.SetModifier)
                    // saveEnabled must hold a Boolean. Otherwise the cast throws.
                    val saveEnabled = (this.selectedProfileId as State<*>).value as Boolean
                    // The label text lambda captures only saveLabel.
                    val textContent = Thread_jvmKt.rememberComposableLambda(
                        -664533847,
                        `PatcherScreenKt$PatcherScreen$17$4`(saveLabel, 8),
                        selectedPatchCountSnapshot
                    )
                    // The icon lambda receives the expanded flag, the label and the selected-count
                    // State.
                    val iconContent = Thread_jvmKt.rememberComposableLambda(
                        351686280,
                        `TextInputDialogKt$TextInputDialog$3`(expanded, saveLabel, selectedCount),
                        selectedPatchCountSnapshot
                    )
                    selectedPatchCountSnapshot.startReplaceGroup(1253402083)
                    val onSave = this.onNameChange as Function2<*, *, *>
                    // The click callback is rebuilt when onSave changed or when a different view
                    // model instance is passed. Otherwise the stored callback is reused.
                    var saveChanged = selectedPatchCountSnapshot.changed(onSave)
                    val viewModel = this.onProfileSelected as PatchesSelectorViewModel
                    saveChanged = saveChanged or selectedPatchCountSnapshot.changedInstance(viewModel)
                    var onClick = selectedPatchCountSnapshot.rememberedValue()
                    if (saveChanged || onClick === Composer.Empty) {
                        onClick = `RequiredOptionsScreenKt$RequiredOptionsScreen$2$$ExternalSyntheticLambda0`(
                            onSave,
                            viewModel,
                            1
                        )
                        selectedPatchCountSnapshot.updateRememberedValue(onClick)
                    }
                    val onClickAction = onClick as () -> Unit
                    selectedPatchCountSnapshot.end(false)
                    // The button gets the text and icon lambdas, the remembered click, the
                    // expanded flag and saveEnabled. The remaining arguments are left null or
                    // zero.
                    _Bitmaps.HapticExtendedFloatingActionButton_uPCbpMU(
                        textContent,
                        iconContent,
                        onClickAction,
                        null,
                        expanded,
                        saveEnabled,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        selectedPatchCountSnapshot,
                        54,
                        1992
                    )
                    // Close the row, column and box nodes
                    selectedPatchCountSnapshot.end(true)
                    selectedPatchCountSnapshot.end(true)
                    selectedPatchCountSnapshot.end(true)
                }
                return Unit
            }

            // Installer options list
            else -> {
                val selectedPatchCountSnapshot = p1 as ComposerImpl
                // This uses the same skip rule as the other branches. p2 = 2 while skipping skips
                // the whole installer list.
                if ((p2 as Number).toInt() and 3 == 2 && selectedPatchCountSnapshot.skipping) {
                    selectedPatchCountSnapshot.skipToGroupEnd()
                } else {
                    // Rows are packed with 0f spacing in a column that scrolls through the
                    // ScrollState held in name. Scroll position therefore survives as long as the
                    // caller keeps that state.
                    val spacing = Arrangement.spacedBy_0680j_4(0f)
                    val columnModifier = ImageKt.`scroll$default`(
                        Modifier,
                        this.name as ScrollState,
                        true
                    )
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        spacing,
                        Alignment.Start,
                        selectedPatchCountSnapshot,
                        6
                    )
                    val hashCode = selectedPatchCountSnapshot.compositeKeyHashCode.hashCode()
                    val localMap = selectedPatchCountSnapshot.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(
                        selectedPatchCountSnapshot,
                        columnModifier
                    )
                    val constructor = ComposeUiNode.Constructor
                    selectedPatchCountSnapshot.startReusableNode()
                    if (selectedPatchCountSnapshot.inserting) {
                        selectedPatchCountSnapshot.createNode(constructor)
                    } else {
                        selectedPatchCountSnapshot.useNode()
                    }
                    Updater.set_impl(selectedPatchCountSnapshot, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(selectedPatchCountSnapshot, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(selectedPatchCountSnapshot, hashCode, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(selectedPatchCountSnapshot, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(selectedPatchCountSnapshot, materialized, ComposeUiNode.SetModifier)
                    // This group surrounds the whole loop. Each entry opens and closes its own
                    // inner group for its click callback.
                    selectedPatchCountSnapshot.startReplaceGroup(828208206)
                    // profiles must hold InstallerManager.Entry values. One ListItem is drawn per
                    // entry, in list order.
                    for (entry in this.profiles as List<InstallerManager.Entry>) {
                        val isAvailable = entry.availability.available
                        val selectedToken = this.onProfileSelected as MutableState<*>
                        // The selected token is read again for each entry, so changing the
                        // MutableState marks exactly one matching entry as selected.
                        val selectedValue = selectedToken.value as InstallerManager.Token?
                        val token = entry.token
                        // Selection is equality between the state's value and the entry's token. A
                        // null value selects no entry unless a token equals null.
                        val isSelected = selectedValue == token
                        val isNone = token == InstallerManager.Token.None
                        // The action flag is true only when all three conditions hold: the token
                        // is None, the entry's reason is in the reason set, and a settings
                        // callback exists. A None entry whose reason is in the set but has a null
                        // callback gets false.
                        val onOpenSettings = this.onConfirm as Function0<*>?
                        val showAction = isNone &&
                                (this.onNameChange as Set<*>).contains(entry.availability.reason) &&
                                onOpenSettings != null
                        selectedPatchCountSnapshot.startReplaceGroup(2115599200)
                        // The callback is rebuilt when availability changed, a different
                        // selected-token state is passed, or a different entry instance appears.
                        val itemChanged = selectedPatchCountSnapshot.changed(isAvailable) or
                                selectedPatchCountSnapshot.changed(selectedToken) or
                                selectedPatchCountSnapshot.changedInstance(entry)
                        var onClick = selectedPatchCountSnapshot.rememberedValue()
                        if (itemChanged || onClick === Composer.Empty) {
                            // The click callback captures availability, the entry and the
                            // selected-token state.
                            onClick =
                                `AdvancedSettingsScreenKt$InstallerSelectionDialog$5$$ExternalSyntheticLambda0`(
                                    isAvailable,
                                    entry,
                                    selectedToken,
                                    0
                                )
                            selectedPatchCountSnapshot.updateRememberedValue(onClick)
                        }
                        val onItemClick = onClick as () -> Unit
                        selectedPatchCountSnapshot.end(false)
                        // The row is clickable only when the entry is available, so unavailable
                        // entries ignore taps.
                        val itemModifier = ClickableKt.`clickable_oSLSa3U$default`(
                            Modifier,
                            isAvailable,
                            null,
                            null,
                            onItemClick,
                            14
                        )
                        // All rows use the transparent list item colors returned by
                        // WorkManager.getTransparentListItemColors.
                        val transparentListItemColors = WorkManager.getTransparentListItemColors(selectedPatchCountSnapshot)
                        // The first lambda receives the entry and availability. The second
                        // receives the action flag, the entry, isSaving, the settings callback and
                        // the Context. The third receives the entry, the selection and
                        // availability.
                        ListItemKt.ListItem_HXNGIdc(
                            Thread_jvmKt.rememberComposableLambda(
                                -355148882,
                                `LandadexDialogKt$DialogContent$2$1$2`(entry, isAvailable, 3),
                                selectedPatchCountSnapshot
                            ),
                            itemModifier,
                            null,
                            Thread_jvmKt.rememberComposableLambda(
                                -1731055439,
                                `InstallerSectionKt$InstallerOptionItem$1`(
                                    showAction,
                                    entry,
                                    this.isSaving,
                                    onOpenSettings,
                                    this.selectedProfileId as Context
                                ),
                                selectedPatchCountSnapshot
                            ),
                            Thread_jvmKt.rememberComposableLambda(
                                2105276338,
                                `AdvancedSettingsScreenKt$InstallerSelectionDialog$5$1$1$4`(entry, isSelected, isAvailable),
                                selectedPatchCountSnapshot
                            ),
                            null,
                            transparentListItemColors,
                            0.0f,
                            0.0f,
                            selectedPatchCountSnapshot,
                            27654,
                            420
                        )
                    }
                    // This closes the loop group. The following end(true) closes the scrollable
                    // column node.
                    selectedPatchCountSnapshot.end(false)
                    selectedPatchCountSnapshot.end(true)
                }
                // The return value is Unit both when the list is drawn and when it is skipped.
                return Unit
            }
        }
    }
}
