package knx.project;

/**
 * Data size of a communication object or group address, as the model writes it ("1bit", "2bytes").
 */
public enum LinkSize {
    BIT1("1bit"), BIT2("2bit"), BIT4("4bit"), BYTE1("1byte"), BYTE2("2bytes"), BYTE3("3bytes"), BYTE4("4bytes"), BYTE6("6bytes"), BYTE14("14bytes");

    private final String code;

    private LinkSize(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    /**
     * Null for null or an unknown code.
     */
    public static LinkSize parse(String code) {
        for (LinkSize size : values()) {
            if (size.code.equals(code))
                return size;
        }
        return null;
    }

    @Override
    public final String toString() {
        return code;
    }
}
