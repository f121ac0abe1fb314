package app.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tag in front of each log line: the time and the thread that logs.
 */
final class LogTagSource {
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");

    synchronized String getTag() {
        return format.format(new Date()) + " [" + Thread.currentThread().getName() + "]";
    }
}
