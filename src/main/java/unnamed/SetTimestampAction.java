package unnamed;

/**
 * An action that writes one fixed timestamp into whatever sink it is invoked on.
 */
public final class SetTimestampAction implements Action {
    public final long timestamp;

    public SetTimestampAction(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a TimestampSink, otherwise the cast throws ClassCastException. The
        // action always returns null.
        TimestampSink timestampSink = (TimestampSink) obj;
        timestampSink.setTimestamp(UriConstants.DEFAULT_URI, this.timestamp);
        return null;
    }
}
