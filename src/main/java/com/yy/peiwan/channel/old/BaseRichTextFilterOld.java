/*
 * Abstract base for text filters that holds the listener its clickable spans call when a link in
 * the text is tapped.
 */
package com.yy.peiwan.channel.old;

import android.view.View;

public abstract class BaseRichTextFilterOld {

    /**
     * 文本中的超链接点击回调
     */
    protected OnSpanClickListener spanClickListener;

    public interface OnSpanClickListener{
        void onClick(View widget,Object info);
    }


}
