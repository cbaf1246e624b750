/*
 * Glide encoder that writes a single zero byte and then delegates to the wrapped encoder. This
 * produces the layout that PaletteStreamDecoder recognizes as a stored palette.
 */
package com.mivorio.dev648448.app666238;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteStreamEncoder implements com.bumptech.glide.load.ResourceEncoder<android.support.v7.graphics.Palette> {
    private final com.bumptech.glide.load.ResourceEncoder<android.support.v7.graphics.Palette> paletteEncoder;

    public PaletteStreamEncoder(com.bumptech.glide.load.ResourceEncoder<android.support.v7.graphics.Palette> paletteEncoder) {
        this.paletteEncoder = paletteEncoder;
    }

    private boolean encodePalette(com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> data, OutputStream stream) {
        boolean success = false;
        try {
            // The zero byte lets the decoder tell stored palettes apart from image data. If
            // writing it throws, the wrapped encoder is never called and false is returned.
            stream.write(0x0); // magic marker for palette
            success = paletteEncoder.encode(data, stream);
        } catch (IOException e) {
        }
        return success;
    }

    @Override
    public final String getId() {
        return PaletteStreamEncoder.class.getSimpleName();
    }

    @Override
    public final boolean encode(com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> source, OutputStream stream) {
        return encodePalette(source, stream);
    }
}
