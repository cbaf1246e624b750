package com.mivorio.dev648448.app666238;

import com.bumptech.glide.load.resource.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class PaletteDeserializer implements com.bumptech.glide.load.e<InputStream, android.support.v7.d.b> {

    private static com.bumptech.glide.load.b.l<android.support.v7.d.b> readPalette(InputStream source)
            throws IOException {
        try {
            // Any read or cast failure is wrapped in IOException, so callers see one failure type.
            ObjectInputStream objectInputStream = new ObjectInputStream(source);
            SerializablePalette serializablePalette =
                    (SerializablePalette) objectInputStream.readObject();
            return new c_2<android.support.v7.d.b>(serializablePalette.palette);
        } catch (Exception e) {
            throw new IOException("Cannot read palette", e);
        }
    }

    @Override
    public final com.bumptech.glide.load.b.l<android.support.v7.d.b> a(InputStream source, int i, int i2) throws IOException {
        return readPalette(source);
    }

    @Override
    public final String a() {
        return PaletteDeserializer.class.getSimpleName();
    }
}
