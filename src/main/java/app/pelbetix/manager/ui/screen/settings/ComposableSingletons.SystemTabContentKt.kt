/*
 * Holds nine composable lambda singletons for the system tab, each emitting one icon vector read
 * from a static field on another object. No vector is built here, so each lambda runs the Compose
 * skip check and then calls SQLite.LandadexIcon__UE9MAk with the composer and fixed trailing
 * arguments. lambda_3, lambda_5 and lambda_6 all read Trace.upload, so they emit the same vector
 * while remaining separate instances with distinct keys.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.datastore.preferences.protobuf.Utf8
import androidx.sqlite.SQLite
import androidx.tracing.Trace
import brut.util.BrutIO
import coil.size.Dimension

/**
 * Every field has the same skip-or-emit body; only the vector passed to SQLite.LandadexIcon__UE9MAk
 * differs.
 */
object `ComposableSingletons$SystemTabContentKt` {
    @JvmField
    val lambda_1 = ComposableLambdaImpl(-363629484, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            // With changed = 6 and a skipping composer, 6 and 3 = 2, so this branch ends the group
            // and the previously emitted icon stays. changed = 0 or 1 always reaches the icon
            // call.
            impl.skipToGroupEnd()
        } else {
            // The field is read on every run that is not skipped, so whatever Dimension.memory
            // holds at that moment is what gets passed.
            SQLite.LandadexIcon__UE9MAk(Dimension.memory, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)

    @JvmField
    val lambda_2 = ComposableLambdaImpl(1810111272, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            SQLite.LandadexIcon__UE9MAk(SQLite.key, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)

    @JvmField
    val lambda_3 = ComposableLambdaImpl(-1423697825, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            SQLite.LandadexIcon__UE9MAk(Trace.upload, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)

    @JvmField
    val lambda_4 = ComposableLambdaImpl(-1304322031, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            SQLite.LandadexIcon__UE9MAk(SQLite.download, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)

    @JvmField
    val lambda_5 = ComposableLambdaImpl(561458056, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            SQLite.LandadexIcon__UE9MAk(Trace.upload, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)

    @JvmField
    val lambda_6 = ComposableLambdaImpl(-448026735, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            SQLite.LandadexIcon__UE9MAk(Trace.upload, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)

    @JvmField
    val lambda_7 = ComposableLambdaImpl(-127027346, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            // folderOpen here and apps in lambda_8 are both read from the nested
            // Utf8.SafeProcessor holder.
            SQLite.LandadexIcon__UE9MAk(Utf8.SafeProcessor.folderOpen, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)

    @JvmField
    val lambda_8 = ComposableLambdaImpl(1678735013, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            SQLite.LandadexIcon__UE9MAk(Utf8.SafeProcessor.apps, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)

    @JvmField
    val lambda_9 = ComposableLambdaImpl(409118822, { impl: ComposerImpl, changed: Int ->
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            // BrutIO.tune is read directly on each run, and nothing in this object assigns it.
            SQLite.LandadexIcon__UE9MAk(BrutIO.tune, null, 0.0F, 0L, impl, 0, 30)
        }
    }, false)
}
