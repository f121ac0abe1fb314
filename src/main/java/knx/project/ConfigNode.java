package knx.project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import app.MainController;
import app.config.model.ModelLoader;
import app.config.model.ObjectSpec;
import app.config.model.Parameter;
import app.config.model.Section;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import expr.ActivationKey;
import localization.Translations;

/**
 * Tree node built from a model section. It holds the section's parameters, the named values they
 * edit, and its communication objects and sub-sections as children.
 */
public class ConfigNode extends DefaultMutableTreeNode {
    private final Section section;
    private final Map values = new LinkedHashMap();
    private final List parameters = new ArrayList();
    private final List listeners = new ArrayList();
    private String instanceId;
    private String text;
    private int updating;

    public ConfigNode(Section section) {
        this.section = section;
        ModelLoader loader = section.getLoader();
        for (Parameter p : (List<Parameter>) section.getParameters())
            parameters.add(loader.resolveParam(this, p));
        for (ObjectSpec spec : (List<ObjectSpec>) section.getObjects())
            add(new CommObject(spec));
        update();
    }

    public final Section getSectionModel() {
        return section;
    }

    public final String getTypeId() {
        return section.getType();
    }

    public final String getSectionId() {
        return section.getSectionId();
    }

    public final String getInstanceId() {
        return instanceId;
    }

    public final void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public final String getText() {
        return text;
    }

    /**
     * The form and the tree that show the node show the new text.
     */
    public final void setText(String text) {
        this.text = text;
        for (NodeListener l : new ArrayList<NodeListener>(listeners))
            l.refreshLabel();
        MainController controller = MainController.getInstance();
        if (controller != null && getRoot() == controller.getProjectModel().getRoot())
            controller.getProjectModel().nodeChanged(this);
        else if (controller != null && getRoot() == controller.getAddressBook().getRoot())
            controller.getAddressBook().nodeChanged(this);
    }

    public final List<ParameterSource> getParameters() {
        return parameters;
    }

    public final int getParameterCount() {
        return parameters.size();
    }

    public final ParameterSource findParameter(String id) {
        for (ParameterSource p : getParameters()) {
            if (p.getId().equals(id))
                return p;
        }
        return null;
    }

    public final Object getProperty(String name) {
        return values.get(name);
    }

    /**
     * Stores a named value without running its trigger; the parameters are then brought up to date.
     */
    public final void put(String name, Object value) {
        values.put(name, value);
        update();
    }

    public final Map getValues() {
        return values;
    }

    /**
     * Recomputes the named value when its parameter computes it from an expression.
     */
    public final void updateValue(String name, ParameterSource source, String owner) {
        ParameterSource p = findParameter(name);
        if (p != null && p != source && updating == 0)
            p.update();
    }

    /**
     * Brings every parameter up to date with the values; the form is rebuilt when one of them is
     * shown or hidden by it.
     */
    public final void update() {
        if (updating > 0)
            return;
        updating++;
        boolean rebuild = false;
        try {
            for (ParameterSource p : getParameters())
                rebuild |= p.update();
        } finally {
            updating--;
        }
        syncObjects();
        if (rebuild)
            fireRebuild();
    }

    /**
     * An object declared in a parameter exists while that parameter is shown and set, such as a
     * lock object while "lock" is checked. Objects keep their document order.
     */
    private void syncObjects() {
        for (ParameterSource p : getParameters()) {
            for (ObjectSpec spec : (List<ObjectSpec>) p.getParameter().getObjects()) {
                boolean wanted = p.isShown() && ActivationKey.toBoolean(p.getValue());
                CommObject existing = null;
                int index = 0;
                for (ConfigNode child : getChildren()) {
                    if (child instanceof CommObject && ((CommObject) child).getSpec() == spec)
                        existing = (CommObject) child;
                    else if (child instanceof CommObject && ((CommObject) child).getSpec().getIndex() < spec.getIndex())
                        index++;
                }
                Project project = (MainController.getInstance() == null ? null : MainController.getInstance().getProjectModel());
                boolean inTree = project != null && getRoot() == project.getRoot();
                if (wanted && existing == null) {
                    if (inTree)
                        project.insertNodeInto(new CommObject(spec), this, index);
                    else
                        insert(new CommObject(spec), index);
                } else if (!wanted && existing != null) {
                    for (Address address : existing.getAddresses())
                        address.unlink(existing);
                    if (inTree)
                        project.removeNodeFromParent(existing);
                    else
                        remove(existing);
                }
            }
        }
    }

    public final void addListener(NodeListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public final void removeListener(NodeListener listener) {
        listeners.remove(listener);
    }

    public final void fireRebuild() {
        for (NodeListener l : new ArrayList<NodeListener>(listeners))
            l.rebuildForm();
    }

    public final List<ConfigNode> getChildren() {
        return children == null ? new ArrayList<ConfigNode>() : new ArrayList<ConfigNode>((Collection) children);
    }

    public final boolean hasChildNodes() {
        return getChildCount() > 0;
    }

    /**
     * Sub-sections keyed by section id; communication objects are left out.
     */
    public final Map getSections() {
        Map map = new LinkedHashMap();
        for (ConfigNode child : getChildren()) {
            if (!(child instanceof CommObject))
                map.put(child.getSectionId(), child);
        }
        return map;
    }

    public final CommObject getCommObject(String id) {
        List list = getList(id);
        return list.isEmpty() ? null : (CommObject) list.get(0);
    }

    /**
     * The communication objects with the given id, in their order.
     */
    public final List getList(String id) {
        List list = new ArrayList();
        for (ConfigNode child : getChildren()) {
            if (child instanceof CommObject && id.equals(((CommObject) child).getId()))
                list.add(child);
        }
        return list;
    }

    public final void removeChild(ConfigNode child) {
        MainController.getInstance().getProjectModel().removeNode(child);
    }

    /**
     * Removes the sub-sections; communication objects stay.
     */
    public final void clearChildren() {
        for (ConfigNode child : getChildren()) {
            if (!(child instanceof CommObject))
                removeChild(child);
        }
    }

    /**
     * A new node of the same section with the same values and sub-sections. Links to addresses are
     * not copied.
     */
    public ConfigNode copy() {
        ConfigNode copy = new ConfigNode(section);
        copy.copyValuesFrom(this);
        Iterator objects = copy.getChildren().iterator();
        for (ConfigNode child : getChildren()) {
            if (child instanceof CommObject)
                ((ConfigNode) objects.next()).copyValuesFrom(child);
            else
                copy.add(child.copy());
        }
        return copy;
    }

    protected void copyValuesFrom(ConfigNode other) {
        values.putAll(other.values);
        text = other.text;
        instanceId = other.instanceId;
        update();
    }

    /**
     * The text set by a handler, else the name parameter, else the translated section id with the
     * instance id.
     */
    @Override
    public String toString() {
        if (text != null)
            return text;
        Object name = values.get("name");
        if (name instanceof String && !((String) name).isEmpty())
            return (String) name;
        String label = Translations.translate(getSectionId());
        return instanceId == null ? label : label + " " + instanceId;
    }
}
