package app.landadex.manager.util

/** A short message for showing an error to the user: its message, or its type's name. */
fun Throwable.simpleMessage(): String = message?.takeIf { it.isNotBlank() } ?: javaClass.simpleName
