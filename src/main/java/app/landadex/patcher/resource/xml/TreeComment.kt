package app.landadex.patcher.resource.xml

/** An XML comment attached to an element. */
class TreeComment(val text: String)
