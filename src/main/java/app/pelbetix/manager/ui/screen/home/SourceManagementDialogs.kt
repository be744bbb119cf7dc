package app.pelbetix.manager.ui.screen.home
