/* Stand-in for the host's edit box with a clear icon: the icon's tap goes to a SmartIconClickListener (default: clear). */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EasyClearEditText extends EditText {

    public interface SmartIconClickListener {
        void onClick(EasyClearEditText editText);
    }

    private SmartIconClickListener smartIconClickListener;

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        return new SmartIconClickListener() {
            @Override
            public void onClick(EasyClearEditText editText) {
                editText.setText("");
            }
        };
    }

    public void setSmartIconClickListener(SmartIconClickListener listener) {
        smartIconClickListener = listener;
    }
}
