package knx.project;

import java.util.ArrayList;
import java.util.List;

import app.config.model.Section;
import localization.Translations;

/**
 * Node of the address tree: a group level or a group or internal address with the communication
 * objects linked to it.
 */
public final class Address extends ConfigNode {
    private final AddressGroup group;
    private int number;
    private final int shift;
    private String name;
    private LinkSize size;
    private final List<CommObject> objects = new ArrayList<CommObject>();

    Address(Section section, AddressGroup group, int number, int shift, String name) {
        super(section);
        this.group = group;
        this.number = number;
        this.shift = shift;
        this.name = name;
    }

    public final AddressGroup getGroup() {
        return group;
    }

    public final int getNumber() {
        return number;
    }

    public final void setNumber(int number) {
        this.number = number;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final Address getParent() {
        return (Address) super.getParent();
    }

    /**
     * The group address this node stands for, with the numbers of its parents: 1/2/3 gives
     * (1 << 11) + (2 << 8) + 3. The tree's own levels give 0.
     */
    public final int getRootNumber() {
        Address parent = getParent();
        int base = (parent == null ? 0 : parent.getRootNumber());
        return number < 0 ? base : base + (number << shift);
    }

    public final boolean isInternal() {
        return "group.internal".equals(getSectionId());
    }

    public final boolean hasChild(int value) {
        return findChild(value) != null;
    }

    final Address findChild(int value) {
        for (ConfigNode child : getChildren()) {
            if (((Address) child).number == value)
                return (Address) child;
        }
        return null;
    }

    public final boolean isReservedAtZero() {
        return group.isZeroReserved();
    }

    /**
     * Null until an object is linked; it then takes that object's size.
     */
    public final LinkSize getSize() {
        return size;
    }

    public final List<CommObject> getObjects() {
        return objects;
    }

    public final void link(CommObject object) {
        if (!objects.contains(object))
            objects.add(object);
        if (size == null)
            size = object.getSize();
    }

    /**
     * Drops the object; with no object left, the next one linked gives the size.
     */
    public final void unlink(CommObject object) {
        objects.remove(object);
        if (objects.isEmpty())
            size = null;
        refresh();
    }

    public final void refresh() {
        setText(getText());
    }

    /**
     * "1/2/3" for a group address and "i5" for an internal one; a level gives its own numbers.
     */
    public final String getAddressText() {
        if (isInternal())
            return "i" + number;
        Address parent = getParent();
        String prefix = (parent == null || parent.number < 0 ? "" : parent.getAddressText() + "/");
        return prefix + number;
    }

    @Override
    public final String toString() {
        if (number < 0)
            return Translations.translate(getSectionId());
        String label = getAddressText() + " " + (name == null ? "" : name);
        return objects.isEmpty() ? label : label + " (" + objects.size() + ")";
    }
}
