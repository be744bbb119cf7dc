package app.landadex.testdata

import app.landadex.patcher.InstructionLocation
import app.landadex.patcher.StringFilter
import app.landadex.patcher.patch.Package
import app.landadex.patcher.patch.bytecodePatch
import app.landadex.patcher.patch.option
import app.landadex.patcher.patch.resourcePatch
import app.landadex.patcher.util.addPatchInterface
import app.landadex.patcher.util.replaceConstStrings
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableMethodReference

/*
 * The patches of the sample bundle that SampleData.bundle packs: compiled with the tests, then
 * put into the bundle's jar.
 */

/** Replaces the greeting of the sample app with the value of its `greeting` option. */
val changeGreetingPatch = bytecodePatch(
    name = "Change greeting",
    description = "Replaces the greeting the sample app shows.",
) {
    compatibleWith(Package(SampleData.PACKAGE_NAME))
    val greeting = option(option<String>("greeting", default = "Patched greeting", title = "Greeting"))

    execute {
        val replaced = classes.replaceConstStrings(
            listOf(StringFilter({ SampleData.GREETING }, null, InstructionLocation.MatchAfterAnywhere) to greeting.value!!),
        )
        check(replaced == 1) { "Expected one greeting, replaced $replaced" }
    }
}

/** A patch whose code throws, as a broken patch would; off unless chosen. */
val brokenPatch = bytecodePatch(name = "Broken patch", use = false) {
    compatibleWith(Package(SampleData.PACKAGE_NAME))
    execute { throw IllegalStateException("This patch always fails") }
}

/** Renames the sample app through its strings and sets its version name in the manifest. */
val renameAppPatch = resourcePatch(name = "Rename app") {
    compatibleWith(Package(SampleData.PACKAGE_NAME))
    val appName = option(option<String>("name", default = "Renamed app", title = "Name"))

    execute {
        document("res/values/strings.xml").use { strings ->
            strings.resourceOrNull("app_name")!!.text = appName.value!!
        }
        document("AndroidManifest.xml").use { manifest ->
            manifest.root.setAttribute("android:versionName", "1.0-renamed")
        }
    }
}

/** Makes the greeting class implement the sample's `Named` interface, naming it by its greeting. */
val nameGreetingPatch = bytecodePatch(name = "Name greeting") {
    compatibleWith(Package(SampleData.PACKAGE_NAME))

    execute {
        val greeting = classes.classes.single { it.classDef.type == SampleData.GREETING_CLASS }.mutableClass
        greeting.addPatchInterface(
            "app.sample.Named",
            "name",
            ImmutableMethodReference(SampleData.GREETING_CLASS, "text", emptyList(), "Ljava/lang/String;"),
        )
    }
}

/** The sample bundle's patch for a second app, so the bundle offers patches for two apps. */
val secondAppPatch = bytecodePatch(name = "Second app patch") {
    compatibleWith(Package(SampleData.SECOND_PACKAGE_NAME))
    execute { }
}
