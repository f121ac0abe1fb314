package progress;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Modal dialog with a title and a message that runs its task off the event thread while it shows,
 * then closes and reports on the event thread. It shows the progress it is told of.
 */
public abstract class BaseDialog extends JDialog implements ProgressListener
{
	private final JProgressBar bar = new JProgressBar();

	protected BaseDialog(Frame parent, String title, String message)
	{
		super(parent, title, true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
		panel.add(new JLabel(message), BorderLayout.CENTER);
		bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.SOUTH);
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(parent);
	}

	/** Runs on a worker thread. */
	protected abstract void runTask();

	/** Runs on the event thread once the task has ended. */
	protected abstract void onFinished();

	/**
	 * Starts the task and shows the dialog until it ends, then returns.
	 */
	public final void start()
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			try
			{
				SwingUtilities.invokeAndWait(this::start);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
			return;
		}
		Thread worker = new Thread(() ->
		{
			try
			{
				runTask();
			}
			finally
			{
				SwingUtilities.invokeLater(() ->
				{
					setVisible(false);
					dispose();
					onFinished();
				});
			}
		}, getTitle());
		worker.setDaemon(true);
		worker.start();
		setVisible(true);
	}

	@Override
	public final void progressChanged(long done, long total)
	{
		SwingUtilities.invokeLater(() ->
		{
			bar.setIndeterminate(total <= 0);
			bar.setMaximum(100);
			bar.setValue(total <= 0 ? 0 : (int) (done * 100 / total));
		});
	}
}
