/*
 * Inflates a chat input with a send button; a tap sends the trimmed text to the channel through
 * the room core, clears the field and dismisses the popup.
 */
package com.yy.peiwan.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.core.room.IRoomV2Core;
import com.yy.mobile.plugin.channel.R;
import com.yy.peiwan.baseui.BasePopupComponent;
import com.yymobile.core.CoreFactory;

/** The bottom bar's text input: the typed text is sent to the channel's chat and the input closes. */
public class ChatEmotionComponent extends BasePopupComponent {

    private EditText inputEt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_chat_input, container, false);
        inputEt = rootView.findViewById(R.id.chat_input_et);
        TextView sendTv = rootView.findViewById(R.id.chat_send_tv);
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means " hi " is sent as "hi".
                String text = inputEt.getText().toString().trim();
                // Blank or whitespace-only input sends nothing and leaves the popup open.
                if (text.isEmpty()) {
                    return;
                }
                CoreFactory.getCore(IRoomV2Core.class).sendChannelMessage(text);
                inputEt.setText("");
                // dismissAllowingStateLoss still closes the popup after the host's state was
                // saved, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }
}
