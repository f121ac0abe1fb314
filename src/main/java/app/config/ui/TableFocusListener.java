/*
 * Repaints a JTable that has no selected rows whenever it gains or loses focus, through
 * ConditionalValue.repaintIfEmpty; the event source must be a JTable.
 */
package app.config.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTable;

final class TableFocusListener implements FocusListener {
    @Override
    public final void focusGained(FocusEvent e) {
        ConditionalValue.repaintIfEmpty((JTable) e.getSource());
    }

    @Override
    public final void focusLost(FocusEvent e) {
        ConditionalValue.repaintIfEmpty((JTable) e.getSource());
    }
}
