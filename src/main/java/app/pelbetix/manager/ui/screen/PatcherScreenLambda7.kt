/*
 * Bundles several callbacks in one class and picks one body by classId; each branch casts the four
 * captured arguments to the types it expects, so a wrong argument fails with ClassCastException
 * only when the callback is invoked. The branches cover saving a patched file to a chosen Uri,
 * clamping and stepping Compose animations, scroll and mouse-wheel flings, opening an input
 * session for a focused text field, launching settings coroutines, writing per-package patch
 * options, and drawing a parallax snow layer. Any classId outside 0 to 10 falls to the
 * snow-drawing body. Every branch returns Unit except branch 5, which returns a dispose handle.
 */
package app.pelbetix.manager.ui.screen

import android.content.Context
import android.net.Uri

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.InfiniteTransition.TransitionAnimationState
import androidx.compose.animation.core.durationScale
import androidx.compose.animation.core.updateState
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.gestures.isLowScrollingDelta
import androidx.compose.foundation.text.`CoreTextFieldKt$CoreTextField$lambda$22$0$$inlined$onDispose$1`
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.`TextFieldCursorKt$$ExternalSyntheticLambda1`
import androidx.compose.foundation.text.`TextLinkScope$$ExternalSyntheticLambda3`
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.AndroidImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.text.input.TextInputSession
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.viewModelScope

import app.landadex.library.`ApkUtils$$ExternalSyntheticLambda1`
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.domain.installer.InstallerManager
import app.pelbetix.manager.domain.installer.RootInstaller
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager
import app.pelbetix.manager.domain.manager.base.EditorContext
import app.pelbetix.manager.ui.screen.home.HomeDialogsKtHomeDialogs1811
import app.pelbetix.manager.ui.screen.patcher.LandadexPatcherState
import app.pelbetix.manager.ui.screen.settings.AppearanceTabContentKtAppearanceTabContent3111
import app.pelbetix.manager.ui.screen.settings.advanced.PatchOptionsDialogsKtThemeColorDialog411
import app.pelbetix.manager.ui.screen.settings.system.InstallerSectionKtInstallerSelectionDialogContainer111
import app.pelbetix.manager.ui.screen.shared.backgrounds.ParallaxState
import app.pelbetix.manager.ui.screen.shared.backgrounds.SnowBackgroundKtSnowBackgroundlambda9lambda8inlinedsortedBy1
import app.pelbetix.manager.ui.screen.shared.backgrounds.SnowflakeData
import app.pelbetix.manager.ui.viewmodel.HomeViewModel
import app.pelbetix.manager.ui.viewmodel.InstallViewModel
import app.pelbetix.manager.ui.viewmodel.InstallViewModelExport2
import app.pelbetix.manager.ui.viewmodel.PatcherViewModel
import app.pelbetix.manager.ui.viewmodel.SettingsViewModel
import app.pelbetix.manager.ui.viewmodel.SettingsViewModelSetPrimaryInstaller1
import app.pelbetix.manager.ui.viewmodel.ThemeSettingsViewModel

import java.io.File

import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.sin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Several unrelated one-argument lambdas sharing one class; [classId] selects the body.
 */
