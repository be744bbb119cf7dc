package app.landadex.manager.ui.model

import android.content.Context
import app.landadex.manager.R
import app.landadex.patcher.PatcherTask

/**
 * Sub-weights for the steps that report their own internal progress.
 */
val STEP_PARTS: Map<StepId, Map<StepPart, Double>> = mapOf(
    StepId.EXECUTE_PATCHES to mapOf(
        StepPart.Task(PatcherTask.DECODING_DEX) to 0.06,
        StepPart.Task(PatcherTask.EXTRACTING_RESOURCES) to 0.04,
        StepPart.Task(PatcherTask.DECODING_RESOURCES) to 0.23,
        StepPart.Task(PatcherTask.INDEXING_CLASSES) to 0.10,
        StepPart.Patches to 0.57
    ),
    StepId.WRITE_PATCHED_APK to mapOf(
        StepPart.Task(PatcherTask.COMPILING_DEX) to 0.21,
        StepPart.Task(PatcherTask.COMPILING_RESOURCES) to 0.55,
        StepPart.Task(PatcherTask.WRITING_APK) to 0.24
    )
)

/**
 * Builds the steps of a patch run.
 * The split preparation step from [buildSplitStep] is included only for split APKs.
 */
fun generatePatchSteps(context: Context, splitApk: Boolean): List<Step> = listOfNotNull(
    Step(
        id = StepId.LOAD_PATCHES,
        name = context.getString(R.string.patcher_step_load_patches),
        category = StepCategory.PREPARING,
        weight = 0.04,
        state = State.RUNNING
    ),
    if (splitApk) buildSplitStep(context) else null,
    Step(
        id = StepId.READ_APK,
        name = context.getString(R.string.patcher_step_unpack),
        category = StepCategory.PREPARING,
        weight = 0.02
    ),
    Step(
        id = StepId.EXECUTE_PATCHES,
        name = context.getString(R.string.applying_patches),
        category = StepCategory.PATCHING,
        weight = 0.53
    ),
    Step(
        id = StepId.WRITE_PATCHED_APK,
        name = context.getString(R.string.patcher_step_write_patched),
        category = StepCategory.SAVING,
        weight = 0.40
    ),
    Step(
        id = StepId.SIGN_PATCHED_APK,
        name = context.getString(R.string.patcher_step_sign_apk),
        category = StepCategory.SAVING,
        weight = 0.01
    )
)

/** Builds the split-apk preparation step. */
fun buildSplitStep(
    context: Context,
    state: State = State.WAITING,
    splitName: String? = null
) = Step(
    id = StepId.PREPARE_SPLIT_APK,
    name = context.getString(R.string.patcher_step_prepare_split_apk),
    category = StepCategory.PREPARING,
    weight = 0.10,
    state = state,
    splitName = splitName
)
