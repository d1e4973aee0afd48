// Stand-in for the host's channel template framework: one screen template, an id and its root class.
package com.yy.mobile.ui.basicchanneltemplate;

import com.yy.mobile.ui.basicchanneltemplate.component.IComponentRoot;

public class Template {

    private final int id;
    private final Class<? extends IComponentRoot> rootClass;

    public Template(int id, Class<? extends IComponentRoot> rootClass) {
        this.id = id;
        this.rootClass = rootClass;
    }

    public int getId() {
        return id;
    }

    public Class<? extends IComponentRoot> getRootClass() {
        return rootClass;
    }
}
