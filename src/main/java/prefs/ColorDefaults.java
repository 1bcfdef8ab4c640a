package prefs;

/**
 * The floating bar's colours.
 */
public class ColorDefaults {
    public static class Palette {
        /**
         * Alpha FF makes it opaque. It is listed first in colors, so it is the picker's first
         * choice.
         */
        public static final int defaultColor = 0xFF607D8B;

        /** The colours that the colour picker offers. */
        public static final int[] colors = {
                defaultColor, 0xFF000000, 0xFFFFFFFF, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
                0xFF3F51B5, 0xFF2196F3, 0xFF009688, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800
        };
    }
}
