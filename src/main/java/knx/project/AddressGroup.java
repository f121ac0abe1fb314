package knx.project;

/**
 * One level of the address tree: its name, the highest number it takes, whether zero is reserved
 * and the level below it.
 */
public final class AddressGroup {
    private final String levelName;
    private final int maxValue;
    private final boolean zeroReserved;
    private final AddressGroup childGroup;

    AddressGroup(String levelName, int maxValue, boolean zeroReserved, AddressGroup childGroup) {
        this.levelName = levelName;
        this.maxValue = maxValue;
        this.zeroReserved = zeroReserved;
        this.childGroup = childGroup;
    }

    public final String getLevelName() {
        return levelName;
    }

    public final String getCode() {
        return levelName;
    }

    public final int getMaxValue() {
        return maxValue;
    }

    public final boolean isZeroReserved() {
        return zeroReserved;
    }

    /**
     * Null for the last level, whose addresses have no children.
     */
    public final AddressGroup getChildGroup() {
        return childGroup;
    }
}
