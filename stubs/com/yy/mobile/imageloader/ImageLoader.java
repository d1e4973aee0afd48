// Stand-in for the host's image loader. Nothing uses the network here: a view asked to show a URL
// shows the error drawable it is given (else the placeholder); with no URL, the placeholder.
package com.yy.mobile.imageloader;

import android.text.TextUtils;
import android.widget.ImageView;

import com.yy.mobile.image.ImageOptions;

public class ImageLoader {

    public static void loadImage(String url, ImageView view, ImageOptions options, int placeholderRes) {
        loadImage(url, view, options, placeholderRes, 0);
    }

    public static void loadImage(String url, ImageView view, ImageOptions options, int placeholderRes, int errorRes) {
        if (view == null) {
            return;
        }
        view.setTag(url);
        int res = !TextUtils.isEmpty(url) && errorRes != 0 ? errorRes : placeholderRes;
        if (res != 0) {
            view.setImageResource(res);
        } else {
            view.setImageDrawable(null);
        }
    }

    public static void loadResource(int resId, ImageView view, ImageOptions options) {
        if (view != null) {
            view.setTag(null);
            view.setImageResource(resId);
        }
    }
}
