/*
 * Combines an abstract base with a companion of standalone helpers. Subclasses supply the
 * coroutine, event, navigation and sign-in-method hooks. signInWithRecaptcha builds one of two
 * task chains, chosen by the recaptcha config it reads from the FirebaseAuth instance. The helpers
 * cover argument checks, copying collections into arrays, scored item search, and a consent check
 * over IABTCF values in default shared preferences. They also cover entry point logging, launching
 * the Tenor activities and returning a picked file, building and queuing an undo snackbar by hand,
 * and an undo test on editor state.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.res.TypedArray
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.gms.internal.firebase_auth_api.zzahs
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import com.obletix.MemeGenerator.R
import com.obletix.tenor.TenorSearchResultsActivity
import com.obletix.tenor.TenorSuggestionActivity
import com.obletix.tenor.TenorUtils

import java.util.Collections
import java.util.LinkedList
import java.util.Locale

import org.chromium.net.ApiVersion

/**
 * Subclasses must implement the four abstract hooks. The six open callbacks below do nothing
 * unless overridden.
 */
abstract class CommonHelpers : HelperBase {
    abstract fun runWithScope(
        scope: ScopeBuilder,
        block: SuspendLambda,
    ): Any?

    abstract fun handleEvent(event: EventObject)

    abstract fun onNavigationEvent(code: Int)

    /**
     * Also starts the fallback chain of signInWithRecaptcha, which calls it with a null email and
     * attaches ChainedTask(2) to the returned task.
     */
    abstract fun fetchSignInMethods(email: String?): Task<Any?>

    open fun onPostMessage(message: String?) {}

    open fun onRelationshipValidationResult(requestedOrigin: Uri?) {}

    open fun onActivityResized(extras: Bundle?) {}

    open fun onMessageChannelReady() {}

    open fun extraCallback(callbackName: String?) {}

    open fun extraCallbackWithResult(callbackName: String?) {}

    fun signInWithRecaptcha(
        auth: FirebaseAuth,
        email: String?,
        action: RecaptchaAction?,
    ): Task<Any?> {
        // One adapter wrapping this helper is made up front and given to whichever chain is built,
        // so both paths report through the same object.
        val callbackAdapter = CallbackAdapter()
        callbackAdapter.wrapped = this
        // The holder is read while holding auth's monitor and used after releasing it. A null
        // holder sends control to the fallback chain.
        var holder: RecaptchaConfigHolder?
        synchronized(auth) {
            holder = auth.j
        }
        if (holder != null) {
            val emailPasswordEnabled: Boolean
            // The config is checked under the holder's own lock. The flag is true only when the
            // config is present and its zzc call returns true for "EMAIL_PASSWORD_PROVIDER".
            synchronized(holder!!.lock) {
                val config = holder!!.config as zzahs?
                emailPasswordEnabled = config != null && config.zzc("EMAIL_PASSWORD_PROVIDER")
            }
            if (emailPasswordEnabled) {
                // On the token path the token task runs first, callbackAdapter continues it, and
                // ChainedTask with email, holder and action runs last.
                val task = holder!!.signInWithRecaptchaToken(email, false, action)
                val chainedTask = ChainedTask(
                    email,
                    holder,
                    action,
                    callbackAdapter,
                )
                return task.continueWithTask(callbackAdapter).continueWithTask(chainedTask)
            }
        }
        // Fallback when there is no holder or the flag is false. ChainedTask(2) gets action, auth,
        // email and the adapter through its fields before it is attached.
        val task = fetchSignInMethods(null)
        val chainedTask = ChainedTask(2)
        chainedTask.action = action
        chainedTask.auth = auth
        chainedTask.email = email
        chainedTask.callback = callbackAdapter
        return task.continueWithTask(chainedTask)
    }

