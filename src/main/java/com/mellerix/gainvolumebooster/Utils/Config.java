/*
 * Holds the equalizer's fixed tab list as an enum. The order of the constants gives each tab's
 * position, and the field gives its label resource.
 */
package com.mellerix.gainvolumebooster.Utils;

import com.mellerix.gainvolumebooster.R;

public class Config {
    /**
     * The equalizer's built-in tabs in order: the custom curve, then the platform presets 0 to 9.
     * Saved presets follow them. A saved preset may not take one of these names.
     */
    public enum MODE_EQUALIZER {
        /**
         * Custom comes first so that position 0, the default of presetSelect, is the custom curve.
         */
        Custom(R.string.mode_custom),
        Normal(R.string.mode_normal),
        Classical(R.string.mode_classical),
        Dance(R.string.mode_dance),
        Flat(R.string.mode_flat),
        Folk(R.string.mode_folk),
        Heavy_Metal(R.string.mode_heavy_metal),
        Hip_Hop(R.string.mode_hip_hop),
        Jazz(R.string.mode_jazz),
        Pop(R.string.mode_pop),
        Rock(R.string.mode_rock);

        // String resource of the tab's label.
        public int name;

        MODE_EQUALIZER(int name) {
            this.name = name;
        }
    }
}
