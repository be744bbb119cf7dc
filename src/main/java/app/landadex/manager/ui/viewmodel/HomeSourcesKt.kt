
/*
 * One public time limit of ten minutes, kept as a Duration.
 */
package app.landadex.manager.ui.viewmodel

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

val NEW_SOURCE_LOAD_TIMEOUT: Duration = 10.minutes
