/*
 * A bare Component that only reports the minimum, preferred and maximum sizes given at
 * construction.
 */
package ui.layout;

import java.awt.Component;
import java.awt.Dimension;

final class SpacerComponent extends Component {
    SpacerComponent(Dimension min, Dimension pref, Dimension max) {
        setMinimumSize(min);
        setPreferredSize(pref);
        setMaximumSize(max);
    }
}
