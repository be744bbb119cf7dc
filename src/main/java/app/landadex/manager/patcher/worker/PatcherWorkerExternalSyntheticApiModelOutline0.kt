/*
 * Declares an empty abstract class with no members, constructors or behaviour.
 */
package app.landadex.manager.patcher.worker

abstract class PatcherWorkerExternalSyntheticApiModelOutline0
