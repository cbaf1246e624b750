package com.mivorio.dev648448.app666238;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable holder for a palette, so it can be written to and read from a stream.
 */
final class SerializablePalette implements Serializable {

    public SerializablePalette(final android.support.v7.d.b palette) {
        this.palette = palette;
    }

    // Known targets, keyed by their settings.
    private static final Map<String, android.support.v7.d.c> swatchNames;

    static {
        // Maps each target's settings string back to the target, since two targets with equal
        // settings share one key.
        swatchNames = new HashMap<>();
        swatchNames.put(swatchName(android.support.v7.d.c.b), android.support.v7.d.c.b);
        swatchNames.put(swatchName(android.support.v7.d.c.a), android.support.v7.d.c.a);
        swatchNames.put(swatchName(android.support.v7.d.c.c), android.support.v7.d.c.c);
        swatchNames.put(swatchName(android.support.v7.d.c.e), android.support.v7.d.c.e);
        swatchNames.put(swatchName(android.support.v7.d.c.f), android.support.v7.d.c.f);
        swatchNames.put(swatchName(android.support.v7.d.c.d), android.support.v7.d.c.d);
        swatchNames.put(swatchName(PaletteTargets.DOMINANT), PaletteTargets.DOMINANT);
        swatchNames.put(swatchName(PaletteTargets.LIGHT_VIBRANT), PaletteTargets.LIGHT_VIBRANT);
        swatchNames.put(swatchName(PaletteTargets.LIGHT_MUTED), PaletteTargets.LIGHT_MUTED);
        swatchNames.put(swatchName(PaletteTargets.VIBRANT), PaletteTargets.VIBRANT);
        swatchNames.put(swatchName(PaletteTargets.MUTED), PaletteTargets.MUTED);
        swatchNames.put(swatchName(PaletteTargets.DARK_VIBRANT), PaletteTargets.DARK_VIBRANT);
        swatchNames.put(swatchName(PaletteTargets.DARK_MUTED), PaletteTargets.DARK_MUTED);
        swatchNames.put(swatchName(PaletteTargets.DOMINANT_LEGACY), PaletteTargets.DOMINANT_LEGACY);
    }

    /**
     * The settings string is built from the target's fields in a fixed order that must stay the
     * same for keys to match.
     */
    private static String swatchName(final android.support.v7.d.c swatch) {
        final StringBuilder builder = new StringBuilder();
        builder.append(swatch.j);
        builder.append("_" + swatch.i[2]);
        builder.append("_" + swatch.i[1]);
        builder.append("_" + swatch.h[0]);
        builder.append("_" + swatch.h[1]);
        builder.append("_" + swatch.h[2]);
        builder.append("_" + swatch.i[0]);
        builder.append("_" + swatch.g[0]);
        builder.append("_" + swatch.g[1]);
        builder.append("_" + swatch.g[2]);
        return builder.toString();
    }

    /**
     * Non-final, so it can be set after construction.
     */
    android.support.v7.d.b palette;
}
