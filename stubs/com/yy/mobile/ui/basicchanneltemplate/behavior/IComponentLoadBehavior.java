// Stand-in for the host's channel template framework: hook called after a component is placed.
package com.yy.mobile.ui.basicchanneltemplate.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;

public interface IComponentLoadBehavior {

    void attachComponent(IComponent component);
}
