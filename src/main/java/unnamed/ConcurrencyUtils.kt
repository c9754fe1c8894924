/*
 * Static helpers live in the companion object of an abstract callback class. They cover
 * connectivity and device-feature checks, attaching URIs to a share intent, a lookup in sorted
 * hash entries, per-type recent-color arrays, a legacy favorites migration into a database,
 * throttled analytics events and HEVC decoder level discovery. The three color arrays are shared
 * mutable state: the same instances are handed to FileStorage for reading, writing and pushing,
 * and copyRecentColors returns a four-element snapshot. The device flags and recheck timestamps
 * are cached in plain companion vars without synchronization. Subclasses supply the step, enabled
 * and reset callbacks.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.SQLException
import android.graphics.Color
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.widget.Toast

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.ArrayList
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.HashSet

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONArray

abstract class ConcurrencyUtils{

    companion object{
        /**
         * Null means not yet queried; supportsCnFeatures fills these on its first call and reuses
         * them afterwards.
         */
        var isWatchDevice: Boolean? = null
        var isCnDevice: Boolean? = null
        var cachedFlagOne: Boolean? = null
        var cachedFlagTwo: Boolean? = null
        /**
         * Millisecond timestamps of the last logged recheck failure; starting at 0 makes the first
         * throttled call log.
         */
        var lastIapRecheckTime: Long = 0L
        var lastSubRecheckTime: Long = 0L

        val interpolatorNames = arrayOf("standard", "accelerate", "decelerate", "linear")

        /**
         * Four-slot color histories, one per type, mutated in place through FileStorage;
         * copyRecentColors reads indices 0..3, so each must keep at least four entries.
         */
        val gridColors = intArrayOf(Color.WHITE,Color.WHITE,Color.BLACK,Color.BLACK)

        val backgroundColors = intArrayOf(Color.WHITE,Color.WHITE,Color.BLACK,Color.BLACK)

        val lineColors = intArrayOf(Color.WHITE,Color.WHITE,Color.BLACK,Color.BLACK)

        val sentinelHolder = LookupTable(13)

        val appSetIdKey = AppSetIdKey("app_set_id", 1L)
        val appSetIdKeys = arrayOf(appSetIdKey)

        /**
         * The "testDisableInternet" preference forces an offline result; otherwise offline means
         * no connectivity service, no active network, or a network that is not connected.
         */
        fun isOffline(context: Activity) : Boolean{
            if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("testDisableInternet", false)){
                return true
            }
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val netInfo = cm?.activeNetworkInfo
            return !(netInfo?.isConnected ?: false)
        }

        fun attachUrisToIntent(orig: Intent, fileUris : ArrayList<*>){
            val text = orig.getCharSequenceExtra(Intent.EXTRA_TEXT)
            val html = orig.getStringExtra(Intent.EXTRA_HTML_TEXT)

            // The first item carries the text and HTML extras together with the first URI. The
            // list must be non-empty and hold only Uri elements, or indexing or the cast throws.
            val clip = ClipData(null, arrayOf(orig.type), ClipData.Item(text, html, null, fileUris[0] as Uri))
            for (i in 1 until fileUris.size){
                val uri = fileUris[i] as Uri
                clip.addItem( ClipData.Item(uri))
            }

            orig.clipData = clip
            // The read grant covers the URIs placed in the clip data, so receivers can open every
            // attached file, not just the first.
            orig.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        fun checkParallelism(parallelism: Int) {
            // Zero or negative values throw IllegalArgumentException with the offending value in
            // the message.
            require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
        }

        /**
         * Replaces both arrays with fresh ones of the given length, dropping previous contents;
         * entries.size is not changed here.
         */
        fun allocateEntries(entries: HashEntries, size: Int){
            entries.hashes = IntArray(size)
            entries.keys = arrayOfNulls(size)

        }

        /**
         * UTF-8 continuation bytes are 0x80..0xBF, which are -128..-65 as signed bytes, so any
         * value above -65 starts a character or is ASCII.
         */
        fun Byte.isNotContinuationByte(): Boolean = this > -65

        /**
         * Zero and one element reuse the shared empty list and singletonList; larger inputs are
         * wrapped as a read-only view of the vararg array.
         */
        fun toUnmodifiableList(vararg elements: Any?): List<Any?> = when (elements.size) {
            0 -> Collections.EMPTY_LIST
            1 -> java.util.Collections.singletonList(elements[0])
            else -> java.util.Collections.unmodifiableList(elements.asList())
        }

        /**
         * Must run in a coroutine whose context element under CacheStore.key is this same lo
         * instance. It suspends until the close handler resumes it or the coroutine is cancelled,
         * and function0 runs in finally either way.
         */
        suspend fun awaitCloseOrRun(lo: CombinedCallback, function0: () -> Unit) {
            if (coroutineContext[CacheStore.key] !== lo) {
                throw IllegalStateException("awaitClose() can only be invoked from the producer context")
            }
            try {
                suspendCancellableCoroutine{ (lo as ProducerHandle).registerCloseHandler(ContinuationResumer(it)) }
            } finally {
                function0()
            }
        }

        /**
         * Binary-searches the hashes, which must be sorted, then scans the run of equal hashes
         * forward and backward for an equal key. A miss returns a negative value: the search
         * result itself, or the inverse of the index just past the run. Example: hashes [3,5,5,7]
         * and hash 5 with an absent key end with q = 3 and return -4. An IndexOutOfBoundsException
         * from the search is reported as ConcurrentModificationException, treating it as size and
         * arrays being out of step.
         */
        fun indexOfHashed(entries: HashEntries, key: Any?, hash: Int): Int {
            val size = entries.size
            if (size == 0) {
                return -1
            }
            val index = try {
                CommonUtils2.binarySearchInts(entries.hashes, size, hash)
            } catch (e: IndexOutOfBoundsException) {
                throw ConcurrentModificationException()
            }
            // A negative index means the hash is absent, and it is returned unchanged as the
            // insertion marker.
            if (index < 0 || key == entries.keys[index]) {
                return index
            }
            var q = index + 1
            while (q < size && entries.hashes[q] == hash) {
                if (key == entries.keys[q]) {
                    return q
                }
                q++
            }
            var w = index - 1
            while (w >= 0 && entries.hashes[w] == hash) {
                if (key == entries.keys[w]) {
                    return w
                }
                w--
            }
            return q.inv()
        }

        /**
         * EnumUtils.ordinal selects grid (0), background (1) or line (2) colors; any other ordinal
         * writes nothing.
         */
        fun saveRecentColors(type: Int, context: Context) {
            when (EnumUtils.ordinal(type)) {
                0 -> {
                    FileStorage.writeColors(
                        context,
                        "recentColorsGrid.data",
                        gridColors
                    )
                }
                1 -> {
                    FileStorage.writeColors(
                        context,
                        "recentColorsBackgrounds.data",
                        backgroundColors
                    )
                }
                2 -> {
                    FileStorage.writeColors(
                        context,
                        "recentColorsLine.data",
                        lineColors
                    )
                }
            }
        }

        fun loadRecentColors(type: Int, context: Context) {
            when (EnumUtils.ordinal(type)) {
                0 -> {
                    FileStorage.readColors(
                        context,
                        "recentColorsGrid.data",
                        gridColors
                    )
                }
                1 -> {
                    FileStorage.readColors(
                        context,
                        "recentColorsBackgrounds.data",
                        backgroundColors
                    )
                }
                2 -> {
                    FileStorage.readColors(
                        context,
                        "recentColorsLine.data",
                        lineColors
                    )
                }
            }
        }

        /**
         * Unknown ordinals fall back to the grid colors. Returning a copy keeps callers from
         * mutating the shared arrays.
         */
        fun copyRecentColors(type: Int): IntArray {
            val `in`: IntArray = when (EnumUtils.ordinal(type)) {
                0 -> gridColors
                1 -> backgroundColors
                2 -> lineColors
                else -> gridColors
            }
            val out =
                IntArray(4)
            for (i in 0..3) out[i] = `in`[i]
            return out
        }

        /**
         * Reads favorite.data as semicolon-separated ids and inserts each as xmlid into the
         * Favourites table. The count includes ids whose insert failed with SQLException, since it
         * increments after that catch, while non-numeric ids are skipped. It returns 0 when the
         * folder or file is missing or reading fails.
         */
        fun migrateLegacyFavorites(context: Context, memeGenDataFolder: File): Int {
            val favoriteMemesFolder = File(memeGenDataFolder, "favoriteMemes")
            var dbVersion = 0

                if (favoriteMemesFolder.exists()) {
                    val favoritesData = File(favoriteMemesFolder, "favorite.data")
                    if (favoritesData.exists()) {
                        try {
                            val text = StringBuilder()
                            val br = BufferedReader(FileReader(favoritesData))
                            while (true) {
                                // Lines are joined without a separator, so ids split across lines
                                // merge into one.
                                val reader = br.readLine() ?: break
                                text.append(reader)
                            }
                            // dropLastWhile removes the empty piece left by a trailing semicolon.
                            val favoriteIds = text.toString().split(";").dropLastWhile { it.isEmpty() }.toTypedArray()

                            val fontDbHelper = CustomFontDbHelper(context, "MemeFav", null, 2, 1)
                            val db = fontDbHelper.writableDatabase
                            for (id in favoriteIds) {
                                try {
                                    val imageId = id.toInt()
                                    val values = ContentValues()
                                    values.put("xmlid", imageId)
                                    try {
                                        db.insertOrThrow("Favourites", null, values)
                                    } catch (e: SQLException) {
                                        Log.e("MemeGen", e.toString())
                                    }
                                    dbVersion++
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            fontDbHelper.close()
                            br.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            return dbVersion
        }

        fun addRecentColorForType(color: Int, type: Int) {
            when (EnumUtils.ordinal(type)) {
                0 -> FileStorage.pushColor(
                    gridColors,
                    color
                )
                1 -> FileStorage.pushColor(
                    backgroundColors,
                    color
                )
                2 -> FileStorage.pushColor(
                    lineColors,
                    color
                )
            }
        }

        fun makeCenteredToast(context: Context?, text: String): Toast {
            val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            return toast
        }

        fun makeCenteredToastRes(context: Context?, resId: Int, length: Int): Toast {
            val toast = Toast.makeText(context, resId, length)
            toast.setGravity(Gravity.CENTER, 0, 0)
            return toast
        }

        /**
         * Only the cn.google feature and the build check decide the result; both feature lookups
         * are cached after the first call.
         */
        fun supportsCnFeatures(context: Context): Boolean {
            val packageManager = context.packageManager
            // The watch check is only cached here; it does not affect the result.
            if (isWatchDevice == null) {
                isWatchDevice = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)
            }
            if (isCnDevice == null) {
                isCnDevice = context.packageManager.hasSystemFeature("cn.google")
            }
            return isCnDevice!! && (!CompatUtils.isRestrictedBuild() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        }

        fun throttleIapRecheck(context: Context) {
            val currentTime = System.currentTimeMillis()
            // The window is 300000 ms (five minutes); within it, later failures are not logged.
            // Example: logged at t, a call at t+299000 logs nothing, one at t+300001 logs.
            if (currentTime - lastIapRecheckTime > (1000 * 60 * 5)) {
                CompatUtils2.logEvent(CompatUtils2.getAnalyticsInstance(context), "IapRecheckFail")
                lastIapRecheckTime = currentTime
            }
        }

        fun throttleSubRecheck(context: Context) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastSubRecheckTime > (1000 * 60 * 5)) {
                CompatUtils2.logEvent(CompatUtils2.getAnalyticsInstance(context), "SubRecheckFail")
                lastSubRecheckTime = currentTime
            }
        }

        /**
         * Collects distinct level names across all HEVC decoders, skipping aliases on Q and later,
         * where isAlias exists. Each level maps by reflection to the first public int field of
         * CodecProfileLevel whose name contains "HEVC" and whose value matches. Output order
         * follows HashSet iteration and is unspecified.
         */
        @SuppressLint("NewApi")
        fun getHevcProfileLevels(): JSONArray {
            val levels: MutableSet<String> =
                HashSet()
            val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
            for (info in codecList.codecInfos) {
                if (!info.isEncoder
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !info.isAlias)
                ) {
                    val types = info.supportedTypes
                    for (type in types) {
                        if (type == "video/hevc") {
                            val capabilities = info.getCapabilitiesForType("video/hevc")

                            if (capabilities != null) {
                                val profileLevels = capabilities.profileLevels

                                val levelCount = profileLevels.size

                                for (levelIndex in 0 until levelCount) {
                                    val profileLevel = profileLevels[levelIndex]
                                    val profileLevelConstant = profileLevel.level
                                    // Falls back to the numeric level when no HEVC constant matches.
                                    var constantName: String = profileLevelConstant.toString()
                                    for (field in MediaCodecInfo.CodecProfileLevel::class.java.fields) {
                                        val fieldName = field.name
                                        if (field.type == Int::class.javaPrimitiveType && fieldName.contains(
                                                "HEVC"
                                            )
                                        ) {
                                            try {
                                                if (field.getInt(null) == profileLevelConstant) {
                                                    constantName = fieldName
                                                    break
                                                }
                                            } catch (e: IllegalAccessException) {
                                                com.bytedance.sdk.openadsdk.fpz.rz.kgy(e, "", "", "", 83)
                                            }
                                        }
                                    }
                                    levels.add(constantName)
                                }
                            }
                        }
                    }
                }
            }
            val array = JSONArray()
            for (level in levels) {
                array.put(level)
            }
            return array
        }

        /**
         * Returns input + 1 for inputs 0..5 and 1 otherwise; for example 3 gives 4, while 6 and -1
         * both give 1.
         */
        fun findMatchingValue(input: Int): Int {
            val numbers = intArrayOf(1, 2, 3, 4, 5, 6)
            for (num in numbers) {
                if (num - 1 == input) {
                    return num
                }
            }
            return 1
        }

    }

    abstract fun onStepChanged(step: Int)

    abstract fun onEnabledChanged(enabled: Boolean)

    abstract fun onReset()

    /**
     * The default does nothing, so subclasses override it only when they react to focus changes.
     */
    open fun onFocusChanged(hasFocus: Boolean) {

    }
}
