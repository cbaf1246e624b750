/*
 * Declares a callback that receives one generated palette.
 */
package com.mivorio.dev648448.app666238;

public interface PaletteCallback {

  public void onPalette(android.support.v7.graphics.Palette palette);
}
