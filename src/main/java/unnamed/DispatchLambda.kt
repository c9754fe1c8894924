/*
 * Suspend function on owner, chosen by kind. Kind 0 runs startUp. Kind 1 awaits the registry's
 * deferred value, then collects the source's buffered flow. Any other kind returns a cancelled
 * state unchanged, turns a failed awaitSetup into FailureResult(cause, -1), and otherwise
 * resolves.
 */
package unnamed

class DispatchLambda(
    val owner: Coordinator,
    val kind: Int,
) : suspend (Any?) -> Any? {
    override suspend fun invoke(input: Any?): Any? {
        if (kind == 0) {
            owner.startUp()
            return Unit
        }
        if (kind == 1) {
            (owner.registry.primary as DeferredValue).await()
            val flow = owner.source.observe().buffer(-1)
            flow.collect(unnamed.EmitterCollector(1))
            return Unit
        }
        val callbacks = owner.activityCallbacks
        if (callbacks.getCurrentState() is CancelledMarker) return callbacks.getCurrentState()
        try {
            owner.awaitSetup()
        } catch (cause: Throwable) {
            return FailureResult(cause, -1)
        }
        val result = owner.resolve(false)
        return result
    }
}
