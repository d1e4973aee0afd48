// Stand-in for the host's channel template framework: builds a template's container and components.
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.support.v4.app.Fragment;

import com.yy.mobile.ui.basicchanneltemplate.Template;

import java.util.List;

public interface IComponentRoot {

    void bindTemplate(Template template);

    Fragment getFragment();

    List<IComponent> getComponents();
}
