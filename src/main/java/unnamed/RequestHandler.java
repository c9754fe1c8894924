/*
 * Abstract handler that acts on one request together with the app settings.
 */
package unnamed;

public abstract class RequestHandler {
    public abstract void handle(AppSettings appSettings, RequestData request);
}
