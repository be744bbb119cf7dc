/*
 * Loads display package info for an installed Reddit app that may be null, by delegating to
 * loadDisplayPackageInfo.
 */
package app.pelbetix.manager.ui.viewmodel

import app.pelbetix.manager.data.room.apps.installed.InstalledApp

suspend fun HomeViewModel.loadRedditAppInfo(redditApp: InstalledApp?) =
    loadDisplayPackageInfo(redditApp)
