/*
 * Lays out a container's children in a grid of equal cells, using only the first rows times
 * columns children. Children fill rows in index order. With any alignment other than NONE,
 * invisible children are skipped but still use up their slot; the visible ones shift left within
 * the row, and rows with no counted child are dropped. computeSize serves both size queries by
 * sizing every cell to the largest counted child. layoutContainer builds per-row child lists, then
 * either stretches the cells to fill the container or keeps the default grid cell size and centers
 * the occupied rows and cells.
 */
package ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class FixedGridLayout implements LayoutManager {

    /**
     * Besides choosing fill directions, any value other than NONE also makes invisible children
     * skipped.
     */
    public static final int NONE = 0;

    public static final int HORIZONTAL = 2;

    public static final int VERTICAL = 3;

    public static final int BOTH = 4;

    private final int rows;
    private final int columns;
    private int horizontalGap;
    private int verticalGap;
    private int alignment = NONE;

    public FixedGridLayout(int rows, int columns, int hgap, int vgap) {
        this.rows = rows;
        this.columns = columns;
        this.horizontalGap = hgap;
        this.verticalGap = vgap;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    //
    // java.awt.LayoutManager impl
    //

    @Override
    public final void addLayoutComponent(String name, Component comp) {
        // ignore
    }

    /**
     * Children are always read from the container itself, so no per-component state is kept.
     */
    @Override
    public final void removeLayoutComponent(Component comp) {
        // ignore
    }

    @Override
    public final Dimension preferredLayoutSize(Container parent) {
        return computeSize(parent, true);
    }

    @Override
    public final Dimension minimumLayoutSize(Container parent) {
        return computeSize(parent, false);
    }

    private Dimension computeSize(Container parent, boolean computePreferred) {
        final Dimension rc;
        synchronized (parent.getTreeLock()) {
            final Insets insets = parent.getInsets();
            // Children past rows*columns are ignored; for example, a 2x3 grid with 8 children
            // measures only the first 6.
            final int count = Math.min(parent.getComponentCount(), rows * columns);
            int vCount = 0;
            int hCount = 0;
            int contentWidth = 0;
            int contentHeight = 0;
            for (int i = 0, h = 0, v = 0; i < count; ++i) {
                Component comp = parent.getComponent(i);
                if (alignment == NONE || comp.isVisible()) {
                    final Dimension size = computePreferred ?
                        comp.getPreferredSize() :
                        comp.getMinimumSize();
                    if (contentWidth < size.width) {
                        contentWidth = size.width;
                    }
                    if (contentHeight < size.height) {
                        contentHeight = size.height;
                    }
                    ++h;
                }
                // v counts every child, visible or not, so a row always ends on child index and
                // never on visibility; the last child ends a partly filled row.
                if (++v >= columns || i == count - 1) {
                    // hCount ends as the most counted children in any row, and vCount as the
                    // number of rows holding at least one.
                    if (h > hCount) {
                        hCount = h;
                    }
                    if (h > 0) {
                        ++vCount;
                    }
                    v = 0;
                    h = 0;
                }
            }
            // Example: largest child 80x20, hCount 3, vCount 2 and both gaps 5 give 3*80+2*5 = 250
            // by 2*20+5 = 45, before insets are added.
            int rcWidth = contentWidth * hCount + horizontalGap * (hCount - 1);
            int rcHeight = contentHeight * vCount + verticalGap * (vCount - 1);
            rc = new Dimension(insets.left + insets.right + rcWidth,
                insets.top + insets.bottom + rcHeight);
        }
        return rc;
    }

    @Override
    public final void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            final int total = Math.min(parent.getComponentCount(), rows * columns);
            // content[r] holds grid row r's counted children packed from column 0, and
            // childCounts[r] holds how many there are.
            final int[] childCounts = new int[rows];
            final Component[][] content = new Component[rows][columns];
            int count = 0;
            for (int i = 0, h = 0, r = 0, c = 0; i < total; ++i) {
                Component comp = parent.getComponent(i);
                if (alignment == NONE || comp.isVisible()) {
                    content[r][h] = comp;
                    ++childCounts[r];
                    ++h;
                }
                if (++c >= columns || i == total - 1) {
                    h = 0;
                    c = 0;
                    if (childCounts[r] > 0) {
                        ++count;
                    }
                    ++r;
                }
            }
            // count is the number of rows holding at least one counted child.
            if (count == 0) { // no components
                return;
            }
            final boolean fillHorizontal = alignment == HORIZONTAL || alignment == BOTH;
            final boolean fillVertical = alignment == VERTICAL || alignment == BOTH;
            final Insets insets = parent.getInsets();
            final int containerWidth = parent.getWidth() - (insets.left + insets.right);
            final int containerHeight = parent.getHeight() - (insets.top + insets.bottom);
            // The default cell size divides the space as if every row and column were used, so
            // cells that are not stretched keep their full-grid size.
            final int defaultCellWidth = (containerWidth - horizontalGap * (columns - 1)) / columns;
            final int defaultCellHeight = (containerHeight - verticalGap * (rows - 1)) / rows;
            final int cellHeight;
            int rowTop = insets.top;
            if (fillVertical) {
                // Example: height 100, gap 10 and 2 occupied rows give (100-10)/2 = 45 per row.
                cellHeight = (containerHeight - verticalGap * (count - 1)) / count;
            } else {
                cellHeight = defaultCellHeight;
                // Centers the occupied rows. Example: height 100, 4 rows and gap 10 give a default
                // height of (100-30)/4 = 17; with 2 occupied rows the offset is (100-27*2+10)/2 =
                // 28.
                rowTop += (containerHeight - (defaultCellHeight + verticalGap) * count + verticalGap) / 2;
            }
            for (int i = 0; i < rows; ++i) {
                final int childCount = childCounts[i];
                if (childCount != 0) {
                    int rowLeft = insets.left;
                    final int cellWidth;
                    if (fillHorizontal) {
                        // Each row divides the width among its own children, so a row with fewer
                        // children gets wider cells.
                        cellWidth = (containerWidth - horizontalGap * (childCount - 1)) / childCount;
                    } else {
                        cellWidth = defaultCellWidth;
                        rowLeft += (containerWidth - (defaultCellWidth + horizontalGap) * childCount + horizontalGap) / 2;
                    }
                    // layout
                    for (int j = 0; j < childCount; ++j) {
                        final Component comp = content[i][j];
                        comp.setBounds(rowLeft, rowTop, cellWidth, cellHeight);
                        rowLeft += cellWidth + horizontalGap;
                    }
                    // Only occupied rows advance rowTop, so dropped rows leave no space behind.
                    rowTop += cellHeight + verticalGap;
                }
            }
        }
    }
}
