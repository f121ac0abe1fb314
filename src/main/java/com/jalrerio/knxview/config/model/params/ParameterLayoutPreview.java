package com.jalrerio.knxview.config.model.params;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import app.config.model.Parameter;
import knx.project.ConfigNode;
import ui.layout.FixedGridLayout;

/**
 * Preview of a page's component slots in their grid. Its value is the alignment, 0 to 4, which the
 * grid applies to the slots that hold a component.
 */
public final class ParameterLayoutPreview extends ParameterSource
{
	private static final int SLOTS = 8;
	private final JLabel[] slots = new JLabel[SLOTS];
	private FixedGridLayout layout;
	private JPanel panel;

	public ParameterLayoutPreview(ConfigNode node, Parameter parameter)
	{
		super(node, parameter);
	}

	@Override
	protected final Object emptyValue()
	{
		return Integer.valueOf(0);
	}

	@Override
	public final int getLayoutType()
	{
		return 3;
	}

	@Override
	protected final JComponent createComponent()
	{
		layout = new FixedGridLayout(4, 2, 4, 4);
		panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createLineBorder(Color.gray));
		panel.setPreferredSize(new Dimension(240, 200));
		for (int i = 0; i < SLOTS; i++)
		{
			slots[i] = new JLabel(Integer.toString(i + 1), SwingConstants.CENTER);
			slots[i].setOpaque(true);
			slots[i].setBackground(new Color(0xDD, 0xE8, 0xF4));
			slots[i].setBorder(BorderFactory.createLineBorder(Color.darkGray));
			panel.add(slots[i]);
		}
		return panel;
	}

	public final void setAlignment(int alignment)
	{
		setValue(Integer.valueOf(alignment));
	}

	/**
	 * Shows or hides a slot; the slots follow the page's components anyway when shown again.
	 */
	public final void setIndicatorVisible(int index, boolean visible)
	{
		if (panel != null)
		{
			slots[index].setVisible(visible);
			panel.revalidate();
			panel.repaint();
		}
	}

	@Override
	protected final void showValue(Object value)
	{
		layout.setAlignment(value instanceof Number ? ((Number) value).intValue() : 0);
		for (int i = 0; i < SLOTS; i++)
			slots[i].setVisible(false);
		for (ConfigNode child : node.getChildren())
		{
			try
			{
				int slot = Integer.parseInt(child.getInstanceId()) - 1;
				if (slot >= 0 && slot < SLOTS)
					slots[slot].setVisible(true);
			}
			catch (NumberFormatException e)
			{
				// a section without a slot number takes no slot
			}
		}
		panel.revalidate();
		panel.repaint();
	}
}
