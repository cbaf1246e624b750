package com.mivorio.dev648448.app666238;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteStreamEncoder implements com.bumptech.glide.load.f<android.support.v7.d.b> {
    private final com.bumptech.glide.load.f<android.support.v7.d.b> paletteEncoder;

    public PaletteStreamEncoder(com.bumptech.glide.load.f<android.support.v7.d.b> paletteEncoder) {
        this.paletteEncoder = paletteEncoder;
    }

    private boolean encodePalette(com.bumptech.glide.load.b.l<android.support.v7.d.b> data, OutputStream stream) {
        boolean success = false;
        try {
            // The zero byte lets the decoder tell cached palette data from image data.
            stream.write(0x0); // magic marker for palette
            success = paletteEncoder.a(data, stream);
        } catch (IOException e) {
        }
        return success;
    }

    @Override
    public final String a() {
        return PaletteStreamEncoder.class.getSimpleName();
    }

    @Override
    public final boolean a(com.bumptech.glide.load.b.l<android.support.v7.d.b> source, OutputStream stream) {
        return encodePalette(source, stream);
    }
}
