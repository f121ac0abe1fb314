package knx.project;

/**
 * One line of an address list: the names of its levels and the address itself, as the ESF and
 * project readers give it.
 */
public final class DeviceEntry {
    private final String[] names;
    private final int[] levels;
    private final String reference;
    private final boolean internal;

    /**
     * Levels of -1 stand for "*", a line that names a group rather than an address.
     */
    public DeviceEntry(String[] names, int[] levels, String reference, boolean internal) {
        this.names = names;
        this.levels = levels;
        this.reference = reference;
        this.internal = internal;
    }

    /**
     * Splits a 16-bit group address into the levels of the given names: three names give
     * main/middle/sub, two give main/sub.
     */
    public DeviceEntry(String[] names, int groupAddress) {
        this(names, names.length == 3
                ? new int[] { groupAddress >> 11 & 0x1F, groupAddress >> 8 & 0x7, groupAddress & 0xFF }
                : new int[] { groupAddress >> 11 & 0x1F, groupAddress & 0x7FF }, null, false);
    }

    public final String[] getNames() {
        return names;
    }

    public final boolean isInternal() {
        return internal;
    }

    public final String getName() {
        return names[names.length - 1];
    }

    /**
     * The 16-bit group address, or the number of an internal address; -1 when a level is "*".
     */
    public final int getAddress() {
        if (internal)
            return levels[0];
        for (int level : levels) {
            if (level < 0)
                return -1;
        }
        return levels.length == 3 ? (levels[0] << 11) + (levels[1] << 8) + levels[2] : (levels[0] << 11) + levels[1];
    }

    public final String getAddressText() {
        StringBuilder sb = new StringBuilder();
        for (int level : levels)
            sb.append(sb.length() == 0 ? "" : "/").append(level < 0 ? "*" : Integer.toString(level));
        return sb.toString();
    }

    /**
     * The line AndCondition.readAddressTable reads back: "Main.Middle.1/2/3", a tab and the name,
     * or "int/5", a tab and the name.
     */
    public final String toLine() {
        if (internal)
            return (reference != null ? reference : "int/" + levels[0]) + "\t" + getName();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length - 1; i++)
            sb.append(names[i]).append('.');
        return sb.append(getAddressText()).append('\t').append(getName()).toString();
    }
}
