/* Stand-in for the host's chat media format: an image is "[dyimg]url[/dyimg]", one being uploaded "[dyimg progress=N]path[/dyimg]". */
package com.yy.mobile.richtext.media;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaUtil {
    private static final Pattern MEDIA = Pattern.compile("\\[dyimg(?: progress=-?\\d+)?\\](.*?)\\[/dyimg\\]");

    private MediaUtil() {
    }

    public static boolean containsMedia(String text) {
        return text != null && MEDIA.matcher(text).find();
    }

    public static List<MediaFilter.MediaInfo> parseMedia(String text) {
        List<MediaFilter.MediaInfo> list = new ArrayList<>();
        Matcher m = MEDIA.matcher(text);
        while (m.find()) {
            list.add(new MediaFilter.MediaInfo(m.group(1)));
        }
        return list;
    }

    public static boolean isImageUrl(String s) {
        return s != null && s.toLowerCase(Locale.US).matches(".*\\.(jpg|jpeg|png|gif|webp)$");
    }

    public static String toPendingImageMessage(String content, int progress) {
        return "[dyimg progress=" + progress + "]" + content + "[/dyimg]";
    }

    public static String toImageMessage(String url) {
        return "[dyimg]" + url + "[/dyimg]";
    }
}
