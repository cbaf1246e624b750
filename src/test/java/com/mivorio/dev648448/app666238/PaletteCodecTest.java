/*
 * Tests the palette codec. PaletteStreamDecoder pairs PaletteDeserializer with Glide's
 * StreamBitmapDecoder and accepts either encoded image bytes or bytes written by
 * PaletteStreamEncoder and PaletteSerializer, yielding a Palette either way. Images are drawn with
 * java.awt and written by ImageIO, so no image files are needed. Round-trip tests compare the
 * swatch list and the swatch chosen for every target before and after encoding. The last test
 * reads Glide's private decode format by reflection to show the app's Glide module was applied.
 */
package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PaletteCodecTest {
    /**
     * Robolectric's application serves both as the StreamBitmapDecoder context and as the key for
     * Glide.get.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A fresh decoder per call, so no decode shares state with another.
     */
    private PaletteStreamDecoder decoder() {
        return new PaletteStreamDecoder(new PaletteDeserializer(), new StreamBitmapDecoder(context));
    }

    /** An image of two colours side by side, as the given format's bytes. */
    private static byte[] image(String format, Color left, Color right) throws IOException {
        // 64×64 with no alpha channel: columns 0–31 take the left colour and columns 32–63 the
        // right.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(left);
        graphics.fillRect(0, 0, 32, 64);
        graphics.setColor(right);
        graphics.fillRect(32, 0, 32, 64);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO picks its writer by format name ("png" or "jpg"). When no writer matches it
        // writes nothing and returns false, which would leave the array empty.
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    @Test
    public void decodesAnImageIntoAPaletteOverTheAppsTargets() throws Exception {
        // The 64, 64 size arguments match the drawn image.
        Palette palette = decoder().decode(new ByteArrayInputStream(
                image("png", new Color(0xE53935), new Color(0x1E88E5))), 64, 64).get();
        assertFalse(palette.getSwatches().isEmpty());
        assertEquals(8, palette.getTargets().size());
        // The app's DOMINANT target must be among those the palette resolved.
        assertNotNull(palette.getSwatchForTarget(PaletteTargets.DOMINANT));

        // The same two colours through lossy JPEG must still yield swatches.
        Palette jpeg = decoder().decode(new ByteArrayInputStream(
                image("jpg", new Color(0xE53935), new Color(0x1E88E5))), 64, 64).get();
        assertFalse(jpeg.getSwatches().isEmpty());
    }

    @Test
    public void blackAndWhiteImageStillGetsSwatchesThroughTheRetry() throws Exception {
        // Palette's default filter rejects colours close to black or white, yet this two-tone
        // image must still produce at least one swatch.
        Palette palette = decoder().decode(new ByteArrayInputStream(
                image("png", Color.BLACK, Color.WHITE)), 64, 64).get();
        assertFalse(palette.getSwatches().isEmpty());
    }

    @Test
    public void encodedPaletteReadsBackWithTheSameSwatchPerTarget() throws Exception {
        Palette palette = decoder().decode(new ByteArrayInputStream(
                image("png", new Color(0xE53935), new Color(0x1E88E5))), 64, 64).get();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The encoder reports success with true.
        assertTrue(new PaletteStreamEncoder(new PaletteSerializer())
                .encode(new SimpleResource<>(palette), out));
        byte[] bytes = out.toByteArray();
        // Encoded palettes begin with a zero byte.
        assertEquals(0, bytes[0]);

        // The same image decoder is handed the encoded palette bytes, so it must read these as
        // well as images.
        Palette read = decoder().decode(new ByteArrayInputStream(bytes), 64, 64).get();
        assertEquals(palette.getSwatches(), read.getSwatches());
        for (Target target : palette.getTargets()) {
            assertEquals(palette.getSwatchForTarget(target), read.getSwatchForTarget(target));
        }
    }

    @Test
    public void standardTargetsRoundTripBesideTheAppsOwn() throws Exception {
        // Built straight with Palette.from, so the targets are the library's defaults rather than
        // PaletteTargets. This shows the serializer keeps those alongside the app's own.
        Palette palette = Palette.from(android.graphics.BitmapFactory.decodeStream(new ByteArrayInputStream(
                image("png", new Color(0xFFCDD2), new Color(0x1B5E20))))).generate();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PaletteSerializer().encode(new SimpleResource<>(palette), out);
        // The deserializer is called with a zero size and still reads the palette back.
        Palette read = new PaletteDeserializer().decode(new ByteArrayInputStream(out.toByteArray()), 0, 0).get();
        for (Target target : palette.getTargets()) {
            assertEquals(palette.getSwatchForTarget(target), read.getSwatchForTarget(target));
        }
    }

    @Test
    public void deserializerRejectsAStreamThatIsNoPalette() {
        try {
            // Three arbitrary bytes must fail with an IOException rather than produce a palette.
            new PaletteDeserializer().decode(new ByteArrayInputStream(new byte[] {1, 2, 3}), 0, 0);
            fail();
        } catch (IOException e) {
            assertEquals("Cannot read palette", e.getMessage());
        }
    }

    @Test
    public void glideTakesTheAppsModuleFromTheManifest() throws Exception {
        Glide glide = Glide.get(context);
        // Reflects on Glide's private decodeFormat field. A rename of that field in Glide breaks
        // this test rather than the app.
        Field format = Glide.class.getDeclaredField("decodeFormat");
        format.setAccessible(true);
        assertSame(DecodeFormat.PREFER_ARGB_8888, format.get(glide));
    }
}
