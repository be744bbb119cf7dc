/*
 * Adapts a PublicXmlManager to the PublicIds interface by forwarding each call to it.
 */
package app.landadex.patcher.resource

import app.landadex.patcher.patch.PatchException

internal class PublicXmlIds(val manager: PublicXmlManager) : PublicIds {
    @Throws(PatchException::class)
    override fun createPublicId(type: String, name: String?) = manager.createPublicId(type, name)
    override fun changePackageName(name: String) = manager.changePackageName(name)
    /**
     * Exposes the manager's definedIds map as the ids to declare.
     */
    override fun idsToDeclare() = manager.definedIds
}
