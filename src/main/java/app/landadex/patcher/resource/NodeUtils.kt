/*
 * Gives DOM NodeList helpers for finding, iterating, filtering and mapping nodes; each walks items
 * from 0 until length in order and collects results into new lists.
 */
package app.landadex.patcher.resource

import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Throws NoSuchElementException when no node matches, so callers must expect a match.
 */
fun NodeList.first(predicate: (Node) -> Boolean): Node =
    (0..<length).firstOrNull { predicate(item(it)) }?.let(::item)
        ?: throw NoSuchElementException("Could not find element matching predicate")

fun NodeList.forEach(action: (Node) -> Unit) =
    (0..<length).forEach { action(item(it)) }

fun NodeList.filter(predicate: (Node) -> Boolean): List<Node> =
    mutableListOf<Node>().apply { this@filter.forEach { if (predicate(it)) add(it) } }

@OptIn(ExperimentalContracts::class)
fun <T> NodeList.map(action: (Node) -> T): List<T> {
    contract { callsInPlace(action) }
    return mutableListOf<T>().apply { this@map.forEach { add(action(it)) } }
}

@OptIn(ExperimentalContracts::class)
fun <T> NodeList.mapNotNull(action: (Node) -> T?): List<T> {
    contract { callsInPlace(action) }
    // Null results from action are dropped.
    return mutableListOf<T>().apply { this@mapNotNull.forEach { action(it)?.let(::add) } }
}

@OptIn(ExperimentalContracts::class)
fun NodeList.forEachElement(action: (Element) -> Unit) {
    contract { callsInPlace(action) }
    // Nodes that are not Element instances, such as text or comments, are skipped.
    forEach { if (it is Element) action(it) }
}
