/*
 * Loads display package info for an installed music app that may be null, by delegating to
 * loadDisplayPackageInfo.
 */
package app.pelbetix.manager.ui.viewmodel

import app.pelbetix.manager.data.room.apps.installed.InstalledApp

suspend fun HomeViewModel.loadMusicAppInfo(youtubeMusicApp: InstalledApp?) =
    loadDisplayPackageInfo(youtubeMusicApp)
