package knx.project;

/**
 * Told when a node's parameters are shown or hidden, and when its text changes.
 */
public interface NodeListener {
    void rebuildForm();

    void refreshLabel();
}