    companion object {
        /**
         * Returned by toObjectArray for an empty collection, so that case allocates nothing.
         */
        val EMPTY_ARRAY: Array<Any?> = emptyArray()
        val OWNER_MARKER = Variant("NO_OWNER", 5)
        val SENTINEL_TWO = LookupTable(3)
        val SENTINEL_FIVE = LockFactory(5)

        fun createDefaultState(): DefaultState = DefaultState(false)

        fun requireArgument(message: String?, cond: Boolean) {
            if (!cond) {
                throw IllegalArgumentException(message)
            }
        }

        /**
         * Uses the identity hash, so the text does not depend on any overridden hashCode.
         */
        fun identityHex(obj: Any?): String = Integer.toHexString(System.identityHashCode(obj))

        fun cronetApiLevel(): Int {
            val currentVersion = ApiVersion.getCronetVersion()
            // Only the part before the first dot is parsed. For example, "58.0.1" gives 58, which
            // is below 59 and returns getApiLevel, while "100.0" returns
            // getMaximumAvailableApiLevel. A non-numeric major part makes toInt throw
            // NumberFormatException.
            val majorVersion = currentVersion.split(".")[0]
            if (majorVersion.toInt() < 59) {
                return ApiVersion.getApiLevel()
            } else {
                return ApiVersion.getMaximumAvailableApiLevel()
            }
        }

        /**
         * Keeps only items whose name contains the whole query or whose tags contain a keyword.
         * They come back in the order Collections.sort gives over ScoredItem's own ordering.
         */
        fun searchItems(
            searchString: String?,
            array: ArrayList<ListItem>,
        ): ArrayList<ListItem> {
            // The query is lowercased, passed through normalizeText, trimmed, then stripped of
            // apostrophes and commas. A null searchString gives null here, and the !! throws
            // NullPointerException.
            val query = stripQuotesAndCommas(
                searchString?.let { normalizeText(it.lowercase(Locale.getDefault())).trim() },
            )!!
            val scoredItems: MutableList<ScoredItem> = ArrayList<ScoredItem>()
            for (item in array) {
                val scoredItem = ScoredItem()
                scoredItem.item = item
                scoredItem.priority = 0
                scoredItems.add(scoredItem)
            }
            // Use a Set to store items and automatically eliminate duplicates
            val uniqueFilteredItems: MutableSet<ScoredItem> = LinkedHashSet<ScoredItem>()

            // Increase priority if the item's name matches the query
            for (scoredItem in scoredItems) {
                // A name hit adds 25. An empty query is contained in every name, so every item is
                // kept with 25 and the keyword pass is skipped.
                if (scoredItem.item.name().contains(query)) {
                    uniqueFilteredItems.add(scoredItem)
                    synchronized(scoredItem) { scoredItem.priority = scoredItem.priority + 25 }
                }
            }

            // Keywords are split on single spaces with all empties dropped. Consecutive
            // spaces leave no empty keywords.
            if (query.length > 0) {
                // Split the query into lowercase keywords
                val keywords: Array<String> =
                    query.lowercase(Locale.getDefault()).split(" ".toRegex()).filter { it.isNotEmpty() }
                        .toTypedArray()
                // Increase priority for each keyword match
                for (scoredItem in scoredItems) {
                    for (tagString in scoredItem.item.tags()) {
                        for (keyword in keywords) {
                            // Each matching tag and keyword pair adds 1. For example, query "cat
                            // meme" against the name "cat meme pack" and tags "cat" and "memes"
                            // gives 25 + 1 + 1 = 27.
                            if (tagString.contains(keyword)) {
                                uniqueFilteredItems.add(scoredItem)
                                synchronized(scoredItem) { scoredItem.priority = scoredItem.priority + 1 }
                            }
                        }
                    }
                }
            }

            // Sort the matched items
            val sortableList = LinkedList<ScoredItem>(uniqueFilteredItems)
            // All increments are done by this point, so the sort sees final priorities.
            Collections.sort(sortableList)

            // Convert the sorted items back to a list of items
            val resultList = ArrayList<ListItem>()
            for (sortable in sortableList) {
                resultList.add(sortable.item)
            }

            return resultList
        }

        /**
         * Null in gives null out. For example, "it's, ok" becomes "its ok".
         */
        fun stripQuotesAndCommas(original: String?): String? =
            original?.replace("'", "")?.replace(",", "")

        /**
         * position is 1-based, so position 1 reads the first character. Only '1' counts as set,
         * and a null or too-short string gives false.
         */
        fun hasConsentBit(
            position: Int,
            consentString: String?,
        ): Boolean = consentString != null && consentString.length >= position && consentString[position - 1] == '1'

        /**
         * Returns true when no IABTCF_PurposeConsents value is stored. Otherwise the result needs
         * the vendor consent bit at googleId and purpose 1 in the purpose consents, and then each
         * of purposes 2, 7, 9 and 10 must pass.
         */
        fun hasAdConsent(a: Activity): Boolean {
            val sp = PreferenceManager.getDefaultSharedPreferences(a.applicationContext)
            if (sp.getString("IABTCF_PurposeConsents", "")!!
                    .isNotEmpty()
            ) {
                val purposeConsentsString = sp.getString("IABTCF_PurposeConsents", "")
                val vendorConsentsString = sp.getString("IABTCF_VendorConsents", "")
                val vendorLegitimateInterestsString =
                    sp.getString("IABTCF_VendorLegitimateInterests", "")
                val purposeLegitimateInterestString =
                    sp.getString("IABTCF_PurposeLegitimateInterests", "")

                val googleId = 755

                val hasGoogleVendorConsent = hasConsentBit(googleId, vendorConsentsString)
                val hasGoogleVendorLI = hasConsentBit(googleId, vendorLegitimateInterestsString)

                val purposesLITransparencyAndConsentRequired = ArrayList<Int?>()
                purposesLITransparencyAndConsentRequired.add(1)

                val purposesConsentNotRequired = ArrayList<Int?>()
                purposesConsentNotRequired.add(2)
                purposesConsentNotRequired.add(7)
                purposesConsentNotRequired.add(9)
                purposesConsentNotRequired.add(10)

                // A missing vendor consent bit already makes the result false. The second loop
                // runs only while the result is still true.
                var allPurposesConsented = hasGoogleVendorConsent
                for (p in purposesLITransparencyAndConsentRequired) {
                    val purposeConsent = hasConsentBit(p!!, purposeConsentsString)

                    if (!purposeConsent) {
                        allPurposesConsented = false
                        break
                    }
                }
                if (allPurposesConsented) {
                    for (p in purposesConsentNotRequired) {
                        val purposeConsent = hasConsentBit(p!!, purposeLegitimateInterestString)

                        val purposeLI = hasConsentBit(p, purposeConsentsString)

                        // A purpose passes with its bit in the legitimate-interest string plus the
                        // vendor legitimate-interest bit, or with its bit in the consents string
                        // plus vendor consent. For example, purpose 7 set only in the consents
                        // string passes, since reaching here requires vendor consent.
                        val result =
                            (purposeConsent && hasGoogleVendorLI) ||
                                (purposeLI && hasGoogleVendorConsent)

                        if (!result) {
                            allPurposesConsented = false
                            break
                        }
                    }
                }
                return allPurposesConsented
            }
            return true
        }

        fun logEntryPoint(
            ar: AnalyticsSource,
            entryPoint: Int,
        ) {
            // Maps 1, 2 and 3 to LAUNCHER, SHARE_TO and PICKER. Any other value throws
            // NullPointerException before anything is logged or sent.
            var entryPointString = ""
            if (entryPoint == 1) {
                entryPointString = "LAUNCHER"
            } else if (entryPoint == 2) {
                entryPointString = "SHARE_TO"
            } else if (entryPoint == 3) {
                entryPointString = "PICKER"
            } else {
                throw NullPointerException()
            }

            Log.i("EntryPointAnalytics", "logEntryPoint: $entryPointString")
            // The same label goes to logcat and into the "entry_point_par" parameter of an
            // "entry_point" event.
            CompatUtils2.logEventWithStringParam(
                CompatUtils2.getAnalyticsInstance(ar),
                "entry_point",
                "entry_point_par",
                entryPointString,
            )
        }

        fun requireNonNull(obj: Any?) {
            requireNotNullWithMessage(obj, "Argument must not be null")
        }

        fun requireNotNullWithMessage(
            obj: Any?,
            message: String?,
        ) {
            if (obj == null) {
                throw NullPointerException(message)
            }
        }

        fun encodeToStream(
            json: Json,
            stream: AlertBuilder,
            serializer: DefaultProvider,
            value: Any?,
        ) {
            // The encoder starts in Mode.OBJ with one cache slot per Mode entry. bufferedOutput
            // picks a BufferedStreamWriter, which also gets json, or else a plain StreamWriter,
            // and both wrap the same stream.
            val lastToken = Mode.OBJ
            val modeReuseCache = arrayOfNulls<Element>(Mode.entries.size)
            val encoder =
                Encoder(
                    if (json.configuration.bufferedOutput) {
                        BufferedStreamWriter(
                            stream,
                            json,
                        )
                    } else {
                        StreamWriter(stream)
                    },
                    json,
                    lastToken,
                    modeReuseCache,
                )
            encoder.encode(serializer, value)
        }

        // Copies the elements, growing the array while the iterator yields more than expected
        fun toObjectArray(collection: MutableCollection<*>): Array<Any?> {
            val count = collection.size
            // A zero size returns EMPTY_ARRAY, and so does a nonzero size whose iterator is
            // already empty.
            if (count != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var array = arrayOfNulls<Any?>(count)
                    var i = 0
                    while (true) {
                        // next counts the elements stored so far. When it reaches the array length
                        // and more remain, the array grows by about half; for example, 4 becomes
                        // (4 * 3 + 1) ushr 1 = 6.
                        val next = i + 1
                        array[i] = iterator.next()
                        if (next >= array.size) {
                            if (!iterator.hasNext()) {
                                return array
                            }
                            var newSize = (next * 3 + 1) ushr 1
                            // If the arithmetic overflows so newSize is not above next, the size
                            // is capped at 2147483645. A collection that already filled that many
                            // slots throws OutOfMemoryError.
                            if (newSize <= next) {
                                newSize = 2147483645
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }
                            array = array.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            // An iterator yielding fewer elements than size reported ends here,
                            // and the copy trims the unused tail.
                            return array.copyOf(next)
                        }
                        i = next
                    }
                }
            }
            return EMPTY_ARRAY
        }

