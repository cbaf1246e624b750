/*
 * Decodes an image stream into a bitmap that is shrunk by a power-of-two sample factor, so that
 * neither side exceeds its bound. decodeSampled first reads only the image bounds, then derives
 * the factor, rewinds the stream and decodes a second time.
 */
package com.mivorio.dev648448.app666238;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapSampler {
  /**
   * Optional size caps; a value of zero or less falls back to 1024.
   */
  static int maxWidth;
  static int maxHeight;

  private static int calculateSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    final int targetWidth = (maxWidth>0) ? maxWidth : 1024;
    final int targetHeight = (maxHeight>0) ? maxHeight : 1024;

    final int r_width = (reqWidth > targetWidth) ? targetWidth : reqWidth;
    final int r_height = (reqHeight > targetHeight) ? targetHeight : reqHeight;

    if (height > r_height || width > r_width) {
      // Doubles the factor until both scaled sides fit. For example, 3000x2000 against 1024x1024
      // is 1500x1000 at 2, which is still too wide, and 750x500 at 4, which fits, so the result is
      // 4.
      while ((height / inSampleSize) > r_height || (width / inSampleSize) > r_width) {
        inSampleSize *= 2;
      }
    }
    return inSampleSize;
  }

  public static Bitmap decodeSampled(final InputStream stream) {
    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(stream, null, options);

    // Calculate inSampleSize
    options.inSampleSize = calculateSampleSize(options, 1024, 1024);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    try {
      // Rewinds to the start so the full decode sees the bytes that the bounds pass already
      // consumed.
      stream.reset();  // reset it, not all streams are resettable
    } catch (IOException ignore) {
    }
    return BitmapFactory.decodeStream(stream, null, options);
  }
}
