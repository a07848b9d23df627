package com.mivorio.dev332857.app315250;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // ARGB_8888 uses 4 bytes per pixel, so a 1000x1000 image takes 4,000,000 bytes.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
