package knx.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;

import app.MainController;
import app.config.model.ModelLoader;
import app.config.model.Section;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import localization.Translations;
import platform.Platform;

/**
 * The project tree, built from the model's project section, with its platform, options and the
 * section counts against the platform's limits. It is the tree model of the config tree.
 */
public final class Project extends DefaultTreeModel {
    /** Mode in which the form's fields are locked. */
    public static final int MODE_VIEW = 2;
    /** Mode in which the form's fields are edited. */
    public static final int MODE_EDIT = 3;

    private static final String[] limitedSections = { "sectionId.zone", "sectionId.map", "sectionId.scene", "sectionId.sceneObj",
            "sectionId.timerChannel", "sectionId.alarm", "sectionId.camera", "sectionId.doorStation", "sectionId.phonebookEntry",
            "sectionId.sharedVarObj" };

    private final MainController controller;
    private final ModelLoader model;
    private Platform platform;
    private final SectionLimits limits;
    private final Map options = new HashMap();
    private final Map bound = new IdentityHashMap();
    private int mode = MODE_EDIT;

    public Project(MainController controller, ModelLoader model, Platform platform) {
        super(null);
        this.controller = controller;
        this.model = model;
        this.platform = platform;
        this.limits = new SectionLimits(platform);
        reset();
    }

    /**
     * Starts a new project: a fresh tree from the model, the default platform and no options.
     */
    public final void reset() {
        options.clear();
        bound.clear();
        limits.clearCounts();
        setRoot(model.getParamList("sectionId.project"));
        setPlatform(Platform.fromCode((String) getRoot().getProperty("platform")));
    }

    @Override
    public final ConfigNode getRoot() {
        return (ConfigNode) super.getRoot();
    }

    public final Platform getPlatform() {
        return platform;
    }

    /**
     * A null platform, such as an unknown code, keeps the current one.
     */
    public final void setPlatform(Platform platform) {
        if (platform != null)
            this.platform = platform;
        limits.updateLimits(this.platform);
    }

    /**
     * Applies the display settings: the limits are read again and every node's form is brought up
     * to date.
     */
    public final void updateDisplay() {
        setPlatform(platform);
        updateNodes(getRoot());
        nodeStructureChanged(getRoot());
    }

    private void updateNodes(ConfigNode node) {
        node.update();
        node.fireRebuild();
        for (ConfigNode child : node.getChildren())
            updateNodes(child);
    }

    public final SectionLimits getSectionLimits() {
        return limits;
    }

    public final Platform getSizeLimits() {
        return platform;
    }

    public final CompatibilityLevel getCompatibilityLevel() {
        return new CompatibilityChecker(this).resolve(getRoot(), platform);
    }

    public final List getPlatformWarnings() {
        return getPlatformWarnings(platform);
    }

    /**
     * One line for each section type the project holds more of than the platform allows.
     */
    public final List getPlatformWarnings(Platform target) {
        SectionLimits targetLimits = new SectionLimits(target);
        List warnings = new ArrayList();
        for (String type : limitedSections) {
            int usage = limits.usageOf(type);
            int limit = targetLimits.limitOf(type);
            if (usage > limit)
                warnings.add(Translations.format("general.platform.warning", Translations.translate(type), usage, limit));
        }
        int pages = limits.usageOf("sectionId.page");
        if (pages > targetLimits.limitOf("sectionId.page"))
            warnings.add(Translations.format("general.platform.warning", Translations.translate("sectionId.page"), pages,
                    targetLimits.limitOf("sectionId.page")));
        return warnings;
    }

    public final Object getOption(String name) {
        return options.get(name);
    }

    public final void setOption(String name, Object value) {
        options.put(name, value);
        updateNodes(getRoot());
    }

    public final Map getOptions() {
        return options;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * MODE_VIEW locks the form's fields, MODE_EDIT unlocks them.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        updateNodes(getRoot());
    }

    /**
     * Creates a node of the parent's insertable type and appends it. Past the limit this throws
     * IllegalStateException and nothing is added.
     */
    public final ConfigNode createSection(ConfigNode parent) {
        Section type = parent.getSectionModel().getParent();
        ConfigNode node = model.getParamList(type.getType());
        insertNode(parent, node, parent.getChildCount());
        return node;
    }

