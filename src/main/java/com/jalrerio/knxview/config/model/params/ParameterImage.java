/*
 * Image parameter shown as a panel with a thumbnail label and buttons to choose and clear. Choose
 * asks for a PNG file, loads it through ImageLoader and stores the result with setValue, while
 * clear stores null. showValue scales the image down so its longer side is at most 96 pixels and
 * shows its name, or the translated text for no image when the value or its image is null.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import app.config.model.Parameter;
import app.config.ui.FileDialogs;
import fileutil.ImageLoader;
import fileutil.ImageResource;
import knx.project.ConfigNode;
import localization.Translations;

/**
 * Image chosen from a PNG file, shown as a thumbnail with buttons to choose and clear it.
 */
public final class ParameterImage extends ParameterSource
{
	/**
	 * Kept so choose can find the window that owns its dialogs.
	 */
	private JPanel panel;
	private JLabel preview;

	public ParameterImage(ConfigNode node, Parameter parameter)
	{
		super(node, parameter);
	}

	@Override
	public final int getLayoutType()
	{
		return 2;
	}

	@Override
	protected final JComponent createComponent()
	{
		panel = new JPanel(new BorderLayout(4, 4))
		{
			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				// The buttons stand in an inner panel.
				for (Component c : getComponents())
				{
					c.setEnabled(enabled);
					// Each direct child is cast to JComponent, which holds for the label and the
					// button panel added below.
					for (Component inner : ((JComponent) c).getComponents())
						inner.setEnabled(enabled);
				}
			}
		};
		preview = new JLabel();
		JButton choose = new JButton(Translations.translate("image.choose"));
		choose.addActionListener(e -> choose());
		JButton clear = new JButton(Translations.translate("image.clear"));
		// Clearing stores null, which showValue shows as no image.
		clear.addActionListener(e -> setValue(null));
		JPanel buttons = new JPanel();
		buttons.add(choose);
		buttons.add(clear);
		panel.add(preview, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.EAST);
		return panel;
	}

	private void choose()
	{
		Component parent = SwingUtilities.getWindowAncestor(panel);
		File file = FileDialogs.chooseOpenFile(parent, "png");
		if (file == null || !FileDialogs.checkOpenable(parent, file))
			return;
		try
		{
			// A null result from ImageLoader leaves the value unchanged; an IOException while
			// reading shows the error message.
			ImageResource image = ImageLoader.loadImage(parent, file.getName(), new FileInputStream(file));
			if (image != null)
				setValue(image);
		}
		catch (IOException e)
		{
			FileDialogs.showError(parent, Translations.translate("image.error"));
		}
	}

	@Override
	protected final void showValue(Object value)
	{
		ImageResource image = (ImageResource) value;
		if (image == null || image.getImage() == null)
		{
			preview.setIcon(null);
			preview.setText(Translations.translate("image.none"));
			return;
		}
		int width = image.getImage().getWidth(), height = image.getImage().getHeight();
		// The scale never exceeds 1, so small images are not enlarged: a 400 by 200 image gets 96
		// / 400 = 0.24 and shows at 96 by 48, while an 80 by 60 image stays at 80 by 60.
		double scale = Math.min(1.0, 96.0 / Math.max(width, height));
		// Each side is kept at least one pixel: a 1000 by 5 image gets scale 0.096, its height
		// 0.48 becomes 1.
		preview.setIcon(new ImageIcon(image.getImage().getScaledInstance((int) Math.max(1, width * scale), (int) Math.max(1, height * scale), Image.SCALE_SMOOTH)));
		preview.setText(image.getName());
	}
}
