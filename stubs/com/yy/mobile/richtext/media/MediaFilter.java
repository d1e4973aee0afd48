/* Stand-in for the host's media filter: one media item found in chat text. */
package com.yy.mobile.richtext.media;

public class MediaFilter {
    public static class MediaInfo {
        public String content;

        public MediaInfo(String content) {
            this.content = content;
        }
    }
}