    /**
     * Counts the node and its sub-sections, then inserts it. A node without an instance id gets the
     * next one among its siblings of the same type. While the controller is busy, as when a
     * project is read, a section past its limit is still inserted: the project's warnings tell of
     * it.
     */
    public final void insertNode(ConfigNode parent, ConfigNode node, int index) {
        List counted = new ArrayList();
        // The parent is set only for the count, so pages are counted under their zone.
        node.setParent(parent);
        try {
            count(node, counted);
        } catch (IllegalStateException e) {
            for (int i = counted.size() - 1; i > 0; i -= 2)
                limits.decrement((ConfigNode) counted.get(i - 1), (ConfigNode) counted.get(i));
            if (!controller.isBusy())
                throw e;
        } finally {
            node.setParent(null);
        }
        if (node.getInstanceId() == null) {
            int next = 0;
            for (ConfigNode sibling : parent.getChildren()) {
                if (sibling.getTypeId().equals(node.getTypeId()) && sibling.getInstanceId() != null) {
                    try {
                        next = Math.max(next, Integer.parseInt(sibling.getInstanceId()));
                    } catch (NumberFormatException e) {
                        // a named instance takes no number
                    }
                }
            }
            node.setInstanceId(Integer.toString(next + 1));
        }
        insertNodeInto(node, parent, index);
    }

    private void count(ConfigNode node, List counted) {
        limits.increment(node);
        counted.add(node.getParent());
        counted.add(node);
        for (ConfigNode child : node.getChildren())
            count(child, counted);
    }

    /**
     * Removes the node and frees its count and those of its sub-sections; its objects leave the
     * addresses they are linked to. A node that a parameter created sets that parameter back to its
     * first value.
     */
    public final void removeNode(ConfigNode node) {
        ConfigNode parent = (ConfigNode) node.getParent();
        uncount(parent, node);
        removeNodeFromParent(node);
        ParameterSource param = (ParameterSource) bound.remove(node);
        if (param != null && !controller.isBusy())
            param.reset();
    }

    private void uncount(ConfigNode parent, ConfigNode node) {
        for (ConfigNode child : node.getChildren())
            uncount(node, child);
        limits.decrement(parent, node);
        if (node instanceof CommObject)
            for (Address address : ((CommObject) node).getAddresses())
                address.unlink((CommObject) node);
    }

    public final void replaceNode(ConfigNode oldNode, ConfigNode newNode) {
        ConfigNode parent = (ConfigNode) oldNode.getParent();
        int index = parent.getIndex(oldNode);
        removeNode(oldNode);
        insertNode(parent, newNode, index);
    }

    /**
     * Records the parameter that created the node, so removing the node resets it.
     */
    public final void bindParameter(ConfigNode node, ParameterSource param) {
        if (node != null)
            bound.put(node, param);
    }

    /**
     * The room thermostats that a parameter with the "removeMaps" filter already refers to.
     */
    public final List getUsedThermostats() {
        List used = new ArrayList();
        collectUsed(getRoot(), used);
        return used;
    }

    private void collectUsed(ConfigNode node, List used) {
        for (ParameterSource param : node.getParameters()) {
            if ("removeMaps".equals(param.getParameter().getFilter()) && param.getValue() instanceof ConfigNode)
                used.add(param.getValue());
        }
        for (ConfigNode child : node.getChildren())
            collectUsed(child, used);
    }

    /**
     * Value of a %name expression: "platform" is the platform code, a project section such as
     * "maps" gives its sections, and any other name the project option.
     */
    public final Object evaluateScript(String name, ParameterSource params, String owner) {
        if ("platform".equals(name))
            return platform.getCode();
        ConfigNode section = (ConfigNode) getRoot().getSections().get("sectionId." + name);
        if (section != null)
            return section.getChildren();
        return options.get(name);
    }

    /**
     * Counts the sections of the tree again and shows the tree anew.
     */
    public final void update() {
        limits.clearCounts();
        for (ConfigNode child : getRoot().getChildren())
            recount(child);
        reload();
    }

    private void recount(ConfigNode node) {
        try {
            limits.increment(node);
        } catch (IllegalStateException e) {
            // a loaded project may hold more than its platform allows; the warnings tell of it
        }
        for (ConfigNode child : node.getChildren())
            recount(child);
    }
}
