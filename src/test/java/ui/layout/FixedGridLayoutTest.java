package ui.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The preferred size of a 2 x 3 grid, with and without hidden slots.
 */
class FixedGridLayoutTest
{
	@Test
	void preferredSizeCountsTheShownCells()
	{
		FixedGridLayout layout = new FixedGridLayout(2, 3, 10, 0);
		JPanel panel = new JPanel(layout);
		for (int i = 0; i < 6; i++)
		{
			JLabel slot = new JLabel();
			slot.setPreferredSize(new Dimension(50, 20));
			panel.add(slot);
		}
		assertEquals(new Dimension(3 * 50 + 2 * 10, 2 * 20), layout.preferredLayoutSize(panel));

		// With an alignment, hidden slots take no cell and an empty row takes no height.
		for (int i = 3; i < 6; i++)
			panel.getComponent(i).setVisible(false);
		layout.setAlignment(FixedGridLayout.BOTH);
		assertEquals(new Dimension(3 * 50 + 2 * 10, 20), layout.preferredLayoutSize(panel));

		// A partly filled last row counts and its slots are placed.
		layout.setAlignment(FixedGridLayout.NONE);
		panel.remove(5);
		panel.remove(4);
		assertEquals(new Dimension(3 * 50 + 2 * 10, 2 * 20), layout.preferredLayoutSize(panel));
		panel.remove(3);
		panel.remove(2);
		panel.setSize(170, 40);
		layout.layoutContainer(panel);
		assertEquals(new Rectangle(30, 10, 50, 20), panel.getComponent(0).getBounds());
	}
}
