/*
 * Builds the appearance settings card, where the user picks a light/dark mode and a color style
 * from rows of icon cards. ThemeSelector assembles the option lists and hands each, with the
 * current value and a callback, to the generic ThemeOptionRow, which draws one card per option.
 * The caller owns the selected values, and changes flow back only through onThemeChange and
 * onStyleChange.
 */
package app.landadex.manager.ui.screen.settings.appearance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.ModernIconOptionCard
import app.landadex.manager.ui.screen.shared.OptionGroup
import app.landadex.manager.ui.screen.shared.SectionCard
import app.landadex.manager.ui.theme.Theme
import app.landadex.manager.ui.theme.ThemeStyle
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Auto_awesome
import com.composables.icons.materialsymbols.rounded.Contrast
import com.composables.icons.materialsymbols.rounded.Dark_mode
import com.composables.icons.materialsymbols.rounded.Light_mode
import com.composables.icons.materialsymbols.rounded.Palette
import com.composables.icons.materialsymbols.rounded.Phone_android

@Composable
fun ThemeSelector(
    theme: Theme,
    onThemeChange: (Theme) -> Unit,
    style: ThemeStyle,
    dynamicColor: Boolean,
    onStyleChange: (ThemeStyle) -> Unit
) {
    // Labels are resolved with stringResource inside composition, so they follow the current
    // locale each time this recomposes.
    val themeOptions = listOf(
        ThemeOption(Theme.SYSTEM, MaterialSymbols.Rounded.Phone_android, stringResource(R.string.settings_appearance_system)),
        ThemeOption(Theme.LIGHT, MaterialSymbols.Rounded.Light_mode, stringResource(R.string.settings_appearance_light)),
        ThemeOption(Theme.DARK, MaterialSymbols.Rounded.Dark_mode, stringResource(R.string.settings_appearance_dark))
    )

    // List order sets card order: Landadex first, Material You between when present, Monochrome
    // last.
    val styleOptions = buildList {
        add(ThemeOption(ThemeStyle.LANDADEX, MaterialSymbols.Rounded.Palette, stringResource(R.string.settings_appearance_style_landadex)))
        // With dynamicColor false the row shows two cards, Landadex and Monochrome; a style of
        // MATERIAL_YOU then matches no card and nothing is highlighted.
        if (dynamicColor) {
            add(ThemeOption(ThemeStyle.MATERIAL_YOU, MaterialSymbols.Rounded.Auto_awesome, stringResource(R.string.settings_appearance_dynamic)))
        }
        add(ThemeOption(ThemeStyle.MONOCHROME, MaterialSymbols.Rounded.Contrast, stringResource(R.string.settings_appearance_monochrome)))
    }

    SectionCard {
        Column(
            modifier = Modifier.padding(Defaults.spaceLarge),
            verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium)
        ) {
            // The first row is typed to Theme and the second to ThemeStyle, so each callback only
            // ever receives a value of its own enum.
            ThemeOptionRow(
                label = stringResource(R.string.settings_appearance_theme_mode),
                options = themeOptions,
                selected = theme,
                onSelect = onThemeChange
            )

            ThemeOptionRow(
                label = stringResource(R.string.settings_appearance_color_style),
                options = styleOptions,
                selected = style,
                onSelect = onStyleChange
            )
        }
    }
}

/**
 * Generic over T so one layout serves both enums; the selected card is found by equality, not by
 * position in the list.
 */
@Composable
fun <T> ThemeOptionRow(
    label: String,
    options: List<ThemeOption<T>>,
    selected: T,
    onSelect: (T) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(Defaults.spaceSmall)) {
        Text(
            text = label,
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurface
        )
        // OptionGroup supplies the shape, interaction source and modifier for each option, and
        // they are passed unchanged to the card.
        OptionGroup(options = options) { option, shape, source, modifier ->
            ModernIconOptionCard(
                selected = option.value == selected,
                onClick = { onSelect(option.value) },
                icon = option.icon,
                label = option.label,
                modifier = modifier,
                animate = true,
                shape = shape,
                interactionSource = source
            )
        }
    }
}
