/*
 * Shows the parameters of one configuration node as a form inside a scroll pane, under a bold
 * header that names the node. setItem moves this panel's listener registration from the old node
 * to the new one, then refreshes the header and rebuilds the form. rebuildForm and refreshLabel
 * are also the NodeListener callbacks, so the node can trigger either of them again. The form is
 * laid out in a five-column JGoodies FormLayout, and each shown parameter's layout type chooses
 * the rows and cells it fills; keyboard focus inside the panel is kept across a rebuild.
 */
package app.config.ui;

import com.jalrerio.knxview.config.model.params.ParameterItem;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import com.jalrerio.knxview.config.model.params.Refreshable;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;
import knx.project.ConfigNode;
import knx.project.NodeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class ParameterPanel extends JPanel implements NodeListener {
    /**
     * Header showing the selected node's icon and text; it is hidden while no node is set.
     */
    private final JLabel statusLabel;
    private final JPanel contentPanel;
    private final JScrollPane scrollPane;
    /**
     * Node whose parameters are shown, or null; setItem keeps this panel registered as a listener
     * on exactly this node.
     */
    private ConfigNode selectedItem;

    public ParameterPanel() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        statusLabel = new JLabel();
        statusLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        statusLabel.setFont(statusLabel.getFont().deriveFont(Font.BOLD));
        statusLabel.setOpaque(true);
        statusLabel.setBackground(getBackground().brighter());
        statusLabel.setVisible(false);
        add(statusLabel, BorderLayout.NORTH);

        contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));

        scrollPane = new JScrollPane(contentPanel);
        // The content panel is a plain JPanel, so without this the scroll bars would move one
        // pixel per step.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Produces the text for the label column, e.g. "Speed" becomes "Speed:"; a null label yields
     * an empty string, so the row still fills that column.
     */
    private static String withColon(String label) {
        if (label == null) {
            return "";
        }
        return label + ":";
    }

    @Override
    public final void rebuildForm() {
        // If a child of this panel holds the focus, move it to the panel while
        // the form is rebuilt and hand it back to that child afterwards.
        Component preserveFocus = null;
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // Only a strict descendant counts: focus on the panel itself or outside it is left alone.
        // Moving focus first keeps it from leaving the panel when removeAll takes the focused
        // component away.
        if (focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, this) && focusOwner != this) {
            preserveFocus = focusOwner;
            requestFocusInWindow();
        }

        // The header shows whenever a node is set, even for a node without parameters, whose form
        // then stays empty.
        statusLabel.setVisible(selectedItem != null);
        contentPanel.removeAll();
        // A null node, or a node with zero parameters, leaves the content panel empty after
        // removeAll.
        if (selectedItem != null && selectedItem.getParameterCount() != 0) {
            // Columns are: right-aligned labels at least 100dlu wide, a 5dlu gap, components at
            // least 100dlu wide, a 2dlu gap and a growing unit column; rows are added as items are
            // appended.
            FormLayout layout = new FormLayout("right:max(pref;100dlu), 5dlu, max(min;100dlu), 2dlu, 0dlu:grow", "");
            // This is 5 because it counts the gap columns, so a span of totalColumns - 2 = 3
            // covers columns 3 to 5, and totalColumns covers the whole width.
            int totalColumns = layout.getColumnCount();

            DefaultFormBuilder builder = new DefaultFormBuilder(layout, contentPanel);
            builder.setLineGapSize(Sizes.dluY(2));
            // Parameters that are not shown are skipped entirely, including the refresh below.
            for (ParameterSource param : selectedItem.getParameters()) {
                if (param.isShown()) {
                    ParameterItem item = param.getItem();
                    JComponent component = item.getComponent();
                    String label = item.getLabel();

                    if (component != null && label != null) {
                        component.setName(label);
                    }

                    // A layout type other than 0, 1, 2, 3 or 5 adds nothing to the form, but the
                    // item is still refreshed below.
                    switch (item.getLayoutType()) {
                        case 0: {
                            // section separator with the label as title
                            if (builder.getRow() != 1) {
                                builder.appendParagraphGapRow();
                                builder.nextLine();
                            }
                            // A null label produces no separator, only the paragraph gap when this
                            // is not the first row.
                            if (label != null) {
                                builder.appendSeparator(label);
                                builder.nextLine();
                                // The line gap row keeps the section title apart from the
                                // section's first row.
                                builder.appendRow(builder.getLineGapSpec());
                                builder.nextLine();
                            }
                            break;
                        }
                        case 1: {
                            // label, component and an optional unit label
                            String unit = item.getUnit();
                            if (unit != null) {
                                // The unit label fills the fifth column, after the component and
                                // the 2dlu gap.
                                builder.append(withColon(label), component, new JLabel(unit));
                                builder.nextLine();
                            } else {
                                builder.append(withColon(label), component);
                                builder.nextLine();
                            }
                            break;
                        }
                        case 2: {
                            // label followed by a component spanning the remaining columns
                            int rowHeight = item.getFixedHeight();
                            if (rowHeight > 0) {
                                // The row is sized to its tallest preferred cell, so it is at
                                // least as tall as the label's fixed height; it is top-aligned and
                                // never grows.
                                builder.appendRow("top:pref:none");
                                builder.append(new FixedHeightLabel(this, withColon(label), rowHeight));
                            } else {
                                builder.append(withColon(label));
                            }
                            // After the label in column 1 and its gap, the component starts at
                            // column 3 and spans 3 columns to the right edge.
                            builder.append(component, totalColumns - 2);
                            builder.nextLine();
                            break;
                        }
                        case 3: {
                            // growing component over the full width
                            if (builder.getRow() != 1) {
                                builder.appendRow(builder.getLineGapSpec());
                                builder.nextLine();
                            }
                            // This row takes extra vertical space when the panel grows, and the
                            // component fills it.
                            builder.appendRow("fill:pref:grow");
                            builder.append(component, totalColumns);
                            builder.nextLine();
                            break;
                        }
                        case 5: {
                            // component without label, set apart by gaps
                            builder.appendRow(builder.getLineGapSpec());
                            builder.nextLine();
                            // The empty string fills the label column, so the component lines up
                            // with labelled rows and spans columns 3 to 5.
                            builder.append("", component, totalColumns - 2);
                            builder.nextLine();
                            builder.appendParagraphGapRow();
                            builder.nextLine();
                            break;
                        }
                    }

                    // Each item that implements Refreshable is refreshed on every rebuild, after
                    // its component has been placed.
                    if (item instanceof Refreshable) {
                        ((Refreshable) item).refresh();
                    }
                }
            }
        }
        if (preserveFocus != null) {
            preserveFocus.requestFocusInWindow();
        }
        // Neither removeAll nor the builder lays the form out again, so the scroll pane is
        // revalidated and repainted to show the new form.
        scrollPane.revalidate();
        scrollPane.repaint();
    }

    @Override
    public final void refreshLabel() {
        // A null node clears both the icon and the text; otherwise the header uses the node's icon
        // and its toString.
        statusLabel.setIcon(selectedItem == null ? null : Icons.getNodeIcon(selectedItem));
        statusLabel.setText(selectedItem == null ? "" : selectedItem.toString());
    }

    public final void setItem(ConfigNode value) {
        // Removing the listener from the previous node stops that node from rebuilding this panel
        // afterwards. Setting the same node again removes the listener and adds it back once.
        if (selectedItem != null) {
            selectedItem.removeListener(this);
        }
        this.selectedItem = value;
        if (selectedItem != null) {
            selectedItem.addListener(this);
        }
        // Both run even when value is null, which hides the header and empties the form.
        refreshLabel();
        rebuildForm();
    }
}
