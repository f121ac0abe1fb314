package app.config.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse adapter that reports popup trigger events and double clicks.
 */
public abstract class PopupMouseAdapter extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            onDoubleClick(e);
        }
    }

    /**
     * Both press and release are checked because platforms differ in which event is the popup
     * trigger.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        handlePopupTrigger(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        handlePopupTrigger(e);
    }

    private void handlePopupTrigger(MouseEvent e) {
        if (e.isPopupTrigger()) {
            onPopupTrigger(e);
        }
    }

    // Invoked by mousePressed() and mouseReleased() on any popup trigger event.
    protected abstract void onPopupTrigger(MouseEvent e);

    // Invoked by mouseClicked() on a double click.
    protected void onDoubleClick(MouseEvent e) {
        // nothing to do by default
    }
}
