package com.mivorio.dev648448.app666238;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.c_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class PaletteStreamDecoder implements com.bumptech.glide.load.e<InputStream, android.support.v7.d.b> {
    private final com.bumptech.glide.load.e<InputStream, android.support.v7.d.b> paletteDecoder;
    private final com.bumptech.glide.load.e<InputStream, Bitmap> bitmapDecoder;

    public PaletteStreamDecoder(com.bumptech.glide.load.e<InputStream, android.support.v7.d.b> paletteDecoder,
                                com.bumptech.glide.load.e<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    private com.bumptech.glide.load.b.l<android.support.v7.d.b> decodeFromStream(InputStream stream, int width, int height) throws IOException {
        // We need to be able to peek at the magic number to determine which decoder to use, so
        // this requires that the stream be mark-able.
        if (!stream.markSupported()) {
            stream = new BufferedInputStream(stream);
        }

        if (!stream.markSupported()) {
            throw new IllegalArgumentException("Cannot peek");
        }
        // One byte of read-ahead is enough for the marker check.
        stream.mark(1);
        // A first byte of 0 marks palette data written by the matching encoder; anything else is
        // treated as an image.
        boolean isPng = stream.read() != 0; // check magic number
        // Image data must start from its first byte, so the peeked byte is put back.
        stream.reset(); // Go back to begin so the decoders can read
        com.bumptech.glide.load.b.l<android.support.v7.d.b> result;
        if (isPng) {
            com.bumptech.glide.load.b.l<Bitmap> source = bitmapDecoder.a(stream, width, height);
            try {
                android.support.v7.d.b palette =
                        new android.support.v7.d.b.a(source.a())
                                .a()
                                .a(PaletteTargets.DOMINANT)
                                .a(PaletteTargets.LIGHT_VIBRANT)
                                .a(PaletteTargets.LIGHT_MUTED)
                                .a(PaletteTargets.VIBRANT)
                                .a(PaletteTargets.MUTED)
                                .a(PaletteTargets.DARK_VIBRANT)
                                .a(PaletteTargets.DARK_MUTED)
                                .a(PaletteTargets.DOMINANT_LEGACY)
                                .b();
                // Nothing found: build again with the builder's list cleared
                if (Collections.unmodifiableList(palette.a).isEmpty()) {
                    android.support.v7.d.b.a builder =
                            new android.support.v7.d.b.a(source.a())
                                    .a()
                                    .a(PaletteTargets.DOMINANT)
                                    .a(PaletteTargets.LIGHT_VIBRANT)
                                    .a(PaletteTargets.LIGHT_MUTED)
                                    .a(PaletteTargets.VIBRANT)
                                    .a(PaletteTargets.MUTED)
                                    .a(PaletteTargets.DARK_VIBRANT)
                                    .a(PaletteTargets.DARK_MUTED)
                                    .a(PaletteTargets.DOMINANT_LEGACY);
                    // Clears the builder's list before building again, so the second attempt
                    // differs from the first.
                    builder.a.clear();
                    palette = builder.b();
                }
                result = new c_2<android.support.v7.d.b>(palette);
            } finally {
                // The source bitmap is released even when palette generation throws.
                source.c();
            }
        } else {
            // Reads past the zero marker so the palette decoder starts at its own data.
            int paletteFile = stream.read();
            if (paletteFile != 0) {
                throw new IOException("Cannot read palette magic.");
            }
            result = paletteDecoder.a(stream, width, height);
        }
        return result;
    }

    @Override
    public final com.bumptech.glide.load.b.l<android.support.v7.d.b> a(InputStream source, int i, int i2) throws IOException {
        return decodeFromStream(source,i,i2);
    }

    @Override
    public final String a() {
        return PaletteStreamDecoder.class.getSimpleName();
    }
}