        // Fills the given array when it is large enough, otherwise a new one of its component type
        @Suppress("UNCHECKED_CAST")
        fun toTypedArray(
            collection: MutableCollection<*>,
            size: Array<Any?>,
        ): Array<Any?> {
            // Follows the toArray(T[]) rule of java.util.Collection. An array passed as size that
            // is big enough is filled in place; otherwise a new array of its component type is
            // made by reflection.
            val count = collection.size
            var i = 0
            if (count == 0) {
                if (size.size > 0) {
                    // For an empty collection, the null at index 0 marks the end of the data in
                    // the returned array.
                    size[0] = null
                    return size
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var array: Array<Any?> =
                        if (count <= size.size) {
                            size
                        } else {
                            java.lang.reflect.Array.newInstance(size.javaClass.componentType, count) as Array<Any?>
                        }
                    while (true) {
                        val next = i + 1
                        array[i] = iterator.next()
                        if (next >= array.size) {
                            if (!iterator.hasNext()) {
                                return array
                            }
                            // Growth and the cap work as in toObjectArray. After growing, the
                            // result is a copy and no longer the array passed as size.
                            var newSize = (next * 3 + 1) ushr 1
                            if (newSize <= next) {
                                newSize = 2147483645
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }
                            array = array.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            if (array === size) {
                                // Filled in place with room left, the null after the last element
                                // marks where the data ends. For example, three elements in a
                                // size-5 array leave index 3 null.
                                size[next] = null
                                return size
                            }
                            return array.copyOf(next)
                        }
                        i = next
                    }
                }
                // A nonzero size with an empty iterator is handled like an empty collection.
                if (size.size > 0) {
                    size[0] = null
                }
            }
            return size
        }

