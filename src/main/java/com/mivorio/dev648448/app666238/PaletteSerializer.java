package com.mivorio.dev648448.app666238;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class PaletteSerializer implements com.bumptech.glide.load.f<android.support.v7.d.b> {

    private static boolean writePalette(final com.bumptech.glide.load.b.l<android.support.v7.d.b> palette, final OutputStream destination) {
        SerializablePalette serializablePalette = new SerializablePalette(palette.a());
        boolean success = false;
        try {
            // The stream is flushed but not closed; the caller owns the destination.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(destination);
            objectOutputStream.writeObject(serializablePalette);
            objectOutputStream.flush();
            success = true;
        } catch (IOException e) {
        }
        return success;
    }

    @Override
    public final String a() {
        return PaletteSerializer.class.getSimpleName();
    }

    @Override
    public final boolean a(com.bumptech.glide.load.b.l<android.support.v7.d.b> source, OutputStream stream) {
        return writePalette(source, stream);
    }
}
