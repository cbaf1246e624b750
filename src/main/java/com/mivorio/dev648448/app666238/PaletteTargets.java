package com.mivorio.dev648448.app666238;

import android.support.v7.graphics.Target;

/**
 * The targets the palette decoder asks for. The six colour targets take the settings of the
 * standard ones without being exclusive, so each finds its best swatch whatever the others took;
 * the dominant ones score by population alone.
 */
final class PaletteTargets {
    static final Target DOMINANT = new Target.Builder()
            .setMinimumSaturation(0f).setTargetSaturation(0.5f).setMaximumSaturation(1f)
            .setMinimumLightness(0f).setTargetLightness(0.5f).setMaximumLightness(1f)
            .setSaturationWeight(0f).setLightnessWeight(0f).setPopulationWeight(1f)
            .setExclusive(false).build();
    static final Target DOMINANT_LEGACY = new Target.Builder(DOMINANT).setExclusive(true).build();
    static final Target LIGHT_VIBRANT = new Target.Builder(Target.LIGHT_VIBRANT).setExclusive(false).build();
    static final Target LIGHT_MUTED = new Target.Builder(Target.LIGHT_MUTED).setExclusive(false).build();
    static final Target VIBRANT = new Target.Builder(Target.VIBRANT).setExclusive(false).build();
    static final Target MUTED = new Target.Builder(Target.MUTED).setExclusive(false).build();
    static final Target DARK_VIBRANT = new Target.Builder(Target.DARK_VIBRANT).setExclusive(false).build();
    static final Target DARK_MUTED = new Target.Builder(Target.DARK_MUTED).setExclusive(false).build();

    private PaletteTargets() {
    }
}
