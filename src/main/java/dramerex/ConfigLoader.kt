/*
 * Fetches app settings (the CLD response), reshapes them into the form the rest of the SDK stores,
 * and decides when a fetch may run. A fetch enters through start, handleTrigger or fetchAfterDelay
 * and reaches fetchCld. A flag sends it either through the JavaScript engine or through native
 * HTTP, which goes buildSettingsUrl, requestCld, parseCldResponse and uses fetchCldWithRetries for
 * retries. executeCldFetch saves any non-null result and notifies the adapter initializer. The
 * mutex cldJob guards the shared timing state that shouldFetchCld and getElapsedSinceFetch read.
 * Timestamps come from SystemClock.elapsedRealtime, so changes to the wall clock do not affect the
 * intervals.
 */
package dramerex

import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import unnamed.CldRequestParams
import unnamed.CldTrigger
import unnamed.DefaultHandlers
import unnamed.DeviceClock
import unnamed.DurationFlagDefaults
import unnamed.GmaResult
import unnamed.HttpClient
import unnamed.InspectorManagerProvider
import unnamed.IntFlagDefaults
import unnamed.JsonArrayNode
import unnamed.JsonMapper
import unnamed.JsonObjectReader
import unnamed.JsonParsingException

/**
 * Settings loader that acts as a component with a start hook and as a DefaultHandlers trigger
 * receiver; every flag it reads is fetched again on each call, so flag changes take effect on the
 * next fetch.
 */
