// Stand-in for the host's image display options: only the default set exists.
package com.yy.mobile.image;

public class ImageOptions {

    private static final ImageOptions DEFAULT = new ImageOptions();

    public static ImageOptions getDefault() {
        return DEFAULT;
    }
}
