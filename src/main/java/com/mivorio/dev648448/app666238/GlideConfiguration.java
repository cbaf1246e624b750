package com.mivorio.dev648448.app666238;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(GlideBuilder builder) {
        // Decodes images as ARGB_8888 for full color quality instead of a lower-memory format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
