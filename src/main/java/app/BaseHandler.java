/*
 * Base for handlers that act only while the controller's platformChangeDepth is 0, which isEnabled
 * reports.
 */
package app;

import app.config.model.ModelListener;

abstract class BaseHandler extends ModelListener {
    private MainController controller;

    BaseHandler(MainController mainController) {
        this.controller = mainController;
    }

    @Override
    public final boolean isEnabled() {
        return this.controller.platformChangeDepth == 0;
    }
}
