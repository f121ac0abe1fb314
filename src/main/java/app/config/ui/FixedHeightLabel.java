/*
 * Label whose preferred height is fixed at construction, while its preferred width still comes
 * from its text and font.
 */
package app.config.ui;

import java.awt.Dimension;

import javax.swing.JLabel;

final class FixedHeightLabel extends JLabel {
    private int fixedHeight;

    FixedHeightLabel(ParameterPanel owner, String text, int height) {
        super(text);
        this.fixedHeight = height;
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, fixedHeight);
    }
}
