/*
 * Registers a select timeout clause. A non-positive timeMillis completes the select immediately
 * with Unit. Otherwise a timeout task is scheduled through the context's delay support, and its
 * handle is kept on the select state. INSTANCE is the shared three-argument function reference
 * used for this.
 */
package unnamed

class SelectRegister(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceBase(arity, owner, name, signature, flags),
    ThreeArgFunction {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val clause = p1 as TimeoutClause
        val select = p2 as SelectHandle

        val currentTimeMillis = clause.timeMillis
        val unit: UnitResult = UnitResult.INSTANCE
        // A timeout of 0 or below, for example -5, selects this clause at once without scheduling
        // anything.
        if (currentTimeMillis <= 0L) {
            (select as SelectState).internalResult = unit
            return unit
        }

        val onTimeout = Continuation2Impl(8, select, clause, false)
        val state = select as SelectState
        val context = state.context
        val job =
            KotlinIntrinsics.getDelay(context)
                .invokeOnTimeout(currentTimeMillis, onTimeout, context)
        state.disposableHandle = job

        return unit
    }

    companion object {
        @JvmField
        val INSTANCE = SelectRegister(
            3, TimeoutClause::class.java, "register",
            "register(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V", 0
        )
    }
}