        fun safeToString(continuation: Continuation2): String {
            if (continuation is NamedCoroutine) return continuation.toString()
            // Appends '@' and the identity hex to toString. If toString throws, the class name
            // replaces it, so a failing toString never escapes this method.
            return runCatching { continuation.toString() + '@' + identityHex(continuation) }.getOrElse {
                continuation.javaClass.name + '@' +
                    identityHex(continuation)
            }
        }

        fun launchTenorSuggestions(
            activity: Activity,
            searchQuery: String?,
            isPicker: Boolean,
        ) {
            // Both launchers pass the query and picker flag under the same two keys and suppress
            // the transition the same way. They differ in target activity and in whether a result
            // is awaited.
            val intent = Intent(activity, TenorSuggestionActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra("bundle_tenor_search_query", searchQuery)
            intent.putExtra("bundle_tenor_is_picker", isPicker)
            // Request code TenorUtils.REQUEST_TENOR is used and a result is always awaited. The
            // zero transition and NO_ANIMATION together suppress the animation.
            activity.startActivityForResult(intent, TenorUtils.REQUEST_TENOR)
            activity.overridePendingTransition(0, 0)
        }

        fun launchTenorSearchResults(
            activity: ActivityContext,
            searchQuery: String?,
            isPicker: Boolean,
        ) {
            val intent = Intent(activity, TenorSearchResultsActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra("bundle_tenor_search_query", searchQuery)
            intent.putExtra("bundle_tenor_is_picker", isPicker)
            // Only picker mode waits for a result, using request code TenorUtils.REQUEST_TENOR.
            if (isPicker) {
                activity.startActivityForResult(intent, TenorUtils.REQUEST_TENOR)
            } else {
                // Without picker mode no result comes back to the caller.
                activity.startActivity(intent)
            }
            activity.overridePendingTransition(0, 0)
        }

        fun returnPickedFile(
            activity: Activity,
            filePath: String?,
        ) {
            // Hands the path back with RESULT_OK and finishes, so an activity that started this
            // one for a result receives it in onActivityResult.
            val intent = Intent()
            intent.putExtra("bundle_tenor_picker_file_path", filePath)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }

        /**
         * The steps run in a fixed order: find a parent, inflate a layout, set the message and
         * undo action, register a callback, then queue the snackbar under the registry's lock.
         */
        fun showUndoSnackbar(
            host: HostActivity,
            anchorView: View,
            snackbarMessage: String,
            cb: ActionCallback2,
        ) {
            val attrs = CustomSnackbar.SNACKBAR_STYLE_ATTRS

            // Traverse the view hierarchy to find a suitable parent
            var current = anchorView
            var parent: ViewGroup? = null

            while (true) {
                if (current is CoordinatorLayout) {
                    parent = current
                    break
                }

                // A FrameLayout with the window's content id ends the walk. Any other FrameLayout
                // is kept as a fallback and replaced by each outer one found later, so the
                // outermost wins if the content frame is never reached.
                if (current is FrameLayout) {
                    if (current.id == android.R.id.content) {
                        parent = current
                        break
                    } else {
                        parent = current
                    }
                }

                // The walk stops when the parent is not a View, as at the hierarchy's root.
                val next = current.parent
                if (next is View) {
                    current = next as View
                    continue
                }
                break
            }

            // If no suitable parent is found, throw an exception
            if (parent == null) {
                // Reached when no CoordinatorLayout or FrameLayout lies between anchorView and the
                // root.
                throw IllegalArgumentException(
                    "No suitable parent found from the given view. " +
                        "Please provide a valid view.",
                )
            }

            // Inflate the Snackbar view
            val parentContext = parent.context
            val parentLayout: ViewGroup = parent

            val inflater = LayoutInflater.from(parentContext)
            val a: TypedArray = parentContext.obtainStyledAttributes(attrs)

            val backgroundOverlayColorAlpha = a.getResourceId(0, -1)
            val maxWidth = a.getResourceId(1, -1)
            a.recycle()
            // The mtrl layout needs both style attributes to resolve; if either reads as -1, the
            // design layout is used.
            val layoutId =
                if (backgroundOverlayColorAlpha != -1 && maxWidth != -1) {
                    R.layout.mtrl_layout_snackbar_include
                } else {
                    R.layout.design_layout_snackbar_include
                }
            val content =
                inflater.inflate(layoutId, parentLayout, false) as SnackbarContentLayout
            val snackbar2 = CustomSnackbar(parentContext, parentLayout, content, content)

            val snackBarContentLayout =
                snackbar2.contentView.getChildAt(0)

            // Set the message text
            val textView =
                (snackBarContentLayout as SnackbarContentLayout).messageView
            textView.text = snackbarMessage

            val color = host.resources.getColor(R.color.undoYellow)
            val snackBarContentLayout2 =
                snackbar2.contentView.getChildAt(0) as SnackbarContentLayout

            val actionButton = snackBarContentLayout2.actionView
            actionButton.setTextColor(color)

            val undoCallback = ActionListener(cb, 8)

            val snackBarContentLayout3 =
                snackbar2.contentView.getChildAt(0) as SnackbarContentLayout

            // An empty undo string hides the action, clears its listener and turns
            // accessibilityEnabled off. Otherwise a click goes through SnackbarActionClickListener
            // to undoCallback, which wraps cb.
            val aText = parentContext.getText(R.string.undo)
            val aView: Button = snackBarContentLayout3.actionView
            if (!TextUtils.isEmpty(aText)) {
                snackbar2.accessibilityEnabled = true
                aView.setVisibility(View.VISIBLE)
                aView.setText(aText)
                aView.setOnClickListener(SnackbarActionClickListener(1, snackbar2, undoCallback))
            } else {
                aView.setVisibility(View.GONE)
                aView.setOnClickListener(null)
                snackbar2.accessibilityEnabled = false
            }

            val int = SnackbarCallback()

            // The list is created lazily, so it stays null until the first callback is added.
            if (snackbar2.callbacks == null) {
                snackbar2.callbacks = ArrayList()
            }
            snackbar2.callbacks!!.add(int)

            val registry = ServiceRegistry.getFallbackInstance()
            val accessibilityManager = snackbar2.accessibilityManager
            // From Q the timeout comes from getRecommendedTimeout with flags that depend on
            // accessibilityEnabled. Before Q it is -2 only when the action shows and touch
            // exploration is on, otherwise 0.
            val timeout: Int =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AccessibilityCompat.getRecommendedTimeout(
                        accessibilityManager,
                        (if (snackbar2.accessibilityEnabled) 4 else 0) or 3,
                    )
                } else if (snackbar2.accessibilityEnabled &&
                    accessibilityManager.isTouchExplorationEnabled
                ) {
                    -2
                } else {
                    0
                }
            val token = snackbar2.token

            synchronized(registry.quaternary!!) {
                // If this token is already current, only its timeout changes. Pending messages for
                // its entry are removed, and the entry is scheduled again.
                if (registry.isCurrentTarget(token)) {
                    val mNotification = registry.secondary as WeakEntry
                    mNotification.priority = timeout
                    (registry.primary as Handler).removeCallbacksAndMessages(mNotification)
                    registry.scheduleMessage(registry.secondary as WeakEntry)
                } else {
                    // Otherwise the token becomes the waiting tertiary entry. An entry already
                    // holding the same token is reused, so a repeated call updates its timeout
                    // instead of queuing twice.
                    val tertiary = registry.tertiary as WeakEntry?
                    if (tertiary != null &&
                        tertiary.ref.get() === token
                    ) {
                        (registry.tertiary as WeakEntry).priority = timeout
                    } else {
                        registry.tertiary = WeakEntry(timeout, token)
                    }

                    // A true result from sendTimeoutMessage ends the method with the entry still
                    // waiting. With no current entry or a false result, secondary is cleared and
                    // resumeDelayedMessage runs.
                    val secondary = registry.secondary as WeakEntry?
                    if (secondary == null ||
                        !registry.sendTimeoutMessage(secondary, 4)
                    ) {
                        registry.secondary = null
                        registry.resumeDelayedMessage()
                    } else {
                        return
                    }
                }
            }
        }

        /**
         * Returns false without shadowEffect. Otherwise fittedSize must differ from firstSize,
         * mode must be neither 10 nor 0, and fittedLineCount must not be below lineCount. For
         * example, sizes 40 and 32, mode 3 and line counts of 2 each give true.
         */
        fun canUndo(editorState: SettingsModel): Boolean {
            val se =
                editorState.shadowEffect
                    ?: return false
            val textSizeChanged = se.fittedSize != se.firstSize
            val sameMode =
                editorState.mode != 10 && editorState.mode != 0
            val textLinesDecreased = se.fittedLineCount < se.lineCount
            return textSizeChanged && sameMode && !textLinesDecreased
        }

        fun sumOfFour(
            a: Int,
            b: Int,
            c: Int,
            d: Int,
        ): Int = a + b - c + d
    }
}
