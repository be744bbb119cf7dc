/*
 * Edits the installer hidden components preference held by the manager. The component is flattened
 * to its string form, then added to or removed from the current value. The new value is written
 * back inside the editor context passed in.
 */
package app.pelbetix.manager.domain.manager

import android.content.ComponentName

import app.pelbetix.manager.domain.manager.base.EditorContext

// classId 0 adds the component to the hidden installer components, any other id removes it.
class PreferencesManagerLambda0(
    private val componentName: ComponentName,
    private val manager: PreferencesManager,
    private val classId: Int
) : (EditorContext) -> Unit {
    override fun invoke(prefs: EditorContext) {
        when (classId) {
            0 -> {
                val componentId = componentName.flattenToString()
                val hiddenComponentsPreference = manager.installerHiddenComponents
                // Reading and assigning value inside with(prefs) ties both to this editor context.
                // plus and minus build a new collection that replaces the old one rather than
                // changing it in place.
                with(prefs) {
                    val hiddenComponents = hiddenComponentsPreference.value
                    hiddenComponentsPreference.value = hiddenComponents.plus(componentId)
                }
            }
            else -> {
                val componentId = componentName.flattenToString()
                val hiddenComponentsPreference = manager.installerHiddenComponents
                with(prefs) {
                    val hiddenComponents = hiddenComponentsPreference.value
                    // Removing a component that is not in the collection leaves its contents
                    // unchanged.
                    hiddenComponentsPreference.value = hiddenComponents.minus(componentId)
                }
            }
        }
    }
}
