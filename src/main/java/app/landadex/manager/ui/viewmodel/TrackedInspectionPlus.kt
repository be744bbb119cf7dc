/*
 * Lambda that adds an accumulator and a value; Long overflow wraps around.
 */
package app.landadex.manager.ui.viewmodel

private val trackedInspectionPlus = { acc: Long, value: Long -> acc + value }
