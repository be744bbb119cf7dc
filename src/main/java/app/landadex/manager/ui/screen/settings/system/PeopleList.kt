package app.landadex.manager.ui.screen.settings.system

/** The two lists of people the about dialog shows. */
enum class PeopleList { CONTRIBUTORS, SUPPORTERS }
