package knx.project;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import app.MainController;
import app.config.model.ModelLoader;
import app.config.model.Section;
import localization.Translations;

/**
 * Tree model of the address tree: the group addresses in main, intermediate and external levels
 * (two or three, per the "address.levels" setting) and the internal addresses.
 */
public final class AddressBook extends DefaultTreeModel {
    private final ModelLoader model;
    private int levels = 3;
    private Address externals;
    private Address internals;

    public AddressBook(ModelLoader model) {
        super(null);
        this.model = model;
        clear();
    }

    private Address newAddress(AddressGroup group, int number, int shift, String name) {
        Section section = new Section("group." + group.getLevelName(), model);
        section.setSectionId(section.getType());
        return new Address(section, group, number, shift, name);
    }

    /**
     * Empties the tree; the objects linked to its addresses lose those links.
     */
    public final void clear() {
        if (getRoot() != null)
            unlinkAll((Address) getRoot());
        build();
    }

    /**
     * A new tree with only the levels of the current setting.
     */
    private void build() {
        AddressGroup external = (levels == 2 ? new AddressGroup("external", 0x7FF, true, null) : new AddressGroup("external", 0xFF, true, null));
        AddressGroup main = (levels == 2 ? new AddressGroup("main", 0x1F, false, external)
                : new AddressGroup("main", 0x1F, false, new AddressGroup("intermediate", 0x7, false, external)));
        AddressGroup internal = new AddressGroup("internal", 0xFFFF, true, null);
        Address root = newAddress(new AddressGroup("root", 0, false, null), -1, 0, null);
        externals = newAddress(new AddressGroup("externals", 0, false, main), -1, 0, null);
        internals = newAddress(new AddressGroup("internals", 0, false, internal), -1, 0, null);
        root.add(externals);
        root.add(internals);
        setRoot(root);
    }

    /**
     * Drops the links of the objects to the address and the addresses below it.
     */
    private static void unlinkAll(Address address) {
        for (CommObject object : address.getObjects()) {
            object.getAddresses().remove(address);
            object.refresh();
        }
        for (ConfigNode child : address.getChildren())
            unlinkAll((Address) child);
    }

    /**
     * Reads the "address.levels" setting again; a change rebuilds the tree with the same entries.
     */
    public final void refresh() {
        MainController controller = MainController.getInstance();
        int newLevels = "2".equals(controller.getLicenseStore().getString("address.levels")) ? 2 : 3;
        if (newLevels != levels) {
            List entries = getEntries();
            levels = newLevels;
            build();
            for (DeviceEntry entry : (List<DeviceEntry>) entries)
                add(entry);
        }
        reload();
    }

    public final void add(DeviceEntry entry) {
        String[] names = entry.getNames();
        if (entry.isInternal())
            internalAddress(entry.getName(), entry.getAddress());
        else if (entry.getAddress() >= 0)
            addEntry(names[0], names.length == 3 ? names[1] : null, entry.getName(), entry.getAddress());
    }

    /**
     * Adds or renames a group address; its main and middle group are created when missing, with the
     * given names or the names of their level.
     */
    public final Address addEntry(String mainName, String middleName, String name, int groupAddress) {
        Address address = groupAddress(groupAddress);
        if (name != null)
            address.setName(name);
        Address middle = address.getParent();
        if (levels == 3 && middleName != null)
            middle.setName(middleName);
        if (mainName != null)
            (levels == 3 ? middle.getParent() : middle).setName(mainName);
        return address;
    }

    /**
     * The address node of a 16-bit group address, created with its groups when missing.
     */
    public final Address groupAddress(int groupAddress) {
        int[] numbers = (levels == 2 ? new int[] { groupAddress >> 11 & 0x1F, groupAddress & 0x7FF }
                : new int[] { groupAddress >> 11 & 0x1F, groupAddress >> 8 & 0x7, groupAddress & 0xFF });
        int[] shifts = (levels == 2 ? new int[] { 11, 0 } : new int[] { 11, 8, 0 });
        Address node = externals;
        for (int i = 0; i < numbers.length; i++)
            node = child(node, numbers[i], shifts[i], null);
        return node;
    }

    public final Address internalAddress(String name, int number) {
        Address address = child(internals, number, 0, name);
        if (name != null)
            address.setName(name);
        return address;
    }

    /**
     * Finds a child by number, or inserts a new one in number order.
     */
    public final Address child(Address parent, int number, int shift, String name) {
        Address child = parent.findChild(number);
        if (child == null) {
            AddressGroup group = parent.getGroup().getChildGroup();
            child = newAddress(group, number, shift, name != null ? name : Translations.translate("group." + group.getLevelName()));
            insertInOrder(parent, child);
        }
        return child;
    }

    /**
     * Inserts the address among its siblings in number order.
     */
    public final void insertInOrder(Address parent, Address child) {
        int index = 0;
        while (index < parent.getChildCount() && ((Address) parent.getChildAt(index)).getNumber() < child.getNumber())
            index++;
        insertNodeInto(child, parent, index);
    }

    /**
     * The shift of a new child's number in a group address, taken from its level.
     */
    public final int shiftOf(Address parent) {
        if (parent == internals || parent.getGroup().getChildGroup().getChildGroup() == null)
            return 0;
        return parent == externals ? 11 : 8;
    }

    /**
     * Every group and internal address in tree order, with the names of its groups.
     */
    public final List getEntries() {
        List entries = new ArrayList();
        for (ConfigNode main : externals.getChildren()) {
            for (ConfigNode middle : main.getChildren()) {
                if (levels == 2) {
                    entries.add(entry((Address) middle, (Address) main));
                    continue;
                }
                for (ConfigNode leaf : middle.getChildren())
                    entries.add(entry((Address) leaf, (Address) main, (Address) middle));
            }
        }
        for (ConfigNode leaf : internals.getChildren()) {
            Address address = (Address) leaf;
            entries.add(new DeviceEntry(new String[] { address.getName() }, new int[] { address.getNumber() }, null, true));
        }
        return entries;
    }

    private static DeviceEntry entry(Address leaf, Address... groups) {
        String[] names = new String[groups.length + 1];
        int[] levels = new int[groups.length + 1];
        for (int i = 0; i < groups.length; i++) {
            names[i] = groups[i].getName();
            levels[i] = groups[i].getNumber();
        }
        names[groups.length] = leaf.getName();
        levels[groups.length] = leaf.getNumber();
        return new DeviceEntry(names, levels, null, false);
    }
}
