package app.config.ui;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.event.AdjustmentListener;
import java.awt.event.HierarchyEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import expr.ActivationKey;
import expr.EvalContext;
import expr.Expression;

public class ConditionalValue implements Expression {
    private Expression condition;
    private Expression ifTrue;
    private Expression ifFalse;

    /** Sets up a table, so that it repaints itself while nothing is selected. */
    public static JTable setUpTable(JTable table){
        // we need to repaint on selection change
        table.getSelectionModel().addListSelectionListener(e -> repaintIfEmpty(table));

        // we need to repaint on focus change
        table.addFocusListener(new TableFocusListener());

        // we need to repaint on scroll
        AtomicReference<JScrollPane> scrollpaneRef = new AtomicReference<>();
        AdjustmentListener listener = e -> repaintIfEmpty(table);
        table.addHierarchyListener(evt -> {
            // Only showing changes matter. Other hierarchy changes are ignored.
            if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
                if (table.isShowing()) {
                    // Now showing: hook into the enclosing scroll pane.
                    for (Container c = table.getParent(); c != null; c = c.getParent()) {
                        if (!(c instanceof JScrollPane)) {
                            continue;
                        }

                        var sp = (JScrollPane) c;
                        sp.getVerticalScrollBar().addAdjustmentListener(listener);
                        scrollpaneRef.set(sp);
                        break;
                    }
                } else {
                    // No longer showing: unhook from the scroll pane.
                    var sp = scrollpaneRef.getAndSet(null);
                    if (sp != null) {
                        sp.getVerticalScrollBar().removeAdjustmentListener(listener);
                    }
                }
            }
        });

        // rows are at least as tall as the font
        FontMetrics fm = table.getFontMetrics(table.getFont());
        int rowheight = table.getRowHeight();
        // Never lowers the row height. For example, row height 16 and font height 18 give 18,
        // while 20 and 18 keep 20.
        table.setRowHeight(Math.max(rowheight, fm.getHeight()));

        return table;
    }

    static void repaintIfEmpty(JTable table) {
        if (table.getSelectionModel().isSelectionEmpty()) {
            table.repaint();
        }
    }

    public ConditionalValue(Expression condition, Expression ifTrue, Expression ifFalse) {
        this.condition = condition;
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
    }

    @Override
    public Object evaluate(EvalContext ctx) {
        // Only the chosen branch is evaluated. The other is never run.
        boolean isTrue = ActivationKey.toBoolean(condition.evaluate(ctx));
        if (isTrue) {
            return ifTrue.evaluate(ctx);
        } else {
            return ifFalse.evaluate(ctx);
        }
    }

    @Override
    public String toString() {
        return ("(" + condition + "?" + ifTrue + ":" + ifFalse + ")");
    }

}
