package app.landadex.manager.di

import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.installer.SessionInstaller
import app.landadex.manager.domain.links.AppLinksManager
import app.landadex.manager.domain.manager.KeystoreManager
import app.landadex.manager.util.PM
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/** Installing, mounting, links and the signing key (managerModule binds these too). */
val installerModule = module {
    singleOf(::PM)
    singleOf(::KeystoreManager)
    singleOf(::RootInstaller)
    singleOf(::SessionInstaller)
    singleOf(::InstallerManager)
    singleOf(::AppLinksManager)
}
