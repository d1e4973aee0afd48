// Stand-in for the host's channel template framework: the registry of templates and the current one.
package com.yy.mobile.ui.basicchanneltemplate;

import android.util.SparseArray;

import com.yy.mobile.ui.basicchanneltemplate.component.IComponentRoot;

public class TemplateManager {

    private static final TemplateManager INSTANCE = new TemplateManager();

    private final SparseArray<Template> templates = new SparseArray<>();
    private int currentTemplate;

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    public void addTemplate(Template template) {
        templates.put(template.getId(), template);
    }

    public void registerTemplate(int id, Class<? extends IComponentRoot> rootClass) {
        addTemplate(new Template(id, rootClass));
    }

    /**
     * Makes the template with this id the current one and returns a new root bound to it, or null
     * when no template has that id.
     */
    public IComponentRoot openTemplate(int id) {
        Template template = templates.get(id);
        if (template == null) {
            return null;
        }
        IComponentRoot root;
        try {
            root = template.getRootClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create root of template " + id, e);
        }
        currentTemplate = id;
        root.bindTemplate(template);
        return root;
    }

    /** Id of the template last opened: 0 chat room, 1 boss room. */
    public int getTemplateType() {
        return currentTemplate;
    }
}
