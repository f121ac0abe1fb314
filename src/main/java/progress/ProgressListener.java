package progress;

/**
 * Told how much of a transfer is done.
 */
public interface ProgressListener
{
	void progressChanged(long done, long total);
}
