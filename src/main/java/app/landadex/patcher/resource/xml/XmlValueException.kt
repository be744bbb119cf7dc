package app.landadex.patcher.resource.xml

import app.landadex.patcher.patch.PatchException

/**
 * A value a patch set in a resource XML file that can't be encoded.
 */
class XmlValueException(message: String, cause: Throwable? = null) : PatchException(message, cause)
