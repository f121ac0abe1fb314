package ui.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * J16: the preferred size of the 4 x 2 slot grid, with and without hidden slots.
 */
class FixedGridLayoutTest
{
	@Test
	void preferredSizeCountsTheShownCells()
	{
		FixedGridLayout layout = new FixedGridLayout(4, 2, 4, 4);
		JPanel panel = new JPanel(layout);
		for (int i = 0; i < 8; i++)
		{
			JLabel slot = new JLabel();
			slot.setPreferredSize(new Dimension(50, 20));
			panel.add(slot);
		}
		assertEquals(new Dimension(2 * 50 + 4, 4 * 20 + 3 * 4), layout.preferredLayoutSize(panel));

		// With an alignment, hidden slots take no cell and an empty row takes no height.
		panel.getComponent(2).setVisible(false);
		panel.getComponent(3).setVisible(false);
		layout.setAlignment(FixedGridLayout.BOTH);
		assertEquals(new Dimension(2 * 50 + 4, 3 * 20 + 2 * 4), layout.preferredLayoutSize(panel));
	}
}
