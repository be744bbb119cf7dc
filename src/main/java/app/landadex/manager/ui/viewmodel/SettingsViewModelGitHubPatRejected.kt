/*
 * True only for a non-blank pat equal to rejected; a null rejected never matches.
 */
package app.landadex.manager.ui.viewmodel

internal fun gitHubPatRejected(pat: String, rejected: String?) =
    pat.isNotBlank() && pat == rejected