class PatcherScreenLambda7(
    private val classId: Int,
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? = when (classId) {
        0 -> {
            // A null Uri does nothing and leaves the patcher state untouched.
            val uri = input as Uri?
            if (uri != null) {
            val patchState = arg0 as LandadexPatcherState
            // isSaving is set before the coroutine starts, so a second call during a save is
            // ignored; this branch never clears the flag.
            if (!patchState.isSaving) {
                patchState.isSaving = true
                val callback = `ApkUtils$$ExternalSyntheticLambda1`(
                    22,
                    arg3 as PatcherViewModel,
                    patchState,
                )
                val installVm = arg1 as InstallViewModel
                val outputFile = arg2 as File
                // The export runs in the install view model's scope with the Uri, the callback and
                // the output file, so this call returns before the export finishes.
                installVm.viewModelScope.launch(block = InstallViewModelExport2(uri, callback, installVm, outputFile))
            }
            }
            Unit
        }
        1 -> {
            val animScope = input as AnimationScope<Any?, AnimationVector>
            val animatable = arg0 as Animatable<Any?, AnimationVector>
            // Copies this frame's values from the animation scope into the animatable's internal
            // state before clamping.
            animScope.updateState(animatable.internalState)
            // clampToBounds pins the value to the animatable's bounds, so any change means the
            // frame overshot: with bounds 0..100, a frame value of 104 gives clamped 100 and
            // isClamped true.
            val clamped = animatable.clampToBounds(animScope.value)
            val isClamped = clamped != animScope.value
            val onBoundsReached = arg2 as ((Animatable<Any?, AnimationVector>) -> Unit)?
            if (isClamped) {
                // The value left the bounds: pin it there and stop the animation.
                animatable.internalState.value = clamped
                val anim = arg1 as AnimationState<Any?, AnimationVector>
                anim.value = clamped
                onBoundsReached?.invoke(animatable)
                // The callback runs before cancellation, so it sees the pinned value; the
                // BooleanRef then records that the animation stopped at a bound.
                animScope.cancelAnimation()
                (arg3 as Ref.BooleanRef).element = true
            } else {
                onBoundsReached?.invoke(animatable)
            }
            Unit
        }
        2 -> {
            val rawFrameTime = input as Long
            // input is the frame time in nanoseconds; a clock held in arg0 is preferred when set,
            // and the raw frame time is the fallback.
            val rafClock = (arg0 as MutableState<State<Long>?>).value?.value ?: rawFrameTime
            val transitionState = arg1 as InfiniteTransition
            // Long.MIN_VALUE in startTimeNanos means the transition has not started yet.
            val startNanos = transitionState.startTimeNanos
            val children = transitionState._animations
            val scaleRef = arg2 as Ref.FloatRef
            val coroutineScope = arg3 as kotlinx.coroutines.CoroutineScope
            // Restart all children on the first frame or when the duration scale changed.
            if (startNanos == Long.MIN_VALUE || scaleRef.element != coroutineScope.coroutineContext.durationScale) {
                transitionState.startTimeNanos = rawFrameTime
                val kids = children.content
                val n = children.size
                // Flagged children take a fresh play-time offset the next time they are stepped.
                for (j in 0 until n) (kids[j] as TransitionAnimationState<*, *>).startOnTheNextFrame = true
                scaleRef.element = coroutineScope.coroutineContext.durationScale
            }
            val ds = scaleRef.element
            if (ds == 0f) {
                // Animations disabled: jump straight to the target values.
                val kids = children.content
                val n = children.size
                for (j in 0 until n) {
                    val child = kids[j] as TransitionAnimationState<Any?, AnimationVector>
                    child.value = child.animation.mutableTargetValue
                    // The flag stays set, so each child restarts from zero once scaling becomes
                    // nonzero again.
                    child.startOnTheNextFrame = true
                }
            } else {
                // Elapsed time is divided by the duration scale: 1_000_000_000 ns since start with
                // a scale of 2 gives playTime 500_000_000.
                val playTime = ((rafClock - transitionState.startTimeNanos) / ds).toLong()
                val kids = children.content
                val n = children.size
                var allDone = true
                for (j in 0 until n) {
                    val child = kids[j] as TransitionAnimationState<Any?, AnimationVector>
                    if (!child.isFinished) {
                        child.`this$0`.refreshChildNeeded = false
                        if (child.startOnTheNextFrame) {
                            child.startOnTheNextFrame = false
                            // The offset makes a child restarted mid-transition begin at play time
                            // zero.
                            child.playTimeNanosOffset = playTime
                        }
                        val childPlayTime = playTime - child.playTimeNanosOffset
                        child.value = child.animation.getValueFromNanos(childPlayTime)
                        child.isFinished = child.animation.isFinishedFromNanos(childPlayTime)
                    }
                    // Finished children are skipped but still count, so the transition keeps
                    // running while any child is unfinished.
                    allDone = allDone && child.isFinished
                }
                transitionState.isRunning = !allDone
            }
            Unit
        }
        3 -> {
            // delta is the change since the value stored in arg0 on the previous frame.
            val delta = (input as AnimationScope<Float, AnimationVector1D>).value - (arg0 as Ref.FloatRef).element
            val consumed = (arg1 as ScrollScope).scrollBy(delta)
            val self = input
            arg0.element = self.value
            (arg2 as Ref.FloatRef).element = self.typeConverter.convertFromVector(self.velocityVector)
            // The fling stops when the scroll left more than half a pixel unconsumed: delta 10
            // with 9 consumed leaves 1, which cancels.
            if (abs(delta - consumed) > 0.5f) self.cancelAnimation()
            Unit
        }
        4 -> {
            val fling = input as AnimationScope<Float, AnimationVector1D>
            val flingDelta = fling.value - (arg0 as Ref.FloatRef).element
            // Cancels when the step is significant and the dispatched scroll still left a
            // significant remainder.
            if (!isLowScrollingDelta(flingDelta) && !isLowScrollingDelta(flingDelta - (arg1 as MouseWheelScrollingLogic).dispatchMouseWheelScroll(arg2 as `ScrollingLogic$nestedScrollScope$1`, flingDelta))) {
                fling.cancelAnimation()
            } else {
                // Only significant steps are added to the running value in arg0.
                if (!isLowScrollingDelta(flingDelta)) arg0.element += flingDelta
                // The lambda in arg3 receives the accumulated value, and a true result ends the
                // fling.
                if ((arg3 as `TextFieldCursorKt$$ExternalSyntheticLambda1`).invoke(arg0.element) as Boolean) fling.cancelAnimation()
            }
            Unit
        }
        5 -> {
            val session = input as DisposableEffectScope
            val lfs = arg0 as LegacyTextFieldState
            // An unfocused field starts no input session and only returns the dispose handle.
            if (lfs.hasFocus) {
                val inputSession = Ref.ObjectRef<TextInputSession?>()
                val handle = `TextLinkScope$$ExternalSyntheticLambda3`(
                    lfs.processor,
                    lfs.onValueChange,
                    inputSession,
                    6,
                )
                val service = arg1 as TextInputService
                val platformService = service.platformTextInputService
                // The platform service receives the current text value, the IME options, the edit
                // handler and the IME action callback.
                platformService.startInput(
                    arg2 as TextFieldValue,
                    arg3 as ImeOptions,
                    handle,
                    lfs.onImeActionPerformed,
                )
                val active = TextInputSession(service, platformService)
                // The new session is registered as current and stored in both the ObjectRef the
                // handler reads and the field state, so both refer to the same session.
                service._currentInputSession.set(active)
                inputSession.element = active
                lfs.inputSession = active
            }
            // This object is the DisposableEffect's result.
            `CoreTextFieldKt$CoreTextField$lambda$22$0$$inlined$onDispose$1`()
        }
        6 -> {
            // The string is handed to a coroutine in the arg0 scope along with the view model,
            // bundle source and context; this branch returns right after launching.
            val value = input as String
            (arg0 as kotlinx.coroutines.CoroutineScope).launch(
                block = HomeDialogsKtHomeDialogs1811(
                    arg1 as HomeViewModel,
                    arg2 as PatchBundleSource,
                    value,
                    arg3 as Context,
                ),
            )
            Unit
        }
        7 -> {
            // The dialog flag in arg3 is cleared right after launching, without waiting for the
            // coroutine.
            val languageCode = input as String
            (arg0 as kotlinx.coroutines.CoroutineScope).launch(
                block = AppearanceTabContentKtAppearanceTabContent3111(
                    arg1 as ThemeSettingsViewModel,
                    languageCode,
                    arg2 as Context,
                ),
            )
            (arg3 as MutableState<Boolean>).value = false
            Unit
        }
        8 -> {
            // As with the language branch, the dialog flag is cleared immediately after the save
            // coroutine is launched.
            val colorHex = input as String
            (arg0 as kotlinx.coroutines.CoroutineScope).launch(
                block = PatchOptionsDialogsKtThemeColorDialog411(
                    arg1 as String,
                    arg2 as PatchOptionsPreferencesManager,
                    colorHex,
                ),
            )
            (arg3 as MutableState<Boolean>).value = false
            Unit
        }
        9 -> {
            val ctx = input as EditorContext
            val packageName = arg0 as String
            // Only these two exact package names are handled; any other package writes nothing.
            // Each writes the name from arg2 and the icon path from arg3, which may be null.
            if (packageName == "com.google.android.youtube") {
                ctx.setValue(
                    (arg1 as PatchOptionsPreferencesManager).customAppNameYouTube,
                    (arg2 as MutableState<String>).value,
                )
                ctx.setValue(
                    arg1.customIconPathYouTube,
                    (arg3 as MutableState<*>).value as String?,
                )
            } else if (packageName == "com.google.android.apps.youtube.music") {
                ctx.setValue(
                    (arg1 as PatchOptionsPreferencesManager).customAppNameYouTubeMusic,
                    (arg2 as MutableState<String>).value,
                )
                ctx.setValue(
                    arg1.customIconPathYouTubeMusic,
                    (arg3 as MutableState<*>).value as String?,
                )
            }
            Unit
        }
        10 -> {
            val installerToken = input as InstallerManager.Token
            // For Token.None, root installer work is first launched on the IO dispatcher.
            if (installerToken == InstallerManager.Token.None) {
                (arg0 as kotlinx.coroutines.CoroutineScope).launch(
                    context = Dispatchers.IO,
                    block = InstallerSectionKtInstallerSelectionDialogContainer111(arg3 as RootInstaller),
                )
            }
            (arg1 as SettingsViewModel).viewModelScope.launch(
                context = Dispatchers.Default,
                block = SettingsViewModelSetPrimaryInstaller1(arg1, installerToken),
            )
            (arg2 as () -> Unit).invoke()
            // The primary installer is always set on the Default dispatcher, and arg2 runs right
            // away without waiting for either coroutine.
            Unit
        }
        else -> {
            val scope = input as DrawScope
            val canvasW = scope.size.width
            val canvasH = scope.size.height
            val parallax = arg0 as ParallaxState
            val dx = parallax.tiltX.value
            val dy = parallax.tiltY.value
            val elapsed = arg2 as TransitionAnimationState<Float, AnimationVector1D>
            // Fade the whole snowfall in at the start and out at the end of the cycle.
            val fadeIn = if (elapsed.value < 2000f) {
                // An elapsed value of 1000 gives 0.5, and the matching fade-out gives 0.5 at
                // 119000.
                elapsed.value / 2000f
            } else if (elapsed.value > 118000f) {
                (120000f - elapsed.value) / 2000f
            } else {
                1f
            }
            @Suppress("UNCHECKED_CAST")
            val snowflakes = (arg1 as List<SnowflakeData>).sortedWith(SnowBackgroundKtSnowBackgroundlambda9lambda8inlinedsortedBy1())
            @Suppress("UNCHECKED_CAST")
            val spriteBitmaps = arg3 as List<AndroidImageBitmap>
            for (flake in snowflakes) {
                val t = elapsed.value / flake.fallSpeed
                // Vertical progress wraps into 0..1: initialProgress 0.8 plus t 0.5 gives 0.3.
                val normalizedY = (flake.initialProgress + t) % 1f
                // Sway is a sine offset in fractions of the canvas width, added to x before
                // scaling.
                val sway = sin(2f * t * Math.PI.toFloat() * flake.swayFrequency + flake.swayPhaseOffset) * flake.swayAmplitude
                val rotation = (flake.initialRotation + t * 360_000f / flake.rotationSpeed) % 360f
                val parallaxShift = 40f * flake.depth
                val wx = (flake.x + sway) * canvasW + dx * parallaxShift
                // normalizedY maps onto -50 to canvasH + 50 so flakes enter and leave off-screen;
                // tilt shifts each flake by up to 40 px scaled by its depth.
                val wy = normalizedY * (canvasH + 100f) - 50f + dy * parallaxShift
                // Wrap flakes that drift past the horizontal edges.
                val px = if (wx < -50f) wx + canvasW + 100f else if (wx > canvasW + 50f) wx - canvasW - 100f else wx
                // layer indexes the sprite list, so it must be below the list's size.
                val flakeBmp = spriteBitmaps[flake.layer]
                val base = flakeBmp.bitmap.width.toFloat()
                // The drawn side length is the sprite width times the flake size.
                val px2 = base * flake.size
                // Depth maps to a brightness factor from 0.35 at depth 0 to 0.9 at depth 1.
                val depthT = 0.35f + flake.depth * 0.55f
                // Flakes in the 50 px bands beyond the top or bottom edge fade linearly: wy of -25
                // gives 0.5.
                val edgeFade = if (wy < 0f) {
                    ((wy + 50f) / 50f).coerceIn(0f, 1f)
                } else if (wy > canvasH) {
                    ((canvasH + 50f - wy) / 50f).coerceIn(0f, 1f)
                } else {
                    1f
                }
                // A flake of size 1 at depth 1, on screen and past the fade-in, gets alpha 1.0 ×
                // 0.9 = 0.9.
                val alpha = (0.7f + flake.size * 0.3f) * depthT * edgeFade * fadeIn
                // Flakes that are nearly invisible or outside the vertical band are skipped.
                if (!(alpha > 0.01f && wy > -50f && wy < canvasH + 50f)) continue
                scope.drawContext.canvas.save()
                // Translating before rotating turns the sprite about its own center, and the
                // negative half offset centers the image there.
                scope.drawContext.canvas.translate(px, wy)
                scope.drawContext.canvas.rotate(rotation)
                val src = flakeBmp.bitmap
                val half = px2 / 2
                val b = Paint()
                b.alpha = alpha
                scope.drawContext.canvas.drawImageRect(
                    flakeBmp,
                    IntOffset.Zero,
                    IntSize(src.width, src.height),
                    IntOffset((-half).toInt(), (-half).toInt()),
                    IntSize(px2.toInt(), px2.toInt()),
                    b,
                )
                // restore pairs with save so each flake's transform does not carry over to the
                // next.
                scope.drawContext.canvas.restore()
            }
            Unit
        }
    }
}
