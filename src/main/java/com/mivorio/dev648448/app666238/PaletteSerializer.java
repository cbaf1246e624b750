/*
 * Glide encoder that wraps the resource's palette in a SerializablePalette and writes it with Java
 * serialization. It is the write-side counterpart of PaletteDeserializer.
 */
package com.mivorio.dev648448.app666238;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class PaletteSerializer implements com.bumptech.glide.load.ResourceEncoder<android.support.v7.graphics.Palette> {

    private static boolean writePalette(final com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> palette, final OutputStream destination) {
        SerializablePalette serializablePalette = new SerializablePalette(palette.get());
        // Stays false when writing or flushing throws, so encode reports failure instead of
        // passing the exception on.
        boolean success = false;
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(destination);
            objectOutputStream.writeObject(serializablePalette);
            // The flush pushes buffered object data into the destination. The stream is left open
            // for its owner to close.
            objectOutputStream.flush();
            success = true;
        } catch (IOException e) {
        }
        return success;
    }

    @Override
    public final String getId() {
        return PaletteSerializer.class.getSimpleName();
    }

    @Override
    public final boolean encode(com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> source, OutputStream stream) {
        return writePalette(source, stream);
    }
}
