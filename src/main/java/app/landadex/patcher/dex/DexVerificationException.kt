/*
 * Declares an unchecked exception that carries only a message, so callers need not catch it.
 */
package app.landadex.patcher.dex

class DexVerificationException(message: String) : RuntimeException(message)
