/*
 * Holds fixed lookup data: an unmodifiable map from DPT name strings to Integer numbers, and four
 * arrays of command value strings for switching, dimming, blinds and run/learn actions. The class
 * is abstract, has only static members and sets everything once in its static initializer.
 */
package knx.project;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class DptConstants {
    public static final Map dptNumbers;
    public static final String[] switchValues;
    public static final String[] dimValues;
    public static final String[] blindValues;
    public static final String[] runLearnValues;

    static {
        // The capacity of 20 is only a sizing hint for the 18 entries below.
        Map map = new HashMap(20);
        map.put("DPT1", Integer.valueOf(1));
        map.put("DPT2", Integer.valueOf(2));
        map.put("DPT3", Integer.valueOf(3));
        map.put("DPT4", Integer.valueOf(4));
        map.put("DPT5", Integer.valueOf(5));
        // The subtype keys map to their full digit run, so "DPT5010" gives 5010 and not the main
        // type 5.
        map.put("DPT5010", Integer.valueOf(5010));
        map.put("DPT5001", Integer.valueOf(5001));
        map.put("DPT5003", Integer.valueOf(5003));
        map.put("DPT6", Integer.valueOf(6));
        map.put("DPT7", Integer.valueOf(7));
        map.put("DPT8", Integer.valueOf(8));
        map.put("DPT9", Integer.valueOf(9));
        map.put("DPT10", Integer.valueOf(10));
        map.put("DPT11", Integer.valueOf(11));
        map.put("DPT12", Integer.valueOf(12));
        map.put("DPT13", Integer.valueOf(13));
        map.put("DPT14", Integer.valueOf(14));
        map.put("DPT16", Integer.valueOf(16));
        dptNumbers = Collections.unmodifiableMap(map);
        switchValues = new String[]{"1", "0", "toggle"};
        dimValues = new String[]{"on", "off", "alt", "brighter", "darker", "dimAlt"};
        blindValues = new String[]{"moveUp", "moveDown", "moveAlt", "stepUp", "stepDown", "stepAlt"};
        runLearnValues = new String[]{"run", "learn"};
    }
}
