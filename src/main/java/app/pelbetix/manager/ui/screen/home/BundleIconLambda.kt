/*
 * Supplies one composable body for three call sites, chosen by a stored index: a bundle icon, a
 * labelled switch, or a confirm/cancel button row. The constructor slots hold different types in
 * each branch, and each branch casts them back, so a caller must fill the slots in the shape its
 * index expects. Every branch first checks whether it may skip recomposition. It then wraps each
 * conditional piece in a replace group so the composer can match remembered values between passes.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.SwitchKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.tracing.Trace
import app.landadex.manager.R
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.util.UtilKt
import brut.util.AaptManager
import coil.util._Bitmaps
import io.ktor.util.TextKt

/**
 * Shared body for several composable lambdas; [index] selects which one runs:
 * 0 draws the bundle icon, 1 draws a switch, any other value draws the dialog buttons.
 */
class BundleIconLambda(
    private val bundle: Any?,
    private val modifier: Any?,
    private val githubAvatarUrl: Any?,
    private val enabled: Boolean,
    private val index: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Builds the switch variant. The change callback goes into the bundle slot, the description
     * into the modifier slot and the label into the avatar slot, which is the order branch 1 casts
     * them back in.
     */
    constructor(
        label: String,
        description: String,
        enabled: Boolean,
        onChange: (Boolean) -> Unit,
    ) : this(
        onChange,
        description,
        label,
        enabled,
        1,
    )

    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        when (index) {
            0 -> {
                val impl = p1 as ComposerImpl
                // When the low two bits of the changed flags equal 2 and the composer is skipping,
                // the body is skipped and the previous output stays in place.
                if ((p2 and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else if ((bundle as PatchBundleSource).uid == 0) {
                    impl.startReplaceGroup(-1642585921)
                    val painter = Trace.painterResource(R.drawable.ic_launcher_foreground, 6, impl)
                    val fit = ContentScale.Companion.Fit
                    impl.startReplaceGroup(1748137664)
                    // The alpha block is remembered once in this slot, so the graphics layer gets
                    // the same lambda instance on every recomposition. It reads no inputs, so only
                    // the Empty sentinel causes it to be created.
                    var remembered = impl.rememberedValue()
                    if (remembered === Composer.Companion.Empty) {
                        remembered = { layer: GraphicsLayerScope -> layer.alpha = 0.9f }
                        impl.updateRememberedValue(remembered)
                    }
                    val layerBlock = remembered as (GraphicsLayerScope) -> Unit
                    impl.end(false)
                    ImageKt.Image(
                        painter,
                        ColorKt.graphicsLayer(modifier as Modifier, layerBlock),
                        null,
                        fit,
                        0.0f,
                        null,
                        impl,
                        24632,
                        104,
                    )
                    // This closes the uid-0 replace group. Every startReplaceGroup here is paired
                    // with an end(false) on the same path; otherwise group matching breaks on the
                    // next pass.
                    impl.end(false)
                } else {
                    // A non-null avatar URL is drawn filling its bounds. A null URL falls through
                    // to the source icon with 10 units of padding.
                    val url = githubAvatarUrl as String?
                    if (url != null) {
                        impl.startReplaceGroup(-1642123215)
                        _Bitmaps.RemoteAvatar(url, SizeKt.FillWholeMaxSize, impl, 48)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(-1641934735)
                        val sourceIcon = AaptManager.getSource()
                        val tint: Long
                        // The tint follows enabled: onPrimaryContainer when true and
                        // onSurfaceVariant when false. Each theme read sits in its own group
                        // because the two reads are separate call sites.
                        if (enabled) {
                            impl.startReplaceGroup(1748156259)
                            tint = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onPrimaryContainer
                            impl.end(false)
                        } else {
                            impl.startReplaceGroup(1748159265)
                            tint = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                            impl.end(false)
                        }
                        IconKt.Icon_ww6aTOc(
                            sourceIcon,
                            null,
                            SpacerKt.padding_3ABfNKs(Modifier.Companion, 10f),
                            tint,
                            impl,
                            432,
                            0,
                        )
                        impl.end(false)
                    }
                }
            }

            1 -> {
                val impl = p1 as ComposerImpl
                if ((p2 and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val companion = Modifier.Companion
                    impl.startReplaceGroup(947842941)
                    // The semantics lambda is rebuilt when the checked flag, the label or the
                    // description changes. The lambda itself reads only the label, which it sets
                    // as the switch's content description.
                    val checked = enabled
                    val checkedChanged = impl.changed(checked)
                    val label = githubAvatarUrl as String
                    val labelChanged = checkedChanged or impl.changed(label)
                    val description = modifier as String
                    val invalid = labelChanged or impl.changed(description)
                    var remembered = impl.rememberedValue()
                    if (invalid || remembered === Composer.Companion.Empty) {
                        remembered = { receiver: SemanticsPropertyReceiver ->
                            receiver.contentDescription = label
                        }
                        impl.updateRememberedValue(remembered)
                    }
                    val properties = remembered as (SemanticsPropertyReceiver) -> Unit
                    impl.end(false)
                    val semanticsModifier = SemanticsModifierKt.semantics(companion, false, properties)
                    // The switch's checked state is the enabled flag, and each toggle goes to the
                    // callback taken from the bundle slot.
                    SwitchKt.Switch(
                        enabled,
                        bundle as (Boolean) -> Unit,
                        semanticsModifier,
                        false,
                        null,
                        impl,
                        0,
                        120,
                    )
                }
            }

            else -> {
                val impl = p1 as ComposerImpl
                if ((p2 and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // The button labels come from the app's confirm string and the platform cancel
                    // string.
                    val confirmText = TextKt.stringResource(R.string.confirm, impl)
                    val cancelText = TextKt.stringResource(android.R.string.cancel, impl)
                    impl.startReplaceGroup(-1686761930)
                    // The confirm action is cached and rebuilt when the callback or the state
                    // holder changes. SourceManagementSheetLambda8 with index 1 passes the state's
                    // current value, cast to Token, to the callback.
                    val onConfirm = bundle as (Any?) -> Unit
                    val confirmChanged = impl.changed(onConfirm)
                    val state = modifier as MutableState<Any?>
                    val invalid = confirmChanged or impl.changed(state)
                    var remembered = impl.rememberedValue()
                    if (invalid || remembered === Composer.Companion.Empty) {
                        remembered = SourceManagementSheetLambda8(onConfirm, state, 1)
                        impl.updateRememberedValue(remembered)
                    }
                    val onPrimaryClick = remembered as () -> Unit
                    impl.end(false)
                    // The confirm action drives the primary button, the avatar slot supplies the
                    // cancel action, and enabled is passed through to the row.
                    UtilKt.LandadexDialogButtonRow(
                        confirmText,
                        onPrimaryClick,
                        null,
                        cancelText,
                        githubAvatarUrl as () -> Unit,
                        null,
                        null,
                        false,
                        enabled,
                        null,
                        impl,
                        0,
                        740,
                    )
                }
            }
        }
    }
}
