/*
 * Filter whose inner span sends clicks to the owning filter's spanClickListener and draws its text
 * with no underline.
 */
package com.yy.peiwan.channel.old;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextFilter extends BaseRichTextFilterOld{

    public class TextClickSpan extends ClickableSpan{

        /**
         * Must be set before a click, because onClick reads filter.spanClickListener with no null
         * check on filter.
         */
        TextFilter filter;

        @Override
        public void onClick(View widget) {
            if(null != filter.spanClickListener){
                filter.spanClickListener.onClick(widget,this);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

}
