/*
 * Counts the existing nodes of each limited section type and enforces a maximum per type. Some
 * limits are fixed in the constructor, and updateLimits takes the rest from a Platform. increment
 * and decrement keep counts keyed by type name, except for pages, which are keyed by their parent
 * node so that each parent has its own page count. isAllowed combines a section's condition
 * expression with the count check, and usageOf and limitOf report figures, with page usage summed
 * over all parents. The logic-like types all share the one "sectionId.logic" counter through
 * normalizeSection.
 */
package knx.project;

import app.config.model.Section;
import fileutil.NodeContext;
import expr.Expression;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import platform.Platform;

public final class SectionLimits {
    /**
     * Maps a normalized type id to its Integer maximum; counts maps a type id, or a parent
     * ConfigNode for pages, to a current count.
     */
    private final Map limits;
    private final Map counts = new HashMap();
    private Platform source;

    SectionLimits(Platform source) {
        this.limits = new HashMap();

        this.limits.put("sectionId.page", 8);
        this.limits.put("sectionId.psimObj", 32);
        this.limits.put("sectionId.logic", 128);
        this.limits.put("sectionId.emailNotification", 32);
        this.limits.put("sectionId.gsmAction", 32);
        this.limits.put("sectionId.gsmNotification", 32);

        // Runs after the fixed limits; updateLimits writes only platform-driven keys, so the fixed
        // ones stay, and source must not be null.
        updateLimits(source);
    }

    public final void updateLimits(Platform source) {
        this.source = source;
        this.limits.put("sectionId.zone", source.getMaxZones());
        this.limits.put("sectionId.map", source.getMaxMaps());
        this.limits.put("sectionId.scene", source.getMaxScenes());
        this.limits.put("sectionId.sceneObj", source.getMaxSceneObjects());
        this.limits.put("sectionId.timerChannel", source.getMaxTimerChannels());
        this.limits.put("sectionId.alarm", source.getMaxAlarms());
        this.limits.put("sectionId.camera", source.getMaxCameras());
        this.limits.put("sectionId.doorStation", source.getMaxDoorStations());
        this.limits.put("sectionId.phonebookEntry", source.getMaxPhonebookEntries());
        this.limits.put("sectionId.sharedVarObj", source.getMaxSharedVarObjects());
    }

    /**
     * Resets every count but leaves the limits unchanged.
     */
    final void clearCounts() {
        this.counts.clear();
    }

    /**
     * Types with no limit are ignored. At the limit it throws and leaves the count as it was, so a
     * scene limit of 32 with count 31 goes to 32, and the next call throws.
     */
    final void increment(ConfigNode section) {
        String type = normalizeSection(section.getTypeId());
        Integer limit = (Integer) this.limits.get(type);

        if (limit == null) {
            return;
        }

        Object key = keyFor(type, (ConfigNode) section.getParent());
        int count = countOf(key);

        if (count >= limit.intValue()) {
            throw new IllegalStateException("Maximum size reached for: " + key);
        }

        this.counts.put(key, Integer.valueOf(count + 1));
    }

    /**
     * The parent is passed in rather than read from node; a count that would reach zero or below
     * has its entry removed, so no zero entries stay in the map.
     */
    final void decrement(ConfigNode parent, ConfigNode node) {
        String type = normalizeSection(node.getTypeId());

        if ((type == null) || (this.limits.get(type) == null)) {
            return;
        }

        Object key = keyFor(type, parent);
        int count = countOf(key);

        if (count - 1 <= 0) {
            this.counts.remove(key);
        } else {
            this.counts.put(key, Integer.valueOf(count - 1));
        }

        // Removing a zone also drops any page count keyed by that zone node.
        if (type.equals("sectionId.zone")) {
            this.counts.remove(node);
        }
    }

    public final boolean isAllowed(Section section, ConfigNode parent) {
        Expression condition = section.getCondition();

        // The condition is evaluated against the parent node and must return a Boolean.
        if ((condition != null)
                && (!((Boolean) condition.evaluate(new NodeContext(parent))).booleanValue())) {
            return false;
        }

        String type = normalizeSection(section.getType());
        Object key = keyFor(type, parent);
        int count = countOf(key);
        Integer limit = (Integer) this.limits.get(type);

        // Types without a limit are never counted and always allowed; a limit of 0 allows none.
        if ((limit == null) || (count < limit.intValue())) {
            return true;
        }

        return false;
    }

    private int countOf(Object key) {
        Integer count = (Integer) this.counts.get(key);
        return count == null ? 0 : count.intValue();
    }

    public final int usageOf(String section) {
        int total;

        if ("sectionId.page".equals(section)) {
            total = 0;

            // Page usage adds up every entry keyed by a parent node, so 3 pages under one parent
            // and 5 under another give 8.
            for (Map.Entry entry : (Set<Map.Entry>) this.counts.entrySet()) {
                if (!(entry.getKey() instanceof ConfigNode)) {
                    continue;
                }

                total += ((Integer) entry.getValue()).intValue();
            }

            return total;
        }

        // Other types are looked up by normalized name, so a delayer reports the shared logic
        // count.
        return countOf(normalizeSection(section));
    }

    public final int limitOf(String section) {
        if ("sectionId.page".equals(section)) {
            // The page total is 8 per zone, so 4 zones give 32, while increment still caps each
            // parent at 8; for other types a limit must exist, or unboxing throws.
            return this.source.getMaxZones() * 8;
        }

        return ((Integer) this.limits.get(normalizeSection(section))).intValue();
    }

    /**
     * Six logic-like types fold into one type; every other value, null included, passes through
     * unchanged.
     */
    private static String normalizeSection(String section) {
        if ("sectionId.logicGate".equals(section)) {
            return "sectionId.logic";
        } else if ("sectionId.multiplexer".equals(section)) {
            return "sectionId.logic";
        } else if ("sectionId.delayer".equals(section)) {
            return "sectionId.logic";
        } else if ("sectionId.comparator".equals(section)) {
            return "sectionId.logic";
        } else if ("sectionId.arithmeticFunc".equals(section)) {
            return "sectionId.logic";
        } else if ("sectionId.converter".equals(section)) {
            return "sectionId.logic";
        }

        return section;
    }

    private static Object keyFor(String type, ConfigNode parent) {
        // Pages are counted per parent node, and every other type under its name.
        return "sectionId.page".equals(type) ? parent : type;
    }
}
