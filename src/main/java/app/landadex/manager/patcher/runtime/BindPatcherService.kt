/*
 * Binds the worker service and suspends until the connection resumes the continuation stored on
 * it, which must be set before binding so callbacks can reach it.
 */
package app.landadex.manager.patcher.runtime

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.suspendCancellableCoroutine

/** Bind the worker service and suspend until the connection resumes the continuation. */
internal suspend fun bindPatcherService(
    connection: PatcherProcesses.PatcherConnection,
    context: Context,
) = suspendCancellableCoroutine { continuation ->
    connection.continuation = continuation
    // BIND_AUTO_CREATE starts the service if needed.
    val bound = context.bindService(
        Intent(context, PatcherService::class.java),
        connection,
        Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT,
    )
    // A false result means no connection callback will arrive.
    if (!bound) connection.fail("could not be bound")
}
