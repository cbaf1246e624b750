/*
 * Glide decoder that turns either raw image bytes or a stored palette into a palette resource. It
 * peeks at the first byte of the stream. A zero marks a palette written by PaletteStreamEncoder;
 * that marker is skipped and the rest goes to the wrapped palette decoder. Any other first byte is
 * treated as an image: the wrapped bitmap decoder turns it into a bitmap, and a palette is
 * generated from that bitmap with the PaletteTargets set. The stream is made markable before the
 * peek so it can be rewound.
 */
package com.mivorio.dev648448.app666238;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaletteStreamDecoder implements com.bumptech.glide.load.ResourceDecoder<InputStream, android.support.v7.graphics.Palette> {
    /**
     * Decodes the serialized palette that follows the zero marker.
     */
    private final com.bumptech.glide.load.ResourceDecoder<InputStream, android.support.v7.graphics.Palette> paletteDecoder;
    /**
     * Decodes image bytes into a bitmap that is used only to generate the palette and is recycled
     * afterwards.
     */
    private final com.bumptech.glide.load.ResourceDecoder<InputStream, Bitmap> bitmapDecoder;

    public PaletteStreamDecoder(com.bumptech.glide.load.ResourceDecoder<InputStream, android.support.v7.graphics.Palette> paletteDecoder,
                                com.bumptech.glide.load.ResourceDecoder<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    private com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> decodeFromStream(InputStream stream, int width, int height) throws IOException {
        // We need to be able to peek at the magic number to determine which decoder to use, so
        // this requires that the stream be mark-able.
        if (!stream.markSupported()) {
            // BufferedInputStream supports mark and reset, which the one-byte peek needs.
            stream = new BufferedInputStream(stream);
        }

        if (!stream.markSupported()) {
            throw new IllegalArgumentException("Cannot peek");
        }
        // A read limit of 1 is enough because only one byte is read before the reset.
        stream.mark(1);
        // Only a first byte of 0 selects the palette path. An empty stream reads -1, which is
        // non-zero, so it takes the image path.
        boolean isImage = stream.read() != 0; // check magic number
        stream.reset(); // Go back to begin so the decoders can read
        com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> result;
        // Image path: the palette is generated fresh from the decoded bitmap and is not read from
        // stored data.
        if (isImage) {
            com.bumptech.glide.load.engine.Resource<Bitmap> source = bitmapDecoder.decode(stream, width, height);
            try {
                android.support.v7.graphics.Palette palette =
                        new android.support.v7.graphics.Palette.Builder(source.get())
                                .clearTargets()
                                .addTarget(PaletteTargets.DOMINANT)
                                .addTarget(PaletteTargets.LIGHT_VIBRANT)
                                .addTarget(PaletteTargets.LIGHT_MUTED)
                                .addTarget(PaletteTargets.VIBRANT)
                                .addTarget(PaletteTargets.MUTED)
                                .addTarget(PaletteTargets.DARK_VIBRANT)
                                .addTarget(PaletteTargets.DARK_MUTED)
                                .addTarget(PaletteTargets.DOMINANT_LEGACY)
                                .generate();
                // Nothing found: build again with the builder's list cleared
                if (palette.getSwatches().isEmpty()) {
                    // Second attempt on the same bitmap with the same targets. The builder's
                    // default filters are removed, so colors those filters rejected can still form
                    // swatches.
                    android.support.v7.graphics.Palette.Builder builder =
                            new android.support.v7.graphics.Palette.Builder(source.get())
                                    .clearTargets()
                                    .addTarget(PaletteTargets.DOMINANT)
                                    .addTarget(PaletteTargets.LIGHT_VIBRANT)
                                    .addTarget(PaletteTargets.LIGHT_MUTED)
                                    .addTarget(PaletteTargets.VIBRANT)
                                    .addTarget(PaletteTargets.MUTED)
                                    .addTarget(PaletteTargets.DARK_VIBRANT)
                                    .addTarget(PaletteTargets.DARK_MUTED)
                                    .addTarget(PaletteTargets.DOMINANT_LEGACY);
                    builder.clearFilters();
                    palette = builder.generate();
                }
                result = new SimpleResource<android.support.v7.graphics.Palette>(palette);
            } finally {
                // Releasing the bitmap resource in finally frees it even when palette generation
                // throws.
                source.recycle();
            }
        } else {
            // Consumes the zero marker after the reset, so the palette decoder starts at the
            // serialized data.
            int marker = stream.read();
            if (marker != 0) {
                throw new IOException("Cannot read palette magic.");
            }
            result = paletteDecoder.decode(stream, width, height);
        }
        return result;
    }

    @Override
    public final com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> decode(InputStream source, int width, int height) throws IOException {
        return decodeFromStream(source,width,height);
    }

    @Override
    public final String getId() {
        return PaletteStreamDecoder.class.getSimpleName();
    }
}
