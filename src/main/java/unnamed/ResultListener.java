package unnamed;

/**
 * Receives a result together with the ResultSource that produced it.
 */
public interface ResultListener {
    void onResult(ResultSource resultSource, int i);
}
