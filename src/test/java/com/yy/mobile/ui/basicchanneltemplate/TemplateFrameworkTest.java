/*
 * Runs TemplateManager against a minimal template: Root is registered under type 7, and opening
 * that type calls its bindTemplate, which builds a Container fragment and hands it two Part
 * components keyed by the view ids of the slots they should fill. The test attaches the container
 * to an activity and checks that each part's view ends up inside the slot with its key id. It also
 * checks that opening an unregistered type returns null and leaves the current type as it was.
 */
package com.yy.mobile.ui.basicchanneltemplate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponentRoot;
import com.yy.peiwan.baseui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class TemplateFrameworkTest {

    /**
     * The smallest component the framework accepts: a fragment whose view is a bare View, so only
     * placement is tested.
     */
    public static class Part extends Fragment implements IComponent {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getActivity());
        }
    }

    public static class Container extends ComponentContainer {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // One FrameLayout per key id; ComponentContainer places the component stored under an
            // id into the child view carrying that same id.
            LinearLayout root = new LinearLayout(getActivity());
            for (int id : new int[]{android.R.id.text1, android.R.id.text2}) {
                FrameLayout slot = new FrameLayout(getActivity());
                slot.setId(id);
                root.addView(slot);
            }
            return root;
        }
    }

    public static class Root implements IComponentRoot {
        Container container;

        /**
         * Builds a fresh container on each call; getFragment and getComponents read that field, so
         * they depend on bindTemplate having run first.
         */
        @Override
        public void bindTemplate(Template template) {
            container = new Container();
            SparseArray<IComponent> parts = new SparseArray<>();
            parts.put(android.R.id.text1, new Part());
            parts.put(android.R.id.text2, new Part());
            // Keys are container view ids, the same two ids Container gives its slots in
            // onCreateView.
            container.setComponents(parts);
            container.setTemplate(template);
        }

        @Override
        public Fragment getFragment() {
            return container;
        }

        @Override
        public List<IComponent> getComponents() {
            return container.getComponentList();
        }
    }

    @Test
    public void openedTemplateIsCurrentAndPlacesEachComponentByKey() {
        TemplateManager manager = TemplateManager.getInstance();
        manager.registerTemplate(7, Root.class);
        IComponentRoot root = manager.openTemplate(7);
        assertEquals(7, manager.getTemplateType());
        // Type 99 was never registered, so there is no root to build and the current type stays 7.
        assertNull(manager.openTemplate(99));
        assertEquals(7, manager.getTemplateType());

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the container and lets it place its children synchronously, so the
        // lookups below find them at once.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, root.getFragment()).commitNow();

        List<IComponent> parts = root.getComponents();
        assertEquals(2, parts.size());
        Fragment container = root.getFragment();
        for (int id : new int[]{android.R.id.text1, android.R.id.text2}) {
            Fragment placed = container.getChildFragmentManager().findFragmentById(id);
            // The parent of each placed part's view must be the slot with the same id, not only
            // some view in the container.
            assertSame(container.getView().findViewById(id), placed.getView().getParent());
        }
        // The first entry of the component list is the part placed into the text1 slot.
        assertSame(parts.get(0), container.getChildFragmentManager().findFragmentById(android.R.id.text1));
    }
}
