/*
 * Writes debug messages, and any throwable's stack trace, to standard output or error, each
 * prefixed with a tag from a LogTagSource. The four public methods differ only in stream and in
 * which of message and throwable they pass to print.
 */
package app.log;

import java.io.PrintStream;

public final class Log {
    /**
     * Read once at class load; when the jalrerio.debug property is absent, every log call prints
     * nothing.
     */
    private static boolean debugEnabled = System.getProperty("jalrerio.debug") != null;

    private static final LogTagSource tagSource = new LogTagSource();

    private static void print(PrintStream stream, String message, Throwable t) {
        if (debugEnabled) {
            // The tag prefix is printed even when the message is null, so a bare exception still
            // gets a tagged header before its stack trace.
            stream.print(tagSource.getTag() + ": ");
            if (message != null) {
                stream.println(message);
            }
            if (t != null) {
                t.printStackTrace(stream);
            }
        }
    }

    public static void logInfo(String message) {
        print(System.out, message, null);
    }

    public static void logError(String message) {
        print(System.err, message, null);
    }

    public static void logException(Throwable t) {
        print(System.err, null, t);
    }

    public static void logErrorWithCause(String msg, Throwable t) {
        print(System.err, msg, t);
    }
}
