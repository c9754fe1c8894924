/*
 * Declares a source of signals and tokens whose companion pulls a captured group out of a token
 * using the shared registry lookup.
 */
package unnamed

interface SignalProvider {

    companion object {

        // Reading the shared lookup makes sure it is initialized together with this interface.
        val initBegin: Boolean = initBegin()
        private fun initBegin(): Boolean {
            val shield = RegistryHost.lookup
            return true
        }

        /**
         * Uses the non-suspending fetchToken, whose default returns null, so providers that don't
         * override it yield null; otherwise it returns capture group 1 of a match.
         */
        @JvmStatic
        suspend fun resolveMappedValue(provider: SignalProvider): String? {
            return (provider.fetchToken() as String?)?.let { text ->
                RegistryLookup.matchPattern(RegistryHost.lookup, text)?.let { match ->
                    match.groupValues()[1]
                }
            }
        }
    }
    suspend fun requestSignal(): Any?
    suspend fun fetchTokenSuspend(): Any?
    fun fetchToken(): Any? = null
}
