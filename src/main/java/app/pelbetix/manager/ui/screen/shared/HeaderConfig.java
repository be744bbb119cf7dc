package app.pelbetix.manager.ui.screen.shared;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Maps an upper density bound (dpi) to a drawable folder name and a pair of header dimensions.
 */
public abstract class HeaderConfig {
   /**
    * Keys iterate in insertion order, ascending. Integer.MAX_VALUE catches every density above
    * 480, so a 400 dpi density falls under the 480 entry.
    */
   public static final Map DENSITY_CONFIGS;

   static {
      DENSITY_CONFIGS = MapsKt.mapOf(TuplesKt.to(240, TuplesKt.to("drawable-hdpi", TuplesKt.to(194, 72))), TuplesKt.to(320, TuplesKt.to("drawable-xhdpi", TuplesKt.to(258, 96))), TuplesKt.to(480, TuplesKt.to("drawable-xxhdpi", TuplesKt.to(387, 144))), TuplesKt.to(Integer.MAX_VALUE, TuplesKt.to("drawable-xxxhdpi", TuplesKt.to(512, 192))));
   }
}
