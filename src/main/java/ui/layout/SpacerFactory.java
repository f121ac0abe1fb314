/*
 * Builds a spacer fixed at width 450, with height from zero up to Short.MAX_VALUE.
 */
package ui.layout;

import java.awt.Component;
import java.awt.Dimension;

public final class SpacerFactory {
    public static Component createSpacer(int alignment) {
        Dimension prefSize = new Dimension(450, 0);
        return new SpacerComponent(prefSize, prefSize, new Dimension(450, Short.MAX_VALUE));
    }
}
