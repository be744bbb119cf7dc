package app.pelbetix.manager.ui.screen.shared;

/**
 * Shared size constants stored as plain floats. The class is abstract and holds no state.
 */
public abstract class LandadexDefaults {
   public static final float CardElevation = (float)2;
   public static final float SettingsCornerRadius = (float)14;
   public static final float SectionCornerRadius = (float)18;
   public static final float IconSize = (float)24;
   public static final float ContentPadding = (float)16;
   public static final float ItemSpacing = (float)12;
}
