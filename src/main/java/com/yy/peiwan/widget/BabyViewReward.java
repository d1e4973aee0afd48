/*
 * A reward seat widget built like BabyViewNew: it inflates a reward layout and keeps its child
 * views in public fields. Setters fill the avatar, name and number. setBottomValue styles the
 * bottom area and the number badge from the user's sex code, and initViews runs from the
 * constructor chain so that setters work right away.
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

public class BabyViewReward extends RelativeLayout {
    public BabyViewReward(Context context) {
        this(context, null);
    }

    public BabyViewReward(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors funnel here, so the child views are found before any setter is
     * called.
     */
    public BabyViewReward(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Only Boy_Type's value is checked below, so every other sex code is treated as girl.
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
     * Sets a drawable background on the badge, not a text colour; for example, sex 1 gives the man
     * image and 2 gives the woman image.
     */
    private void setNumColor(int sex) {
        if (sex == SexType.Boy_Type.value) {
            numView.setBackgroundResource(R.drawable.img_num_man);
        } else {
            numView.setBackgroundResource(R.drawable.img_num_woman);
        }
    }

    private void setSexBg(int sex) {
        if (sex == SexType.Boy_Type.value) {
            bottomContent.setBackgroundResource(R.drawable.img_bkg_send_gift);
        } else {
            bottomContent.setBackgroundResource(R.drawable.img_bkg_send_gift);
        }
    }

    public void initViews(Context context) {
        this.context = context;
        // The root is inflated with no parent, so its layout_ attributes are ignored and the child
        // is added with default params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_baby_reward, null);
        avatarView = view.findViewById(R.id.avatar_circle_iv);
        numView = view.findViewById(R.id.num_tv);
        nameView = view.findViewById(R.id.name_tv);
        radarLayout = view.findViewById(R.id.radarlayout);
        bottomContent = view.findViewById(R.id.bottom_content_rl);
        addView(view);

    }

    /**
     * A null entity is ignored; otherwise the bottom background and the badge are both set from
     * the same sex code.
     */
    public void setBottomValue(RoomUserEntity userEntity) {
        if (null != userEntity) {
            setSexBg(userEntity.sex);
            setNumColor(userEntity.sex);
        }
    }

    /**
     * The placeholder is the generic portrait, shown while the URL loads or if it fails.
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
     * Converts the int to its decimal text, so 12 is shown as "12".
     */
    public void setNum(int num) {
        numView.setText(String.valueOf(num));
    }
}
