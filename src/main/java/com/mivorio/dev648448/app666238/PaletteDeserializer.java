/*
 * Glide decoder that reads a Java-serialized SerializablePalette from a stream and returns its
 * palette as a resource. The width and height arguments are ignored, and the id is the class's
 * simple name.
 */
package com.mivorio.dev648448.app666238;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class PaletteDeserializer implements com.bumptech.glide.load.ResourceDecoder<InputStream, android.support.v7.graphics.Palette> {

    private static com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> readPalette(InputStream source)
            throws IOException {
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(source);
            SerializablePalette serializablePalette =
                    (SerializablePalette) objectInputStream.readObject();
            return new SimpleResource<android.support.v7.graphics.Palette>(serializablePalette.palette);
        } catch (Exception e) {
            throw new IOException("Cannot read palette", e);
        }
    }

    @Override
    public final com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> decode(InputStream source, int width, int height) throws IOException {
        return readPalette(source);
    }

    @Override
    public final String getId() {
        return PaletteDeserializer.class.getSimpleName();
    }
}
