/*
 * A reward seat widget that inflates its own layout and keeps its child views in public fields.
 * Setters fill the avatar, name and number, and setBottomValue styles the widget from the user's
 * sex code. The number is tinted through its text colour rather than its background, and the
 * bottom area gets a full sex-specific background. Child lookups happen in initViews from the
 * constructor chain, so setters can be called right after construction.
 */
package com.yy.peiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.peiwan.order.speedorder.view.widget.RadarLayout;

public class RoomBabyViewReward extends RelativeLayout {
    public RoomBabyViewReward(Context context) {
        this(context, null);
    }

    public RoomBabyViewReward(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so the child fields are set before any setter runs.
     */
    public RoomBabyViewReward(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public enum SeatType {
        TYPE_PEIPEI(0),
        TYPE_BOSS(1),
        TYPE_PRESENT(2);

        int value;

        SeatType(int i) {
            value = i;
        }

    }

    /**
     * Only Boy_Type's value is tested below; any other code, including 0, gets the girl styling.
     */
    public enum SexType {
        Boy_Type(1),
        Girl_Type(2);

        int value;

        SexType(int i) {
            value = i;
        }
    }

    public Context context;
    public CircleImageView avatarView;
    public TextView numView;
    public TextView nameView;
    public RadarLayout radarLayout;
    public View bottomContent;

    public boolean radarActive = false;

    /**
     * Changes only the text colour and leaves the badge background untouched; for example, sex 1
     * gives the boy colour and sex 2 the girl colour.
     */
    private void setNumColor(int sex) {
        if (sex == SexType.Boy_Type.value) {
            numView.setTextColor(getResources().getColor(R.color.channel_color_baby_boy));
        } else {
            numView.setTextColor(getResources().getColor(R.color.channel_color_baby_girl));
        }
    }

    /**
     * The whole bottom content area takes a boy or girl shape background chosen by the same sex
     * test.
     */
    private void setSexBg(int sex) {
        if (sex == SexType.Boy_Type.value) {
            bottomContent.setBackgroundResource(R.drawable.shape_room_baby_boy_full_bg);
        } else {
            bottomContent.setBackgroundResource(R.drawable.shape_room_baby_girl_full_bg);
        }
    }

    public void initViews(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's layout_ attributes are dropped and addView
        // supplies default params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_room_baby_reward, null);
        avatarView = view.findViewById(R.id.avatar_circle_iv);
        numView = view.findViewById(R.id.num_tv);
        nameView = view.findViewById(R.id.name_tv);
        radarLayout = view.findViewById(R.id.radarlayout);
        bottomContent = view.findViewById(R.id.bottom_content_rl);
        addView(view);

    }

    /**
     * A null entity leaves both the background and the number colour as they were.
     */
    public void setBottomValue(RoomUserEntity userEntity) {
        if (null != userEntity) {
            setSexBg(userEntity.sex);
            setNumColor(userEntity.sex);
        }
    }

    /**
     * Falls back to the generic portrait drawable while loading or if the load fails.
     */
    public void setImageUri(String avatarUrl) {
        ImageLoader.loadImage(avatarUrl, avatarView, ImageOptions.getDefault(), R.drawable.default_portrait);
    }

    public void setName(String nick) {
        nameView.setText(nick);
    }

    public void setNum(String num) {
        numView.setText(num);
    }

    /**
     * Shows the int as decimal text, so 5 appears as "5".
     */
    public void setNum(int num) {
        numView.setText(String.valueOf(num));
    }
}
