package ui.dialog;

import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import localization.Translations;

/** Dialog which displays a message and enables its accept button after a countdown.
 */
public final class CountdownDialog
		extends BaseDialog
{
	private int countdownSeconds = 5;

	int remaining;
	private JButton acceptButton = new JButton();
	Timer timer;


	/** Creates dialog which can be closed only after the countdown has finished.
	 * @param parent Parent frame.
	 * @param title Dialog title.
	 * @param message Dialog message.
	 * @param secondsWait Seconds to wait (not used).
	 */
	public CountdownDialog(final JFrame parent, final String title, final String message, final int secondsWait)
	{
		super(parent, title);
		acceptButton.addActionListener(cancelAction);

		final JRootPane root = getRootPane();
		root.setLayout(new BorderLayout(0, 20));
		root.setBorder(BorderFactory.createEmptyBorder(20, 25, 10, 25));

		final JLabel fileLabel = new JLabel(message, SwingConstants.CENTER);
		root.add(fileLabel, BorderLayout.CENTER);
		final JPanel buttonPanel = ButtonBarFactory.buildCenteredBar(acceptButton);
		root.add(buttonPanel, BorderLayout.SOUTH);

		// Remove icon
		setIconImage(null);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new DialogCloseListener(this));
		root.setDefaultButton(acceptButton);
		registerEscapeKey();

		// Countdown timer
		timer = new Timer(1000, new CountdownTickListener(this));

		setResizable(false);
	}


	@Override
	public final void showModal()
	{
		remaining = countdownSeconds;
		updateAcceptButton();
		timer.restart();
		super.showModal();
	}


	/** Updates the accept button with new remaining number of seconds.
	 */
	final void updateAcceptButton()
	{
		final boolean acceptEnabled = remaining <= 0;
		final String caption = Translations.translate("dialog.accept")
				+ (acceptEnabled ? "" : " (" + remaining + ")");
		acceptButton.setEnabled(acceptEnabled);
		acceptButton.setText(caption);
		acceptButton.repaint();
	}


	@Override
	protected final void dismiss()
	{
		if (acceptButton.isEnabled())
		{
			super.dismiss();
		}
	}
}
