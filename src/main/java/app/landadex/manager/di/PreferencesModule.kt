/*
 * Binds one PreferencesManager, built on the Android application context, for the whole app.
 */
package app.landadex.manager.di

import app.landadex.manager.domain.manager.PreferencesManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val preferencesModule = module {
    single { PreferencesManager(androidContext()) }
}
