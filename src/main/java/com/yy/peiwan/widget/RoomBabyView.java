/*
 * A room seat widget showing an avatar, a number badge, a name and a separate boss-name label,
 * with a radar animation around the avatar. bindSeatUser fills the seat from a RoomUserEntity and
 * picks the badge image and text from the seat type and sex. loadAvatar picks a placeholder per
 * seat type. layoutViews resizes the children in code, overriding the inflated sizes. Every view
 * lookup happens in initViews, called from the constructor chain, so layoutViews and the binders
 * rely on those fields being set first.
 */
package com.yy.peiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.LogUtil;
import com.yy.peiwan.order.speedorder.view.widget.RadarLayout;

public class RoomBabyView extends RelativeLayout {
    public Context context;
    public CircleImageView avatarView;
    public TextView numView;
    public TextView nameView;
    public TextView bossNameView;
    public RadarLayout radarLayout;
    public RelativeLayout contentLayout;
    /**
     * Records whether startRadar has run since the last stopRadar, so a second start does not
     * restart the animation.
     */
    public boolean radarActive = false;

    @DontProguardClass
    public enum SeatType {
        TYPE_PEIPEI(0),
        TYPE_BOSS(1),
        TYPE_PRESENT(2);

        int value;

        SeatType(int i) {
            value = i;
        }
    }

    public RoomBabyView(Context context) {
        this(context, null);
    }

    public RoomBabyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so initViews always runs before layoutViews or any
     * binder.
     */
    public RoomBabyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * The casts need the avatar, radar and boss name to sit in RelativeLayout parents and the
     * content layout in a LinearLayout; a different parent type would throw ClassCastException.
     * Sizes are in dp, converted through DensityUtil.dip2px, so 77dp comes to about 154px at
     * density 2.
     */
    public void layoutViews() {
        int baseSize = DensityUtil.dip2px(getContext(), 77);
        int avatarSize = DensityUtil.dip2px(getContext(), 120);
        int radarSize = DensityUtil.dip2px(getContext(), 110);
        int createSize = DensityUtil.dip2px(getContext(), 100);
        int shadowSize = DensityUtil.dip2px(getContext(), 40);
        int num_bottom_margin = DensityUtil.dip2px(getContext(), 5);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
        layoutParams.width = baseSize;
        layoutParams.height = baseSize;
        avatarView.setLayoutParams(layoutParams);

        // The content block wraps its children and centres within its LinearLayout parent.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentParams);

        // The radar is centred on its parent at 110dp and starts GONE until startRadar shows it.
        layoutParams = (RelativeLayout.LayoutParams) radarLayout.getLayoutParams();
        layoutParams.width = radarSize;
        layoutParams.height = radarSize;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        radarLayout.setLayoutParams(layoutParams);
        radarLayout.setRadarStyle(shadowSize, 1.2f);
        radarLayout.setVisibility(GONE);

        bossNameView.setVisibility(VISIBLE);
        // The boss name is as wide as the 77dp avatar, so long nicknames wrap or clip within that
        // width. Its 82dp top margin is 5dp more than the avatar size.
        layoutParams = (RelativeLayout.LayoutParams) bossNameView.getLayoutParams();
        layoutParams.width = baseSize;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = DensityUtil.dip2px(getContext(), 82);
        bossNameView.setLayoutParams(layoutParams);
    }

    /**
     * Only the border is changed here; bgResId is accepted but does not affect the image.
     */
    public void setAvatarStyle(int borderWidth, int borderColor, int bgResId) {
        avatarView.setBorderWidth(borderWidth);
        avatarView.setBorderColor(borderColor);
    }

    public void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_room_baby_view, null);
        avatarView = view.findViewById(R.id.avatar_circle_iv);
        numView = view.findViewById(R.id.num_tv);
        nameView = view.findViewById(R.id.name_tv);
        radarLayout = view.findViewById(R.id.radarlayout);
        contentLayout = view.findViewById(R.id.layout);
        bossNameView = view.findViewById(R.id.boss_name_tv);
        addView(view);

    }

    /**
     * userEntity must be non-null, since its sex, imgUrl and nick are read directly. Present and
     * peipei seats show the badge and hide the boss name, while boss seats show the boss name and
     * leave the badge as it was. For example, TYPE_PEIPEI with sex 2 and numStr "3" gives the girl
     * number background with text "3"; TYPE_PRESENT shows a fixed label instead of numStr.
     */
    public void bindSeatUser(RoomUserEntity userEntity, SeatType type, String numStr) {
        if (type == SeatType.TYPE_PRESENT || type == SeatType.TYPE_PEIPEI) {
            numView.setVisibility(VISIBLE);
            bossNameView.setVisibility(GONE);
            // Only code 1 selects the boy drawables; every other code falls through to the girl
            // drawables.
            if (userEntity.sex == 1) {
                if (type == SeatType.TYPE_PRESENT) {
                    numView.setBackgroundResource(R.drawable.my_room_boy_present);
                    numView.setText("客服");
                } else {
                    numView.setBackgroundResource(R.drawable.my_room_boy_num);
                    numView.setText(numStr);
                }
            } else {
                if (type == SeatType.TYPE_PRESENT) {
                    numView.setBackgroundResource(R.drawable.my_room_girl_present);
                    numView.setText("客服");
                } else {
                    numView.setBackgroundResource(R.drawable.my_room_girl_num);
                    numView.setText(numStr);
                }
            }
        } else {
            bossNameView.setVisibility(VISIBLE);
            LogUtil.debug(this, "avatar =" + avatarView.getVisibility(), new Object[0]);
        }

        // The nickname goes into both name views whatever the seat type, so the boss label set by
        // loadAvatar is replaced if this runs after it.
        setImageUri(userEntity.imgUrl);
        nameView.setText(userEntity.nick);
        bossNameView.setText(userEntity.nick);

    }

    /**
     * Switching on an enum dereferences it, so a null seatType throws. Only TYPE_BOSS changes the
     * placeholder and writes the fixed boss label; the other types keep the peipei background.
     */
    public void loadAvatar(String url, SeatType seatType) {
        int defaultId = R.drawable.my_room_pei_bg;

        switch (seatType) {
            case TYPE_BOSS:
                defaultId = R.drawable.my_room_boss_bg;
                bossNameView.setText("土豪老板位");
                break;
        }
        ImageLoader.loadImage(url, avatarView, ImageOptions.getDefault(), defaultId);
    }

    /**
     * The radar is shown and started only on the first call after a stop; the flag is set either
     * way.
     */
    public void startRadar() {
        if (!radarActive) {
            radarLayout.setVisibility(VISIBLE);
            radarLayout.start();
        }
        radarActive = true;
    }

    /**
     * Uses INVISIBLE rather than the GONE from layoutViews, so the radar's space stays reserved
     * after a stop.
     */
    public void stopRadar() {
        radarLayout.setVisibility(INVISIBLE);
        radarLayout.stop();
        radarActive = false;
    }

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
     * The same sex rule as bindSeatUser: code 1 gives the boy number background and any other code
     * gives the girl one.
     */
    public void setNumColor(int sex) {
        if (sex == 1) {
            numView.setBackgroundResource(R.drawable.my_room_boy_num);
        } else {
            numView.setBackgroundResource(R.drawable.my_room_girl_num);
        }
    }

}
