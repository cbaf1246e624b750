/*
 * Makes a support-library palette serializable by writing it out by hand. Its swatches are written
 * as color and population pairs, followed by a text key for each target built from that target's
 * settings. On read, the keys are looked up in a static table of the standard targets and the
 * PaletteTargets targets. Keys are compared by settings rather than identity, so any target with
 * matching settings resolves to its table entry.
 */
package com.mivorio.dev648448.app666238;

import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable holder for a palette, so it can be written to and read from a stream.
 */
final class SerializablePalette implements Serializable {

    public SerializablePalette(final android.support.v7.graphics.Palette palette) {
        this.palette = palette;
    }

    // Known targets, keyed by their settings.
    private static final Map<String, android.support.v7.graphics.Target> swatchNames;

    static {
        // Keyed by settings string. If two targets have identical settings, the later put wins and
        // only that target is restored.
        swatchNames = new HashMap<>();
        swatchNames.put(swatchName(android.support.v7.graphics.Target.VIBRANT), android.support.v7.graphics.Target.VIBRANT);
        swatchNames.put(swatchName(android.support.v7.graphics.Target.LIGHT_VIBRANT), android.support.v7.graphics.Target.LIGHT_VIBRANT);
        swatchNames.put(swatchName(android.support.v7.graphics.Target.DARK_VIBRANT), android.support.v7.graphics.Target.DARK_VIBRANT);
        swatchNames.put(swatchName(android.support.v7.graphics.Target.MUTED), android.support.v7.graphics.Target.MUTED);
        swatchNames.put(swatchName(android.support.v7.graphics.Target.DARK_MUTED), android.support.v7.graphics.Target.DARK_MUTED);
        swatchNames.put(swatchName(android.support.v7.graphics.Target.LIGHT_MUTED), android.support.v7.graphics.Target.LIGHT_MUTED);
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
     * Joins the exclusive flag and the nine weights and lightness and saturation bounds with
     * underscores, in a fixed order. Writing and reading share this method, so changing the order
     * or the fields makes stored keys stop matching.
     */
    private static String swatchName(final android.support.v7.graphics.Target target) {
        final StringBuilder builder = new StringBuilder();
        builder.append(target.isExclusive());
        builder.append("_" + target.getPopulationWeight());
        builder.append("_" + target.getLightnessWeight());
        builder.append("_" + target.getMinimumLightness());
        builder.append("_" + target.getTargetLightness());
        builder.append("_" + target.getMaximumLightness());
        builder.append("_" + target.getSaturationWeight());
        builder.append("_" + target.getMinimumSaturation());
        builder.append("_" + target.getTargetSaturation());
        builder.append("_" + target.getMaximumSaturation());
        return builder.toString();
    }

    /**
     * Set from the constructor before writing and replaced by readObject on reading; the custom
     * methods below write its contents instead of the object itself.
     */
    Palette palette;

    /** Writes the swatches (rgb, population), then the key of each target of the palette. */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        final List<Palette.Swatch> swatches = palette.getSwatches();
        // The count comes first so readObject knows how many pairs follow. A list of n swatches
        // writes 4 + 8n bytes of ints.
        out.writeInt(swatches.size());
        for (Palette.Swatch swatch : swatches) {
            out.writeInt(swatch.getRgb());
            out.writeInt(swatch.getPopulation());
        }
        final List<Target> targets = palette.getTargets();
        // Targets follow with their own count, each written as its settings key.
        out.writeInt(targets.size());
        for (Target target : targets) {
            out.writeUTF(swatchName(target));
        }
    }

    /**
     * Rebuilds the palette from the swatches with the known targets in their written order, so
     * each target scores the same swatches again and gets the swatch it had.
     */
    private void readObject(final ObjectInputStream in) throws IOException {
        final List<Palette.Swatch> swatches = new ArrayList<>();
        // Reads each pair as rgb and then population, the same order used when writing, which
        // matches the Swatch constructor arguments. A count of 0 or less reads nothing.
        for (int count = in.readInt(); count > 0; count--) {
            swatches.add(new Palette.Swatch(in.readInt(), in.readInt()));
        }
        // Building from a swatch list skips image quantization, so generate only scores the stored
        // swatches against the targets.
        final Palette.Builder builder = new Palette.Builder(swatches);
        for (int count = in.readInt(); count > 0; count--) {
            // Keys with no match in the table are skipped, so a palette written with other targets
            // comes back with fewer of them.
            final Target target = swatchNames.get(in.readUTF());
            if (target != null) {
                builder.addTarget(target);
            }
        }
        palette = builder.generate();
    }
}
