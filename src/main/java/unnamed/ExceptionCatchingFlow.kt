package unnamed

import kotlin.coroutines.coroutineContext

class ExceptionCatchingFlow<T>(
    val upstream: Flow<T>,
    val handler: suspend FlowCollector<T>.(Throwable?) -> Unit
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        try {
            // The handler runs exactly once: with the failure, after which the failure is
            // rethrown, or with null after normal completion.
            upstream.collect(collector)
        } catch (e: Throwable) {
            // Give the handler the failure cause, then re-throw it
            invokeHandlerSafely(ErrorCollector(e), handler, e)
            throw e
        }

        // Call the handler with a null cause when collection completes normally
        val safeCollector = ContextCollector(collector, coroutineContext)
        try {
            handler(safeCollector, null)
        } finally {
            // Released even when the handler throws.
            safeCollector.releaseIntercepted()
        }
    }
}
