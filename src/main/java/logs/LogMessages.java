package logs;

/**
 * Starts the text of a log or exception message.
 */
public final class LogMessages {

    private LogMessages() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
