package app.landadex.testdata

import app.landadex.patcher.InstructionLocation
import app.landadex.patcher.StringFilter
import app.landadex.patcher.patch.Package
import app.landadex.patcher.patch.bytecodePatch
import app.landadex.patcher.patch.option
import app.landadex.patcher.util.replaceConstStrings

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

/** A patch whose code throws, as a broken patch would. */
val brokenPatch = bytecodePatch(name = "Broken patch") {
    compatibleWith(Package(SampleData.PACKAGE_NAME))
    execute { throw IllegalStateException("This patch always fails") }
}
