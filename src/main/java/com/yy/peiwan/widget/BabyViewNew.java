/*
 * A seat widget that inflates one avatar layout into itself and keeps its child views in public
 * fields. Callers fill the avatar, name and number through setters. setBottomValue picks the
 * number badge background by sex. startRadar and stopRadar show or hide the radar animation, and
 * the radarActive flag keeps repeated starts from restarting it. Every child lookup happens in
 * initViews, which runs from the constructor chain, so the setters work as soon as the view
 * exists.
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

public class BabyViewNew extends RelativeLayout {

    /**
     * The int values match the declaration order, but loadAvatar and bindSeatInfo compare enum
     * identity and never read value.
     */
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
     * Sex codes are compared against RoomUserEntity.sex; only Boy_Type's value is tested, so any
     * other code, including 0, takes the girl branch.
     */
    public enum SexType {
        Boy_Type(1),
        Girl_Type(2);

        int value;

        SexType(int i) {
            value = i;
        }
    }

    public BabyViewNew(Context context) {
        this(context, null);
    }

    public BabyViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so initViews runs once per instance before any
     * setter can be called.
     */
    public BabyViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public Context context;
    /**
     * True between startRadar and stopRadar; startRadar reads it so the animation is not started a
     * second time.
     */
    public boolean radarActive = false;
    public CircleImageView avatarView;
    public TextView numView;
    public TextView nameView;
    public RadarLayout radarLayout;
    public View bottomContent;



    /**
     * For example, sex 1 gives the boy background, while 2 or an unknown 0 gives the girl
     * background.
     */
    private void setNumColor(int sex){
        if (sex == SexType.Boy_Type.value) {
            numView.setBackgroundResource(R.drawable.room_boy_bg);
        } else {
            numView.setBackgroundResource(R.drawable.room_girl_bg);
        }
    }

    /**
     * Only the first call after a stop makes the radar visible and starts it; the flag is set
     * either way.
     */
    public void startRadar(){
        if (!radarActive){
            radarLayout.setVisibility(VISIBLE);
            radarLayout.start();
        }
        radarActive = true;
    }

    /**
     * setImageResource replaces whatever image is showing, and a later ImageLoader load will in
     * turn replace this resource.
     */
    public void setAvatarStyle(int borderWidth,int borderColor,int bgResId){
        avatarView.setBorderWidth(borderWidth);
        avatarView.setBorderColor(borderColor);
        avatarView.setImageResource(bgResId);
    }

    public void initViews(Context context){
        this.context = context;
        // Inflating with a null root means the layout root's own layout_ attributes are not
        // applied; addView then gives it this RelativeLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_baby_new,null);
        avatarView = view.findViewById(R.id.avatar_circle_iv);
        numView = view.findViewById(R.id.num_tv);
        nameView = view.findViewById(R.id.name_tv);
        radarLayout = view.findViewById(R.id.radarlayout);
        bottomContent = view.findViewById(R.id.bottom_content_rl);
        addView(view);

    }

    /**
     * The border is fixed at width 7, with the boss colour for TYPE_BOSS and the room colour for
     * every other seat type. The avatar then loads with the generic portrait placeholder.
     */
    public void bindSeatInfo(SeatType seatType, String avatarUrl, String name, long num){
        avatarView.setBorderWidth(7);
        if(seatType == SeatType.TYPE_BOSS){
            avatarView.setBorderColor(getResources().getColor(R.color.channel_boss_round_color));
        }else{
            avatarView.setBorderColor(getResources().getColor(R.color.channel_room_pei_round_color));
        }
        setImageUri(avatarUrl);
        nameView.setText(name);
    }

    /**
     * TYPE_PRESENT keeps the peipei placeholder. Non-boss seats lose their border, so only a boss
     * seat keeps a border set earlier, for example by bindSeatInfo.
     */
    public void loadAvatar(String url, SeatType seatType){
        int defaultId = R.drawable.on_mail_new_default_icon;
        if (seatType == SeatType.TYPE_PEIPEI){
            defaultId = R.drawable.on_mail_new_default_icon;
        } else if (seatType == SeatType.TYPE_BOSS){
            defaultId = R.drawable.chat_room_boss_wait_bg;
        }

        if (seatType != SeatType.TYPE_BOSS){
            avatarView.setBorderWidth(0);
        }

        ImageLoader.loadImage(url, avatarView, ImageOptions.getDefault(), defaultId);
    }

    /**
     * Stops unconditionally; INVISIBLE keeps the radar's space in the layout.
     */
    public void stopRadar() {
        radarLayout.setVisibility(INVISIBLE);
        radarLayout.stop();
        radarActive = false;
    }

    public TextView getNumTv(){
        return numView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * A null entity leaves the badge background unchanged.
     */
    public void setBottomValue(RoomUserEntity userEntity){
        if (null != userEntity){
            setNumColor(userEntity.sex);
        }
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
     * Shows the number as plain decimal text, so 7 is shown as "7".
     */
    public void setNum(int num) {
        numView.setText(String.valueOf(num));
    }
}