class ConfigLoader(
    val backgroundContext: CoroutineContext,
    val backgroundScope: CoroutineScope,
    val context: Context,
    val initializationConfigWrapper: InitializationConfigWrapper,
    val afmaVersion: String,
    val javascriptEngine: JavascriptEngine,
    val appState: AppState,
    val adapterInitializer: AdapterInitializer,
    val traceLogger: TraceLogger,
    val clock: DeviceClock,
    val flags: Flags,
    val rootTraceCreator: RootTraceCreator,
    val consentManager: ConsentManager,
    val httpClient: HttpClient,
    val gmaUtil: GmaUtil,
    val inspectorManager: InspectorManagerProvider,
) : BaseComponent(), DefaultHandlers {

    /**
     * Guards lastRefreshTime, and isFetching when it is reset; held only for short field updates,
     * never across a network call.
     */
    val cldJob = Mutex()
    /**
     * Checked first by shouldFetchCld so that a fetch in progress blocks a new automatic one;
     * fetchCld clears it after every fetch, whether it succeeded or failed.
     */
    var isFetching = false
    /**
     * Monotonic time stored as a Duration since boot; Duration.ZERO means unset, and
     * shouldFetchCld then skips the throttle check.
     */
    var lastThrottleTime = Duration.ZERO
    /**
     * Monotonic time of the last fetch that returned settings, set in executeCldFetch;
     * Duration.ZERO means no fetch has returned settings yet.
     */
    var lastRefreshTime = Duration.ZERO

    /**
     * Never waits for the network: the fetch runs in backgroundScope and start reports success at
     * once, even if the fetch later fails or is skipped.
     */
    override suspend fun start(): GmaResult<Unit> {
        backgroundScope.launch {
            // Automatic fetches are not forced and carry no request source, so a failure here is
            // not retried by fetchCldWithRetries.
            if (shouldFetchCld()) {
                fetchCld(
                    forceRefresh = false,
                    requestSource = null,
                )
            }
        }
        return GmaResultSuccess(Unit)
    }

    /**
     * Trigger-driven fetches always wait for the cache-hit delay first; see fetchAfterDelay.
     */
    override suspend fun handleTrigger(trigger: CldTrigger) {
        fetchAfterDelay(trigger.getRequestSource())
    }

    /**
     * Performs at most maxRetries + 1 native requests, and only requests with
     * params.isHighPriority are retried. For example, with maxRetries = 2 and the default 5 s
     * interval, a high-priority request that keeps failing waits 5 s and then 15 s, and its third
     * failure is returned.
     */
    private suspend fun fetchCldWithRetries(params: CldRequestParams): GmaResult<JsonObjectReader> {
        val maxRetries =
            (flags.read(
                "gads:cld_request_retries",
                IntFlagDefaults.create(flags, "gads:cld_request_retries", 0),
                FlagParsers.INT,
            ) as Number).toInt()
        val throttleInterval =
            flags.read(
                "gads:cld_request_throttle_interval_ms",
                DurationFlagDefaults.create(5, DurationUnit.SECONDS, "gads:cld_request_throttle_interval_ms"),
                FlagParsers.DURATION,
            ) as Duration
        // A negative retry count set by the flag fails without sending any request.
        if (maxRetries < 0) return GmaErrorResult(
            "Failed to successfully fetch app settings after all retries.",
            ErrorCode.INTERNAL_ERROR,
        )
        var currentThrottle = throttleInterval
        var attempts = 0
        // Failures are only retried for high priority requests; the wait triples after each attempt.
        while (true) {
            val settings = requestCld(params)
            when (settings) {
                is GmaResultSuccess -> return settings
                else -> {
                    // A failure returns at once unless the request is high priority and retries
                    // remain, so ordinary fetches get exactly one attempt.
                    if (settings is GmaResultFailure && (!params.isHighPriority || attempts == maxRetries)) {
                        return settings
                    }
                    delay(currentThrottle)
                    // Triples the wait: 5 s, 15 s, 45 s and so on.
                    currentThrottle = 3 * currentThrottle
                    // Reached only for a result that is neither success nor GmaResultFailure; such
                    // results also stop once the retry count is used up.
                    if (attempts == maxRetries) return GmaErrorResult(
                        "Failed to successfully fetch app settings after all retries.",
                        ErrorCode.INTERNAL_ERROR,
                    )
                    attempts++
                }
            }
        }
    }

    /**
     * Turns one HTTP round trip into a result: a URL or transport failure is passed through
     * unchanged, and a body is parsed and reshaped by parseCldResponse.
     */
    private suspend fun requestCld(params: CldRequestParams): GmaResult<JsonObjectReader> {
        val urlResult = buildSettingsUrl(params)
        if (urlResult is GmaResultFailure) return urlResult
        val request = (urlResult as GmaResultSuccess<*>).value as HttpRequest
        val httpResult = httpClient.execute(request)
        if (httpResult is GmaResultFailure) return httpResult
        val body = ((httpResult as GmaResultSuccess<*>).value as HttpResponse).body
        // A missing body becomes an empty string, which the JSON parser either rejects or maps to
        // null; both paths below report a parse error.
        val responseString = if (body != null) ResponseBody.asString(body) else ""
        return try {
            val responseJson =
                JsonMapper().fromJson(
                    JsonObjectReader::class.java,
                    responseString,
                )
            if (responseJson == null) {
                GmaErrorResult("Failed to parse CLD response.", ErrorCode.INTERNAL_ERROR)
            } else {
                parseCldResponse(responseJson)
            }
        } catch (e: JsonParsingException) {
            GmaErrorResult("Failed to parse CLD response.", ErrorCode.INTERNAL_ERROR)
        }
    }

    /**
     * Runs one fetch from start to end and returns true only when settings were saved.
     * forceRefresh becomes the high-priority bit that allows retries, and it also suppresses the
     * consent refresh that follows.
     */
    private suspend fun fetchCld(
        forceRefresh: Boolean,
        requestSource: String?,
    ): Boolean {
        val packageName = context.packageName
        // The configured app id is sent as the request mode; without an initialization config the
        // mode is empty, and buildSettingsUrl can then fall back only on requestSource.
        val sdkMode = initializationConfigWrapper.getConfig()?.let { it.appId as String } ?: ""
        val versionCode =
            try {
                // The version code is optional: it is null when applicationInfo is absent or the
                // package lookup throws NameNotFoundException, and the vnm parameter is then
                // omitted.
                context.applicationInfo?.let {
                    context.packageManager.getPackageInfo(it.packageName, 0).versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        val params =
            CldRequestParams(
                mode = sdkMode,
                requestSource = requestSource,
                isHighPriority = forceRefresh,
                packageName = packageName,
                clientVersionCode = versionCode,
                sdkVersion = afmaVersion,
                isUpdatableAdapterEnabled = flags.experimentIds.value(),
            )
        // The JavaScript path receives the same params, serialized as a JSON object tree.
        val url =
            JsonMapper().toTree(params)
                .asJsonObject()
        // A flag chooses the fetch path. The native path maps any failure after retries to null,
        // so executeCldFetch treats it like an empty JavaScript result.
        val cldResult =
            if (flags.read("gads:fetch_cld_in_native:enabled", false, FlagParsers.BOOLEAN) as Boolean) {
                executeCldFetch {
                    when (val result = fetchCldWithRetries(params)) {
                        is GmaResultSuccess -> result.value
                        else -> null
                    }
                }
            } else {
                executeCldFetch { javascriptEngine.fetchAppSettings(url) }
            }
        // Consent is refreshed only after a successful, non-forced fetch, and only if the
        // post-fetch task is enabled or has a sampling rate above zero.
        if ((flags.isPostFetchTaskEnabled || flags.postFetchTaskSamplingRate > 0.0) && cldResult && !forceRefresh) {
            backgroundScope.launch {
                consentManager.refresh()
            }
        }
        // Cleared after the fetch and the consent launch, whatever the outcome, so shouldFetchCld
        // can allow the next fetch.
        cldJob.withLock {
            isFetching = false
        }
        return cldResult
    }

    /**
     * Saves non-null settings and reports success or failure to adapterInitializer. Exceptions
     * from requestCreator are caught here, so callers only ever see true or false.
     */
    private suspend fun executeCldFetch(
        requestCreator: suspend () -> JsonObjectReader?,
    ): Boolean {
        try {
            val res = requestCreator.invoke()
            if (res != null) {
                cldJob.withLock {
                    // Recorded before saving, so getElapsedSinceFetch and the refresh interval in
                    // shouldFetchCld count from the moment the response arrived.
                    lastRefreshTime =
                        SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS)
                }
                // Storage is stamped with wall-clock time, unlike the monotonic lastRefreshTime.
                appState.saveAppSettings(res, System.currentTimeMillis())
                // Runs on backgroundScope, so adapter setup never delays the return of the fetch.
                backgroundScope.launch {
                    adapterInitializer.onAppSettingsLoaded()
                }
                return true
            }
        } catch (e: Exception) {
            // Marks the current trace span as failed and attaches the exception before logging it.
            val span = TraceContext.currentSpan()
            span.status.success = false
            span.recordException(e)
            traceLogger.logError("ConfigLoader.executeCldFetch", e)
        }
        // Both a null result and a caught exception end here, so every unsuccessful fetch sends
        // one failure notification.
        backgroundScope.launch {
            adapterInitializer.onAppSettingsLoadFailed()
        }
        return false
    }

    /**
     * Only a response with status 1 is accepted. It is edited in place: fields are moved into
     * common_settings, defaults are filled in, ad unit match patterns are derived, and adapter
     * lists are filtered. The result is then wrapped as an object holding the JSON string.
     */
    private fun parseCldResponse(response: JsonObjectReader): GmaResult<JsonObjectReader> {
        val status = response.get("status")
        if (status != null && status.asInt() == 1) {
            // Values in this list count as true in every isTrueish check below.
            val successStringList =
                flags.read(
                    "gads:is_trueish_values",
                    listOf("true", "t", "yes", "y", "1"),
                    FlagParsers.STRING_LIST,
                ) as List<String>
            val commonSettings = JsonHelpers.getOrCreateObject(response, "common_settings")
            // The top-level app_id is copied into common_settings, which is created if it is
            // absent.
            JsonHelpers.putIfPresent(commonSettings, "app_id", response.get("app_id"))
            response.remove("prefetch_directive")
            response.remove("persistable_banner_ad_unit_ids")
            val expParams = JsonHelpers.getObject(response, "exp_param", null)
            val loeidArray = if (expParams != null) JsonHelpers.getArray(expParams, "loeid") else null
            val loeidValues = mutableSetOf<String>()
            // Experiment ids under exp_param.loeid are gathered into a set, so duplicates
            // collapse, and then stored as common_settings.loeid.
            if (expParams != null && loeidArray != null) {
                loeidArray.elements.forEach {
                    loeidValues.add(it.asString())
                }
            }
            if (loeidValues.isNotEmpty()) {
                commonSettings.add(
                    "loeid",
                    JsonMapper().toTree(loeidValues.toList())
                )
                // exp_param is dropped only when it produced at least one id; otherwise it stays
                // in the response.
                response.remove("exp_param")
            }
            // A response with no TTL gets the flag default, which is 3 days written as 259200
            // seconds.
            if (!response.members.containsKey("cache_ttl_sec")) {
                val ttlMillis =
                    flags.read(
                        "gads:default_cld_ttl_secs",
                        DurationFlagDefaults.create(3, DurationUnit.DAYS, "gads:default_cld_ttl_secs"),
                        FlagValueParsers.DURATION,
                    ) as Duration
                response.addNumber(ttlMillis.toLong(DurationUnit.SECONDS), "cache_ttl_sec")
            }
            // ad_unit_settings is renamed to ad_unit_id_settings, so both forms are handled by the
            // code below.
            val adUnitSettings = JsonHelpers.getArray(response, "ad_unit_settings")
            if (adUnitSettings != null) {
                response.add("ad_unit_id_settings", adUnitSettings)
                response.remove("ad_unit_settings")
            }
            val adUnitIdSettings = JsonHelpers.getArray(response, "ad_unit_id_settings")
            if (adUnitIdSettings != null) {
                // An entry whose is_mediation value is trueish has that value copied into its
                // request_signals object, which is created if it is missing.
                adUnitIdSettings.elements.forEach { adSettings ->
                    if (adSettings is JsonObjectReader) {
                        val adSettingsReader = adSettings.asJsonObject()
                        val isMediation = adSettingsReader.get("is_mediation")
                        if (JsonHelpers.isTrueish(isMediation, successStringList))
                            JsonHelpers.getOrCreateObject(adSettingsReader, "request_signals")
                                .add("is_mediation", isMediation)
                    }
                }
                val inventoryRegex =
                    flags.read(
                        "gads:ad_manager_inventory_unit_regex",
                        "^/(\\d+)(/.*)?$",
                        FlagValueParsers.STRING,
                    ) as String
                val regex = Pattern.compile(inventoryRegex)
                val formatToAdUnitIds = mutableMapOf<String, ArrayList<String>>()
                // Groups ad unit ids by format. Only ids matching the inventory regex qualify, so
                // by default /123/home matches and a bare name does not, and entries without an id
                // or a format are skipped.
                adUnitIdSettings.elements.forEach { item ->
                    if (item is JsonObjectReader) {
                        val settings = item.asJsonObject()
                        val adUnitId = settings.get("ad_unit_id")?.asString()
                        val format = settings.get("format")?.asString()
                        if (!adUnitId.isNullOrEmpty() && !format.isNullOrEmpty() && regex.matcher(
                                adUnitId,
                            ).matches()
                        ) {
                            formatToAdUnitIds.getOrPut(format) { ArrayList() }.add(adUnitId)
                        }
                    }
                }
                if (formatToAdUnitIds.isNotEmpty()) {
                    val childAdUnitEnabled =
                        flags.read(
                            "gads:match_child_ad_unit_regex:enabled",
                            true,
                            FlagParsers.BOOLEAN,
                        ) as Boolean
                    val adUnitPatterns = JsonObjectReader()
                    formatToAdUnitIds.forEach { (format, adUnitIds) ->
                        val set = JsonArrayNode()
                        // Longer ids come first within each format; for example /1/a/b is listed
                        // before /1/a.
                        adUnitIds.sortedWith(compareByDescending<String> { it.length }).forEach { adUnitId ->
                            val including = JsonArrayNode()
                            val escapeCharList =
                                flags.read(
                                    "gads:ad_unit_id_chars_to_escape",
                                    "<([{\\^=\$!|]})?*+.>-",
                                    FlagValueParsers.STRING,
                                ) as String
                            // Regex metacharacters are written as \x{hex} escapes.
                            val escaped = StringBuilder()
                            adUnitId.forEach { char ->
                                if (escapeCharList.contains(char)) {
                                    // Each listed character becomes \x{hex}; for example '.' has
                                    // code 0x2e and becomes \x{2e}.
                                    escaped.append("\\x{${char.code.toString(16)}}")
                                } else {
                                    escaped.append(char)
                                }
                            }
                            // For the id /123/home, the include pattern is ^/123/home/?$ and
                            // matches the unit itself. The exclude pattern is ^/123/home/(//)*[^/]
                            // and matches paths beneath it.
                            var includePattern = "^${escaped}/?$"
                            var excludePattern = "^${escaped}/(//)*[^/]"
                            if (childAdUnitEnabled) {
                                // The first number may be followed by comma-separated child ids.
                                val digitsPattern = "\\d+"
                                val digitsRegex = Regex(digitsPattern)
                                // Only the first run of digits gets the optional child suffix.
                                // ^/123/home/?$ becomes ^/123(,\d+)?/home/?$, so /123,456/home
                                // also matches.
                                digitsRegex.find(includePattern)?.let {
                                    includePattern =
                                        includePattern.replaceRange(it.range, "${it.value}(,\\d+)?")
                                        .toString()
                                }
                                digitsRegex.find(excludePattern)?.let {
                                    excludePattern =
                                        excludePattern.replaceRange(it.range, "${it.value}(,\\d+)?")
                                        .toString()
                                }
                            }
                            // Both patterns are joined into one alternation inside including, and
                            // excluding stays empty. Each entry records the unit it stands for as
                            // effective_ad_unit_id.
                            including.add("$includePattern|$excludePattern")
                            val entry = JsonObjectReader()
                            entry.add("including", including)
                            entry.add("excluding", JsonArrayNode())
                            entry.addString("effective_ad_unit_id", adUnitId)
                            set.add(entry)
                        }
                        adUnitPatterns.add(format, set)
                    }
                    // Written only when at least one id passed the filter, as format mapped to an
                    // array of pattern entries.
                    response.add("ad_unit_patterns", adUnitPatterns)
                }
            }
            // Ensures initializer_settings.config exists, creating both levels if needed, before
            // adapter-specific data is cleaned.
            val initializerSettings =
                JsonHelpers.getOrCreateObject(JsonHelpers.getOrCreateObject(response, "initializer_settings"), "config")
            (flags.read(
                "gads:ad_colony_adapters_name_list_for_cld",
                listOf(
                    "GADMediationAdapterAdColony",
                    "GADMAdapterAdColony",
                    "com.google.ads.mediation.adcolony.AdColonyMediationAdapter",
                    "com.jirbo.adcolony.AdColonyAdapter",
                ),
                FlagParsers.STRING_LIST,
            ) as List<String>)
                .forEach {
                    // Adapter names listed by the flag that have no object, or no data array,
                    // under config are skipped.
                    val adColonyReader =
                        JsonHelpers.getObject(initializerSettings, it, null) ?: return@forEach
                    val adColonyData = JsonHelpers.getArray(adColonyReader, "data") ?: return@forEach
                    val validAdColonyDataList = JsonArrayNode()
                    adColonyData.elements.forEach adColonyBlock@{ data ->
                        if (data is JsonObjectReader) {
                            val adColonyDataReader = data.asJsonObject()
                            val dataObjectReader =
                                JsonHelpers.getObject(
                                    adColonyDataReader,
                                    "data",
                                    null,
                                ) ?: return@adColonyBlock
                            val dataMap = dataObjectReader.members
                            // The zone_id and zone_ids keys are copied into each other, so a
                            // response carrying only one of them can still satisfy the check
                            // below.
                            JsonHelpers.putIfPresent(dataObjectReader, "zone_ids", dataObjectReader.get("zone_id"))
                            JsonHelpers.putIfPresent(dataObjectReader, "zone_id", dataObjectReader.get("zone_ids"))
                            // Keeps only entries whose inner data has zone_id, zone_ids and
                            // app_id. Entries that fail the check, or are not objects, are dropped
                            // when data is replaced.
                            if (dataMap.containsKey(
                                    "zone_id",
                                ) && dataMap.containsKey("zone_ids") && dataMap.containsKey("app_id")
                            ) {
                                validAdColonyDataList.add(
                                    adColonyDataReader,
                                )
                            }
                        }
                    }
                    adColonyReader.add("data", validAdColonyDataList)
                }
            val publisherPermissions = JsonHelpers.getArray(response, "publisher_permissions")
            response.remove("publisher_permissions")
            // Opt-in starts true only if the permissions array has elements. Any object whose
            // eoid_enabled is not trueish turns it false for good.
            var isCrossPublisherLinkingEnabled = publisherPermissions != null && publisherPermissions.elements.size > 0
            val videoPlatformEoids = mutableListOf<String>()
            val samePublisherP13nDisabledPlatforms = mutableListOf<String>()
            (publisherPermissions ?: JsonArrayNode()).elements.forEach { item ->
                if (item is JsonObjectReader) {
                    val platformSettings = item.asJsonObject()
                    if (isCrossPublisherLinkingEnabled)
                        isCrossPublisherLinkingEnabled =
                            JsonHelpers.isTrueish(platformSettings.get("eoid_enabled"), successStringList)
                    // Platforms are collected only from objects that have a platform value; one
                    // platform can land in both lists.
                    val platform = platformSettings.get("platform")?.asString()
                    if (platform != null) {
                        if (JsonHelpers.isTrueish(platformSettings.get("same_app_key_opt_out"), successStringList)) {
                            videoPlatformEoids.add(platform)
                        }
                        if (JsonHelpers.isTrueish(
                                platformSettings.get("same_app_key_p13n_disabled"),
                                successStringList,
                            )
                        ) {
                            samePublisherP13nDisabledPlatforms.add(platform)
                        }
                    }
                }
            }
            // eoid_opt_in is always written, even when publisher_permissions is absent, in which
            // case it is false.
            commonSettings.addBoolean("eoid_opt_in", isCrossPublisherLinkingEnabled)
            if (videoPlatformEoids.isNotEmpty()) {
                commonSettings.add("same_app_key_opt_out_platforms", JsonMapper().toTree(videoPlatformEoids))
            }
            if (samePublisherP13nDisabledPlatforms.isNotEmpty()) {
                commonSettings.add(
                    "same_app_key_p13n_disabled_platforms",
                    JsonMapper().toTree(samePublisherP13nDisabledPlatforms),
                )
            }
            // Only ga_settings.gmp_app_id survives from platform_settings; the rest of that object
            // is removed from the response.
            val platformSettings = JsonHelpers.getObject(response, "platform_settings", null)
            response.remove("platform_settings")
            var gmpAppId =
                platformSettings?.let { settings ->
                    JsonHelpers.getObject(
                        settings,
                        "ga_settings",
                        null,
                    )?.get("gmp_app_id")
                }
            JsonHelpers.putIfPresent(commonSettings, "gmp_app_id", gmpAppId)
            response.remove("odf_settings")
            var signalAdapters = JsonHelpers.getArray(response, "signal_adapters")
            // signal_adapters is derived only when it is missing or empty and adapter_settings has
            // elements.
            if (signalAdapters == null || signalAdapters.elements.size == 0) {
                val adapterSettings = JsonHelpers.getArray(response, "adapter_settings")
                if (adapterSettings != null && adapterSettings.elements.size > 0) {
                    // Older responses only list adapter_settings; signal adapters are derived from them.
                    val derivedSignalAdapters = JsonArrayNode()
                    signalAdapters = derivedSignalAdapters
                    adapterSettings.elements.forEach { item ->
                        if (item is JsonObjectReader) {
                            val adapterSettingsReader = item.asJsonObject()
                            val signalAdapterReader = JsonObjectReader()
                            JsonHelpers.putIfPresent(
                                signalAdapterReader,
                                "adapter_class_name",
                                adapterSettingsReader.get("adapter_class_name"),
                            )
                            val permissionSet =
                                JsonHelpers.getArray(adapterSettingsReader, "permission_set")
                            if (permissionSet != null) {
                                // Each flag is the logical AND over permission_set: a non-object
                                // element counts as true, and an object missing the key counts as
                                // false. After the first false the remaining elements are skipped.
                                var canCollectSecureSignals = true
                                permissionSet.elements.forEach {
                                    if (!canCollectSecureSignals) return@forEach
                                    canCollectSecureSignals =
                                        if (it !is JsonObjectReader) true else it.asJsonObject()
                                            .get("collect_secure_signals")
                                            ?.asBoolean() ?: false
                                }
                                // Both flags are written only when permission_set exists; without
                                // it, the derived adapter holds just the class name.
                                signalAdapterReader.addBoolean("collect_signals", canCollectSecureSignals)
                                var canEnableRendering = true
                                permissionSet.elements.forEach {
                                    if (!canEnableRendering) return@forEach
                                    canEnableRendering =
                                        if (it !is JsonObjectReader) true else it.asJsonObject()
                                            .get("enable_rendering")
                                            ?.asBoolean() ?: false
                                }
                                signalAdapterReader.addBoolean("keep_for_rendering", canEnableRendering)
                            }
                            derivedSignalAdapters.add(signalAdapterReader)
                        }
                    }
                    response.add("signal_adapters", derivedSignalAdapters)
                }
            }
            // Adapters whose keep_for_rendering is trueish are removed, and so are non-object
            // elements. For example, [{keep_for_rendering:true},{keep_for_rendering:false}] keeps
            // only the second.
            if (signalAdapters != null && signalAdapters.elements.size != 0) {
                val nonRenderingSignalAdapters = JsonArrayNode()
                signalAdapters.elements.forEach { item ->
                    if (item is JsonObjectReader) {
                        val adapter = item.asJsonObject()
                        if (!JsonHelpers.isTrueish(
                                adapter.get("keep_for_rendering"),
                                successStringList,
                            )
                        ) {
                            nonRenderingSignalAdapters.add(adapter)
                        }
                    }
                }
                response.add("signal_adapters", nonRenderingSignalAdapters)
            }
            val result = JsonObjectReader()
            result.addBoolean("isSuccessful", true)
            // The edited response is returned as a serialized string inside a success wrapper, not
            // as a tree.
            result.addString("appSettingsJson", response.toString())
            result.addString("errorReason", "")
            return GmaResultSuccess(result)
        }
        // Any other status, or a missing one, fails and reports the raw status in the message.
        return GmaErrorResult("Response status not OK - ${response.get("status")}")
    }

    /**
     * Waits for the cache-hit delay (60 s by default), then runs a non-forced fetch on
     * backgroundContext. Unlike start, it does not consult shouldFetchCld.
     */
    suspend fun fetchAfterDelay(requestSource: String?): Boolean {
        val fetchDelay =
            flags.read(
                "gads:cld_fetch_delay_on_cache_hit",
                DurationFlagDefaults.create(60, DurationUnit.SECONDS, "gads:cld_fetch_delay_on_cache_hit"),
                FlagValueParsers.DURATION,
            ) as Duration
        delay(fetchDelay)
        return withContext(backgroundContext) {
            fetchCld(
                forceRefresh = false,
                requestSource = requestSource,
            )
        }
    }

    /**
     * Returns milliseconds since the last fetch that returned settings, or 0 if none has. For
     * example, a refresh at 10000 ms since boot read at 70000 ms gives 60000.
     */
    suspend fun getElapsedSinceFetch(): Long {
        cldJob.withLock {
            if (lastRefreshTime != Duration.ZERO) {
                return SystemClock.elapsedRealtime() - lastRefreshTime.inWholeMilliseconds
            }
            return 0L
        }
    }

    /**
     * Checks run in a fixed order: a fetch already running, fresh stored settings, the throttle
     * window, and then the refresh interval. Any of them can veto the fetch, and with no
     * timestamps set the fetch is allowed.
     */
    private suspend fun shouldFetchCld(): Boolean {
        if (isFetching) return false
        val isInitialized = appState.hasFreshAppSettings()
        if (isInitialized) return false
        if (lastThrottleTime != Duration.ZERO) {
            val elapsed =
                SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS) - lastThrottleTime
            val interval =
                flags.read(
                    "gads:fetch_app_settings_using_cld:throttle_interval_ms",
                    DurationFlagDefaults.create(
                        5,
                        DurationUnit.SECONDS,
                        "gads:fetch_app_settings_using_cld:throttle_interval_ms",
                    ),
                    FlagParsers.DURATION,
                ) as Duration
            // The default throttle is 5 s; a call 3 s after the throttle time returns false.
            if (elapsed < interval) return false
        }
        if (lastRefreshTime != Duration.ZERO) {
            val elapsed =
                SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS) - lastRefreshTime
            val interval =
                flags.read(
                    "gads:fetch_app_settings_using_cld:refresh_interval_ms",
                    DurationFlagDefaults.create(
                        2,
                        DurationUnit.HOURS,
                        "gads:fetch_app_settings_using_cld:refresh_interval_ms",
                    ),
                    FlagParsers.DURATION,
                ) as Duration
            // The default refresh interval is 2 hours; a refresh 1 hour ago returns false, and one
            // 2 hours ago or more returns true.
            return elapsed >= interval
        }
        return true
    }

    /**
     * Builds the settings request URL. The host depends on the device language, and the client
     * parameters come from whichever of three id forms matches first: an app id with a tilde, a
     * numeric network id with a tilde, or the request's ad unit id.
     */
    private suspend fun buildSettingsUrl(params: CldRequestParams): GmaResult<HttpRequest> {
        val language = GmaUtil.getLocaleInfo(gmaUtil.context).language
        // The language is compared case-insensitively, so RU and ru choose the same host.
        val baseUrl =
            if (language != null && language.lowercase(
                    Locale.ROOT,
                ) == "ru"
            ) {
                "https://mediation.goog"
            } else {
                "https://googleads.g.doubleclick.net"
            }
        val builder = UrlBuilder()
        builder.setBaseUrl("$baseUrl/getconfig/pubsetting")
        builder.addParameter("app_name", params.packageName)
        builder.addParameter("eid", params.isUpdatableAdapterEnabled)
        builder.addParameter("js", params.sdkVersion)
        val versionCodeVal = params.clientVersionCode
        // vnm is sent only when fetchCld could read the package version code.
        if (versionCodeVal != null)
            builder.addParameter("vnm", versionCodeVal.toString())
        // aie=1 is added only while the inspector reports itself enabled.
        if (inspectorManager.get().isEnabled()) {
            builder.addParameter("aie", "1")
        }
        val appId = params.mode
        val requestAdUnitId = params.requestSource
        val adUnitId =
            flags.read(
                "gads:ad_mob_app_id_regex",
                "^(ca-app-pub-[a-zA-Z0-9\\-]+)~(.*)$",
                FlagValueParsers.STRING,
            ) as String
        val match =
            Regex(adUnitId).find(
                appId,
            )
        // For an app id of the form ca-app-pub-abc~xyz, ca-app-pub-abc goes under the
        // QueryParamKey.CLIENT key and xyz goes in admob_appcc.
        if (match != null && match.groupValues.size > 2) {
            builder.addParameter(QueryParamKey.CLIENT.firstUrlKey, match.groupValues[1])
            builder.addParameter("admob_appcc", match.groupValues[2])
            return GmaResultSuccess(builder.build())
        } else {
            val adUnitId =
                flags.read(
                    "gads:ad_manager_beta_app_id_regex",
                    "^(\\/\\d+)~(.*)$",
                    FlagValueParsers.STRING,
                ) as String
            val match =
                Regex(adUnitId).find(
                    appId,
                )
            // For an id such as /123~abc, /123 goes in iu and abc goes in msid.
            return if (match != null && match.groupValues.size > 2) {
                builder.addParameter("iu", match.groupValues[1])
                builder.addParameter("msid", match.groupValues[2])
                GmaResultSuccess(builder.build())
            } else {
                // With neither app id form, the URL can still be built from the request source,
                // for example ca-app-pub-abc/slot/more yields client ca-app-pub-abc and slotname
                // slot.
                if (requestAdUnitId != null) {
                    val adUnitPattern =
                        flags.read(
                            "gads:ad_mob_ad_unit_pattern",
                            "^(ca-app-pub-[a-zA-Z0-9\\-]+)\\/([a-zA-Z0-9_\\-]+)(\\/.*)?$",
                            FlagValueParsers.STRING,
                        ) as String
                    val match =
                        Regex(adUnitPattern).find(
                            requestAdUnitId,
                        )
                    if (match != null && match.groupValues.size > 2) {
                        builder.addParameter("client", match.groupValues[1])
                        builder.addParameter("slotname", match.groupValues[2])
                        return GmaResultSuccess(builder.build())
                    }
                    // The failure is returned as the value of the outer if/else, and
                    // buildSettingsUrl returns it through the return at the start of that
                    // expression.
                    GmaErrorResult("No ad unit id match found.", ErrorCode.INVALID_REQUEST)
                } else {
                    GmaErrorResult("No client id found.", ErrorCode.INVALID_REQUEST)
                }
            }
        }
    }
}
