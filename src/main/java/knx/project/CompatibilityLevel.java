package knx.project;

/**
 * Firmware level a project needs, lowest first.
 */
public enum CompatibilityLevel {
    V4_0("4.0"), V4_1("4.1"), V4_2("4.2"), V4_3("4.3"), V4_4("4.4"), V4_5("4.5"), V4_6("4.6");

    private final String versionName;

    private CompatibilityLevel(String versionName) {
        this.versionName = versionName;
    }

    public final String getVersionName() {
        return versionName;
    }

    /**
     * The device config names the highest level its firmware reads, such as "4.3". A missing or
     * unreadable one supports nothing.
     */
    public final boolean isSupportedBy(String config) {
        CompatibilityLevel supported = fromVersionName(config);
        return supported != null && compareTo(supported) <= 0;
    }

    public static CompatibilityLevel fromVersionName(String name) {
        for (CompatibilityLevel level : values()) {
            if (level.versionName.equals(name == null ? null : name.trim()))
                return level;
        }
        return null;
    }
}
