// Stand-in for the host's channel template framework: marks a fragment that a template places.
package com.yy.mobile.ui.basicchanneltemplate.component;

public interface IComponent {
}
