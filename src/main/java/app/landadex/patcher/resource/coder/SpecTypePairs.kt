package app.landadex.patcher.resource.coder

import com.reandroid.arsc.container.SpecTypePair
import com.reandroid.arsc.value.ResConfig

/**
 * The configurations of the type, one for each distinct set of qualifiers.
 */
internal fun SpecTypePair.uniqueConfigs(): List<ResConfig> = listResConfig().distinctBy { it.qualifiers }
