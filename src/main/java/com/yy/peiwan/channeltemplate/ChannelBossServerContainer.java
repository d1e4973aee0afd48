package com.yy.peiwan.channeltemplate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.plugin.channel.R;
import com.yy.mobile.ui.basicchanneltemplate.behavior.IComponentLoadBehavior;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;

/**
 * Fragment for the boss-server template layout. It inflates its own layout and background, and
 * leaves component handling to ComponentContainer.
 */
public class ChannelBossServerContainer extends ComponentContainer implements IComponentLoadBehavior {

    private boolean pendingRefresh = false;
    private ViewGroup rootView;


    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void attachComponent(final IComponent component) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself. Attaching here would add it twice.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_boss_model, container, false);
        rootView.setBackgroundResource(R.drawable.my_room_bg);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Orientation is checked on every resume, since the configuration can differ from the last
        // time the fragment was shown.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustForLandscape();
        }

    }

    private void adjustForLandscape() {
    }

}
