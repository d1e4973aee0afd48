// Stand-in for the host's channel template framework: the template's fragment, which places each
// component fragment into the view whose id is its key.
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yy.common.notification.NotificationCenter;
import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.basicchanneltemplate.behavior.IComponentLoadBehavior;

import java.util.ArrayList;
import java.util.List;

public abstract class ComponentContainer extends RxFragment {

    private SparseArray<IComponent> components = new SparseArray<>();
    private Template template;

    public void setComponents(SparseArray<IComponent> components) {
        this.components = components;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public Template getTemplate() {
        return template;
    }

    public List<IComponent> getComponentList() {
        List<IComponent> list = new ArrayList<>();
        for (int i = 0; i < components.size(); i++) {
            list.add(components.valueAt(i));
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < components.size(); i++) {
            int containerId = components.keyAt(i);
            // After re-creation the fragment manager has put the components back already.
            if (view.findViewById(containerId) != null && fm.findFragmentById(containerId) == null) {
                transaction.add(containerId, (Fragment) components.valueAt(i));
            }
        }
        transaction.commitNowAllowingStateLoss();
        if (this instanceof IComponentLoadBehavior) {
            for (int i = 0; i < components.size(); i++) {
                ((IComponentLoadBehavior) this).attachComponent(components.valueAt(i));
            }
        }
    }

    @Override
    public void onDestroy() {
        NotificationCenter.INSTANCE.removeObserver(this);
        super.onDestroy();
    }
}
