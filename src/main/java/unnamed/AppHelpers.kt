/*
 * Gathers app-wide static helpers in the companion of an abstract class: build-flavor and device
 * checks cached in nullable Boolean fields, sticker catalog loading, bitmap effects, device id and
 * restart helpers, system-property reads, font-family XML parsing, and a set of length-prefixed
 * Parcel field readers. The sticker catalog is built from an XML asset, then from a directory
 * listing for each category, then from a merge that keeps XML order and appends unlisted files,
 * then from title assignment by position. The result is cached until the cache field is cleared.
 * The multi-stage photo effects chain bitmap operations and, between stages, ask the listener
 * whether the task id is still current, returning null as soon as it is not. The Parcel readers
 * call readSize first on each field header, which may consume an extra int, and most then seek to
 * the field end so the next field starts aligned.
 */
package unnamed

import dramerex.ContextStateElement
import dramerex.FlagSource
import dramerex.JsonStringReader
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.util.Xml
import android.view.View
import android.view.ViewParent
import com.obletix.MemeGenerator.R
import com.obletix.memegen6source.SplashActivity
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.math.BigDecimal
import java.math.BigInteger
import java.util.ArrayList
import java.util.Collections
import java.util.UUID
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Only writeBytes is an instance member; every other helper lives in the companion and is called
 * without an instance.
 */
abstract class AppHelpers {

    @Throws(IOException::class)
    abstract fun writeBytes(position: Int, length: Int, bytes: ByteArray)

    companion object {
        // Cached ad decision. It is null until shouldShowAds first runs, and that method reads and
        // writes it only while holding adsLock.
        @JvmField
        var adsEnabled: Boolean? = null
        // Each flavor flag stays null until its check method first reads appVersionIdentifier,
        // then keeps that answer for the rest of the process.
        @JvmField
        var amazonVersion: Boolean? = null
        @JvmField
        var mgtoolVersion: Boolean? = null
        @JvmField
        var huaweiVersion: Boolean? = null
        @JvmField
        var cachedFlag: Boolean? = null

        // Resolved lazily by refreshSharedSession, whose isInitialized check avoids the exception
        // a lateinit read would throw before assignment.
        lateinit var sharedSessionRepository: SessionStateRepository
        @JvmField
        var stateVersion = 2

        // Monitor that shouldShowAds holds around the check-then-set of adsEnabled, so concurrent
        // callers cannot interleave the two updates.
        @JvmField
        val adsLock = Object()

        @JvmStatic
        fun shouldShowAds(context: Context?): Boolean? {
            synchronized(adsLock) {
                // Only the first call needs a non-null context, because isFreeVersion is reached
                // only while the field is null; a null context there fails on the !!.
                if (adsEnabled == null) {
                    adsEnabled = isFreeVersion(context!!)
                }
                // Only a true value is re-checked against the stored preference. Once it turns
                // false, whether from a paid build or from the preference, later calls skip both
                // branches and keep returning false. Example: free build gives true, the
                // preference says false, the field becomes false, and every later call returns
                // false without asking AdsPrefs.
                if (adsEnabled == true) {
                    adsEnabled = AdsPrefs.getShowAds(context)
                }
                return adsEnabled
            }
        }

        @JvmStatic
        fun isPlayServicesAvailable(context: Context?): Boolean {
            val checkApi = ApiAvailability.instance
            // Only result code 0 counts as available; every other code yields false.
            val resultCode = checkApi.checkAvailability(ServicesVersion.minimumVersion, context!!)
            return resultCode == 0
        }

        @JvmStatic
        fun isHuaweiVersion(context: Context): Boolean? {
            // Plain substring test, case-sensitive, so an identifier containing "huawei" anywhere
            // matches; the answer is read once and cached.
            if (huaweiVersion == null) {
                huaweiVersion = if (context.getString(R.string.appVersionIdentifier).contains("huawei")) {
                    true
                } else {
                    false
                }
            }
            return huaweiVersion
        }

        @JvmStatic
        fun isMgtoolVersion(activity: Activity?): Boolean? {
            // The activity is dereferenced only on the first call, while the cached flag is still
            // null.
            if (mgtoolVersion == null) {
                mgtoolVersion = if (activity!!.getString(R.string.appVersionIdentifier).contains("mgtool")) {
                    true
                } else {
                    false
                }
            }
            return mgtoolVersion
        }

        @JvmStatic
        fun isNotContinuationByte(byte: Byte): Boolean {
            // UTF-8 continuation bytes are 0x80..0xBF, which as signed bytes are -128..-65, so
            // every value above -65 is an ASCII or lead byte. Example: 0xC3 is -61 and gives true;
            // 0xA9 is -87 and gives false.
            return byte > -65
        }

        // Recycles the bitmap when the task is no longer current
        @JvmStatic
        fun recycleIfRejected(listener: ProgressListener?, i: Long, bitmap: Bitmap): Boolean {
            // A null listener means no task tracking, so the result is accepted as true. Otherwise
            // a stale task id recycles the bitmap and returns false, after which callers must not
            // touch that bitmap.
            return listener?.isCurrentTask(i)?.also {
                if (!it) bitmap.recycle()
            } ?: true
        }

        @JvmStatic
        fun isFreeVersion(context: Context): Boolean {
            // Case-sensitive substring "free". Unlike the other flavor checks, this one is not
            // cached and reads the resource on every call.
            if (context.getString(R.string.appVersionIdentifier).contains("free")) {
                return true
            } else {
                return false
            }
        }

        @JvmStatic
        fun createByType(typeId: Int): FileHelper {
            // Id 1 selects the legacy helper; 0 and every other id fall back to the default
            // helper.
            return when (typeId) {
                0 -> DefaultFileHelper()
                1 -> LegacyFileHelper()
                else -> DefaultFileHelper()
            }
        }

        // These entries are matched against lowercased file names, so they must stay lowercase.
        @JvmField
        val imageExtensions = arrayOf(".png", ".jpg", ".jpeg", ".svg")

        @JvmStatic
        fun loadStickerFiles(
            context: Context,
            categoryItems: ArrayList<StickerCategoryItem>,
        ): ArrayList<StickerCategoryItem> {
            // The output has one entry per input category in the same order, even when a listing
            // fails or is empty, because mergeCategories pairs the two lists by index.
            val result = ArrayList<StickerCategoryItem>()
            for (i in 0 until categoryItems.size) {
                val cat = categoryItems[i]
                val dirName = "stickersV2/" + cat.name
                val items = ArrayList<Callback2>()
                result.add(StickerCategoryItem(cat.name, items))
                try {
                    // list can return null. The !! then throws, the catch below logs it, and this
                    // category keeps the empty list already added to the result.
                    val filesArr = context.assets.list(dirName)
                    if (filesArr!!.size <= 0) {
                        continue
                    }
                    for (fileName in filesArr) {
                        var isImage = false
                        if (fileName != null) {
                            // Lowercasing first lets names such as "A.PNG" match the lowercase
                            // extension table.
                            val strLower = fileName.toLowerCase()
                            for (j in imageExtensions.indices) {
                                if (strLower.endsWith(imageExtensions[j])) {
                                    isImage = true
                                    break
                                }
                            }
                        }
                        if (isImage) {
                            // parseStickerXml sets this third argument to true only for mirrored
                            // copies, so directory files are always added unmirrored and without
                            // isNew.
                            items.add(Callback2(fileName, cat.name, false))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return result
        }

        @JvmField
        var sessionRefreshed = false

        @JvmStatic
        @Synchronized
        fun getStickerCategories(context: Context): ArrayList<StickerCategoryItem> {
            // @Synchronized locks the companion, so the catalog is built once. Later calls return
            // the same list instance, so changes a caller makes to it are seen by every other
            // caller. Setting stickerCategoryCache back to null forces a rebuild on the next call.
            if (stickerCategoryCache == null) {
                stickerCategoryCache = ArrayList()
                val parsedCategories = parseStickerXml(context)
                val categoryItems = loadStickerFiles(context, parsedCategories)
                val mergedCategories = mergeCategories(parsedCategories, categoryItems)
                // Titles are assigned before "myStickers" is prepended, so the first XML category
                // gets the emoji title and then moves to index 1 once the insert below runs.
                assignCategoryNames(context, mergedCategories)
                val myStickersCat = StickerCategoryItem("myStickers", ArrayList<Callback2>())
                myStickersCat.title = context.getString(R.string.sticker_cat_myStickers)
                mergedCategories.add(0, myStickersCat)
                stickerCategoryCache!!.addAll(mergedCategories)
            }
            return stickerCategoryCache!!
        }

        @JvmStatic
        fun assignCategoryNames(
            context: Context,
            mergedCategories: ArrayList<StickerCategoryItem>,
        ) {
            // The title depends only on the category's position, never on its name. A category at
            // index 11 or beyond keeps the sticker_cat_myStickers string set as the default just
            // below.
            for (i in 0 until mergedCategories.size) {
                val mergedCat = mergedCategories[i]
                if (mergedCat != null) {
                    var categoryName = context.getString(R.string.sticker_cat_myStickers)

                    when (i) {
                        0 -> {
                            categoryName = context.getString(R.string.sticker_cat_emoji)
                        }
                        1 -> {
                            categoryName = context.getString(R.string.sticker_cat_Rage)
                        }
                        2 -> {
                            categoryName = context.getString(R.string.sticker_cat_Wojak)
                        }
                        3 -> {
                            categoryName = context.getString(R.string.sticker_cat_seasonal)
                        }
                        4 -> {
                            categoryName = context.getString(R.string.sticker_cat_accessories_hats)
                        }
                        5 -> {
                            categoryName = context.getString(R.string.sticker_cat_glasses_eyes_must)
                        }
                        6 -> {
                            categoryName = context.getString(R.string.sticker_cat_flags)
                        }
                        7 -> {
                            categoryName = context.getString(R.string.sticker_cat_food)
                        }
                        8 -> {
                            categoryName = context.getString(R.string.sticker_cat_nature_travel)
                        }
                        9 -> {
                            categoryName = context.getString(R.string.sticker_cat_bubbles)
                        }
                        10 -> {
                            categoryName = context.getString(R.string.sticker_cat_shapes)
                        }
                    }
                    mergedCat.title = categoryName
                }
            }
        }

        @JvmStatic
        fun parseStickerXml(context: Context): ArrayList<StickerCategoryItem> {
            val categoryItems = ArrayList<StickerCategoryItem>()

            // Declared outside the try so that finally can close whichever of the two was actually
            // opened.
            var inputStream: java.io.InputStream? = null
            var inputStreamReader: java.io.InputStreamReader? = null
            try {
                Log.i("StickerV2FactoryL", "sticker XML read start")

                val namespace: String? = null
                inputStream = context.resources.assets.open("xml/stickerDataV2.xml")
                val reader = inputStream

                inputStreamReader = InputStreamReader(reader)
                val parser = XmlPullParserFactory.newInstance().newPullParser()
                parser.setInput(inputStreamReader)
                // Fails unless the parser is at document start; the exception is caught below and
                // the method returns an empty list.
                parser.require(XmlPullParser.START_DOCUMENT, namespace, null)

                // Parser state carried across events: the current category, the last fileName text
                // read, and the flags of the sticker currently open.
                var fileName: String? = null
                var catName: String? = null
                var catItems: ArrayList<Callback2>? = null
                var isMirror = false
                var isNew = false

                var currentElementType = parser.eventType

                while (currentElementType != XmlPullParser.END_DOCUMENT) {
                    if (currentElementType == XmlPullParser.START_TAG) {
                        when {
                            // A category start replaces the item list, so stickers are collected
                            // per category; the name attribute may be null.
                            parser.name == "category" -> {
                                val nameString = parser.getAttributeValue(null, "name")
                                catName = nameString
                                catItems = ArrayList<Callback2>()
                            }
                            parser.name == "fileName" -> {
                                // nextText reads the element text and leaves the parser on its end
                                // tag. The loop's next() then moves past that tag, so the END_TAG
                                // branch never sees fileName.
                                fileName = parser.nextText()
                            }
                            parser.name == "sticker" -> {
                                // Only the exact values "yes" and "t" turn the flags on. Missing
                                // attributes give false, and both flags are recomputed at every
                                // sticker start.
                                val mirrorVal = parser.getAttributeValue(null, "mirror")
                                isMirror = mirrorVal != null && mirrorVal == "yes"
                                val isNewVal = parser.getAttributeValue(null, "isNew")
                                isNew = isNewVal != null && isNewVal == "t"
                            }
                        }
                    } else if (currentElementType == XmlPullParser.END_TAG) {
                        // A sticker is emitted on its end tag, after the fileName element inside
                        // it has been read.
                        if (parser.name == "sticker") {
                            var isImage = false
                            if (fileName != null) {
                                val strLower = fileName.toLowerCase()
                                for (i in imageExtensions.indices) {
                                    if (strLower.endsWith(imageExtensions[i])) {
                                        isImage = true
                                        break
                                    }
                                }
                            }

                            if (isImage) {
                                // Only the original copy carries isNew; the mirrored copy (third
                                // argument true) is added right after it. Example: a.png with
                                // mirror="yes" and isNew="t" yields [a.png marked new, a.png
                                // mirrored and not new].
                                val callback = Callback2(fileName!!, catName, false)
                                callback.isNew = isNew
                                // A sticker that appears before any category leaves catItems null.
                                // The !! then throws and the catch ends parsing.
                                catItems!!.add(callback)
                                if (isMirror) {
                                    catItems.add(Callback2(fileName, catName, true))
                                }
                            }
                        } else if (parser.name == "category") {
                            // A category is added only at its end tag, so a document that fails
                            // midway through a category loses that category.
                            val newItems = StickerCategoryItem(catName, catItems)
                            categoryItems.add(newItems)
                        }
                    }
                    currentElementType = parser.next()
                }
            } catch (e: Exception) {
                // On any failure the categories completed so far are returned; the caller receives
                // a partial list, not an exception.
                Log.i("StickerV2FactoryL", "sticker XML read Exception")
                e.printStackTrace()
            } finally {
                try {
                    // close() returns Unit, so the elvis branch runs only when the reader is null,
                    // meaning only the stream was opened. Otherwise closing the reader also closes
                    // the stream beneath it.
                    inputStreamReader?.close() ?: inputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return categoryItems
        }

        @JvmStatic
        fun mergeCategories(
            parsedCategories: ArrayList<StickerCategoryItem>,
            categoryItems: ArrayList<StickerCategoryItem>,
        ): ArrayList<StickerCategoryItem> {
            val result = ArrayList<StickerCategoryItem>()
            // Indexes parsedCategories by the position in categoryItems, so categoryItems must not
            // be longer; loadStickerFiles produces exactly one entry per parsed category.
            for (i in 0 until categoryItems.size) {
                val category = categoryItems[i]
                val parsedCategory = parsedCategories[i]
                result.add(StickerCategoryItem(category.name, ArrayList<Callback2>()))
                // XML items come first, in XML order, mirrored copies included.
                result[i].items.addAll(parsedCategory.items)
                // A directory file is appended only when no XML item has an identical fileName;
                // the comparison is exact and case-sensitive. Example: XML [a.png, a.png mirrored]
                // and directory [a.png, b.png] give [a.png, a.png mirrored, b.png].
                itemLoop@ for (j in 0 until category.items.size) {
                    val itemCb = category.items[j]
                    for (k in 0 until parsedCategory.items.size) {
                        val parsedCallback = parsedCategory.items[k]
                        if (parsedCallback.fileName == itemCb.fileName) {
                            continue@itemLoop
                        }
                    }
                    result[i].items.add(itemCb)
                }
            }
            return result
        }

        @JvmStatic
        fun invertColors(bitmap: Bitmap): Bitmap {
            val start = System.currentTimeMillis()
            val h = bitmap.height
            val w = bitmap.width
            val pixels = IntArray(w * h)
            val inPixels = IntArray(w * h)
            bitmap.getPixels(inPixels, 0, w, 0, 0, w, h)
            var r: Int
            var g: Int
            var b: Int
            var a: Int
            var p: Int
            // Here x walks rows and y walks columns, so x * w + y is the row-major index that
            // getPixels filled with stride w.
            for (x in 0 until h) {
                for (y in 0 until w) {
                    p = inPixels[x * w + y]
                    // Alpha is carried over unchanged. Example: (a 200, r 10, g 100, b 255)
                    // becomes (200, 245, 155, 0).
                    a = Color.alpha(p)
                    r = Color.red(p)
                    g = Color.green(p)
                    b = Color.blue(p)

                    // subtract RGB from 255
                    r = 255 - r
                    g = 255 - g
                    b = 255 - b

                    // set new pixel color to output bitmap
                    pixels[y + x * w] = Color.argb(a, r, g, b)
                }
            }
            // create a bitmap for the result
            val outBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
            // The output uses the source's config. The input bitmap is only read, never modified
            // or recycled.
            outBitmap.setPixels(pixels, 0, w, 0, 0, w, h)
            val end = System.currentTimeMillis()
            Log.i("EffectsHelperL", "inverted: " + (end - start) + " ms")
            return outBitmap
        }

        @JvmStatic
        fun applySepia(bitmap: Bitmap, effectProgressListener: MultiDelegate?): Bitmap {
            val start = System.currentTimeMillis()
            val w = bitmap.width
            val h = bitmap.height
            val total = w * h
            val pixels = IntArray(total)
            val inPixels = IntArray(total)
            bitmap.getPixels(inPixels, 0, w, 0, 0, w, h)
            // progress is reported in steps of 2 percent
            val step = maxOf(1, total / 50)
            // Pixels are counted only when a listener exists. Example with 1000×1000: step is
            // 20000, the first report is 2 at 20000 pixels and the last is 100 at 1,000,000.
            // Images under 50 pixels get step 1 and report after every pixel.
            var processed = 0
            var lastStep = 0
            // The outer loop runs over columns and the inner loop over rows, yet y * w + x still
            // addresses pixel (x, y) in the row-major arrays.
            for (x in 0 until w) {
                for (y in 0 until h) {
                    val index = y * w + x
                    val p = inPixels[index]
                    val a = Color.alpha(p)
                    val r = Color.red(p)
                    val g = Color.green(p)
                    // Luma weights 0.3, 0.59 and 0.11 sum to 1, so gray stays within 0..255, and
                    // toInt truncates toward zero.
                    val gray = (Color.blue(p) * 0.11 + (g * 0.59 + r * 0.3)).toInt()
                    // Fixed offsets shift each channel toward brown, and clamping caps each at
                    // 255. Example: gray 100 gives (210, 165, 120); gray 200 gives (255, 255,
                    // 220).
                    var red = gray + 110
                    if (red > 255) {
                        red = 255
                    }
                    var green = gray + 65
                    if (green > 255) {
                        green = 255
                    }
                    var blue = gray + 20
                    if (blue > 255) {
                        blue = 255
                    }
                    pixels[index] = Color.argb(a, red, green, blue)
                    if (effectProgressListener != null) {
                        processed++
                        val currentStep = processed / step
                        if (currentStep > lastStep) {
                            effectProgressListener.onProgress((processed.toFloat() / total * 100.0f).toInt())
                            lastStep = currentStep
                        }
                    }
                }
            }
            val outBitmap = Bitmap.createBitmap(w, h, bitmap.config)
            outBitmap.setPixels(pixels, 0, w, 0, 0, w, h)
            val end = System.currentTimeMillis()
            Log.i("EffectsHelperL", "sephia: " + (end - start) + " ms")
            return outBitmap
        }

        @JvmStatic
        fun applyRedTint(bitmap: Bitmap): Bitmap {
            // The string is in #AARRGGBB form: alpha 0x50 (80 of 255, about 31%) over pure red.
            val tintColor = Color.parseColor("#50ff0000")
            // The output is always ARGB_8888, whatever the source config.
            val outBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(outBitmap)
            val paint = Paint()
            // The bitmap is drawn with the default paint first. The same Paint then takes the tint
            // color for a rectangle covering the whole bitmap.
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
            paint.color = tintColor
            canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
            return outBitmap
        }

        @JvmStatic
        fun refreshSharedSession() {
            try {
                // Resolved once. If the lookup or either cast throws, the catch drops the
                // exception and the property stays uninitialized, so the next call tries again.
                if (!::sharedSessionRepository.isInitialized) {
                    sharedSessionRepository = (AppComponentRegistry.getInstance().get(SessionProvider::class.java) as SessionHolder).sessionRef.get() as SessionStateRepository
                }
                val repo = sharedSessionRepository
                // Refreshes only an active repository; exceptions from the refresh are dropped by
                // the same empty catch.
                if (repo.isActive) repo.refreshSession()
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun isXiaomiDevice(): Boolean? {
            if (xiaomiDevice == null) {
                // Set to false before probing, so even a failure caches a definite answer and the
                // probe is not repeated.
                xiaomiDevice = false
                try {
                    val deviceMan = Build.MANUFACTURER
                    if (deviceMan != null) {
                        Log.i("AppVersion", "deviceMan: " + deviceMan)
                        // Lowercased first, so any capitalization of the manufacturer name
                        // matches.
                        if (deviceMan!!.toLowerCase().contains("xiaomi")) {
                            xiaomiDevice = true
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return xiaomiDevice
        }

        @JvmField
        var xiaomiDevice: Boolean? = null

        @JvmStatic
        fun isAmazonVersion(context: Context?): Boolean? {
            if (amazonVersion == null) {
                // The context is dereferenced only on the first call; later calls return the
                // cached flag.
                if (context!!.getString(R.string.appVersionIdentifier).contains("amazon")) {
                    amazonVersion = true
                } else {
                    amazonVersion = false
                }
            }
            return amazonVersion
        }

        @JvmStatic
        fun getPreferenceOrDefault(
            prefs: TimestampSink,
            prefId: PreferenceKey<*>,
            default: Serializable,
        ): Any {
            // Byte arrays are returned as copies, so callers cannot alter the stored contents;
            // other values are returned as stored.
            val pref = prefs.preferencesMap[prefId]
            if (pref is ByteArray) {
                return pref.copyOf()
            }
            // A missing key, or a key mapped to null, yields the supplied default.
            return pref ?: default
        }

        @JvmField
        var amazonDevice: Boolean? = null

        @JvmStatic
        fun isAmazonManufacturer(): Boolean? {
            if (amazonDevice == null) {
                // Pre-set to false, so an exception while reading the manufacturer still caches
                // false.
                amazonDevice = false
                try {
                    // Case-sensitive match on "Amazon", unlike the lowercased Xiaomi check.
                    amazonDevice = Build.MANUFACTURER.contains("Amazon")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return amazonDevice
        }

        @JvmField
        var cacheReady = false
        @JvmField
        var stickerCategoryCache: ArrayList<StickerCategoryItem>? = null

        @JvmStatic
        fun getDeviceId(context: Context): String? {
            var androidId: String? = null
            try {
                // A failed settings lookup is logged and falls through to the stored fallback id.
                androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // An empty ANDROID_ID is treated the same as a missing one.
            val androidIdClean = if (androidId == null || androidId.length == 0) null else androidId

            var deviceId: String? = androidIdClean

            if (deviceId == null) {
                //InstanceId
                deviceId = PreferenceManager.getDefaultSharedPreferences(context).getString("appInstanceId", null)
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString()

                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    val editor = prefs.edit()
                    editor.putString("appInstanceId", deviceId)
                    // commit writes synchronously, so the new id is stored before this method
                    // returns it.
                    editor.commit()
                }
            }

            Log.i("AppVersion", "getDevideId androidId: " + androidId)
            Log.i("AppVersion", "getDevideId deviceId: " + deviceId)

            return deviceId
        }

        @JvmStatic
        fun restartApp(activity: Activity) {
            Log.i("ActivityHelper", "restartApp")
            val intent = Intent(activity, SplashActivity::class.java)
            // CLEAR_TOP removes any activities above an existing SplashActivity in this task; the
            // calling activity is then finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            activity.finish()
        }

        @JvmStatic
        fun restartAppInNewTask(activity: Activity, exitProcess: Boolean) {
            Log.i("ActivityHelper", "restartApp")
            val intent = Intent(activity, SplashActivity::class.java)
            // NEW_TASK with CLEAR_TASK replaces the whole task with a fresh SplashActivity instead
            // of stacking on the current one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            if (exitProcess) {
                // exit(0) ends the process right after the start request is issued; exit does not
                // return, so finish is never reached on this path.
                Runtime.getRuntime().exit(0)
                return
            }
            activity.finish()
        }

        @JvmStatic
        fun setParentElevation(view: View, background: ShapeBackground) {
            val overlay = background.drawableState.elevationOverlay
            // Does nothing unless the drawable's elevation overlay exists and is enabled.
            if (overlay != null && overlay.isEnabled) {
                var parent: ViewParent? = view.parent
                var elevation = 0f
                // Sums the elevation of every ancestor that is a View, stopping at the first
                // parent that is not a View. Example: parents at 4 and 2 give 6.
                while (parent is View) {
                    elevation += parent.elevation
                    parent = parent.parent
                }
                val state = background.drawableState
                // Only a changed total triggers updateZ, so repeated calls with the same hierarchy
                // do no extra work.
                if (state.parentAbsoluteElevation != elevation) {
                    state.parentAbsoluteElevation = elevation
                    background.updateZ()
                }
            }
        }

        @JvmField
        val hexLowerDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        @JvmField
        val hexUpperDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

        @JvmStatic
        fun bytesToHexLower(bytes: ByteArray): String {
            val c = CharArray(bytes.size * 2)
            var i = 0
            for (b in bytes) {
                // Masking with 255 undoes sign extension so the shift sees 0..255, and the high
                // nibble is written first. Example: byte -1 becomes 255, giving "ff" or "FF"; byte
                // 10 gives "0a".
                val v = b.toInt() and 255
                c[i++] = hexLowerDigits[v.ushr(4)]
                c[i++] = hexLowerDigits.get(v and 15)
            }
            return String(c)
        }

        @JvmStatic
        fun bytesToHexUpper(bytes: ByteArray): String {
            val c = CharArray(bytes.size * 2)
            var i = 0
            for (b in bytes) {
                val v = b.toInt() and 255
                c[i++] = hexUpperDigits[v.ushr(4)]
                c[i++] = hexUpperDigits.get(v and 15)
            }
            return String(c)
        }

        @JvmStatic
        fun getIntProperty(default: Int, flags: Int, key: String): Int {
            val from = default.toLong()
            // If bit value 8 is set in flags, the upper bound widens to Int.MAX_VALUE; otherwise
            // it is 2,097,150. The lower bound is always 1. Example: flags 9 allows up to
            // Int.MAX_VALUE; flags 1 allows up to 2,097,150.
            val to = if (flags and 8 != 0) Int.MAX_VALUE.toLong() else 2_097_150L
            // The bounds fit in Int, so toInt cannot drop bits for an accepted property. The
            // default is returned unchecked, even if it lies outside the range.
            return getLongProperty(from, key, 1L, to).toInt()
        }

        @JvmStatic
        fun getLongProperty(default: Long, key: String, min: Long, max: Long): Long {
            // A SecurityException while reading counts as an unset property, so the default is
            // returned.
            val value: String? = try {
                System.getProperty(key)
            } catch (e: SecurityException) {
                null
            }
            if (value == null) return default
            // Text that does not parse throws instead of falling back to the default.
            val parsed = LongParser.toLongOrNull(value) ?: run {
                throw IllegalStateException(
                    "System property '$key' has unrecognized value '$value'".toString()
                )
            }
            // The range is inclusive. Example: with bounds 1..10, "0" and "11" throw and "10" is
            // accepted.
            if (parsed !in min..max) {
                throw IllegalStateException(
                    "System property '$key' should be in range $min..$max, but is '$parsed'".toString()
                )
            }
            return parsed
        }

        @JvmStatic
        fun dpToPx(dp: Int, c: Context): Int {
            // The logical density is the scale, so at density 2.0, 10 dp gives 20 px, rounded to
            // the nearest int.
            return Math.round(c.getResources().getDisplayMetrics().density * dp)
        }

        @JvmStatic
        fun readNullableLong(position: Int, parcel: Parcel): Long? {
            val fieldSize = readSize(position, parcel)
            // A size of 0 marks an absent value and gives null; otherwise the payload must be
            // exactly 8 bytes or checkSize throws.
            if (fieldSize == 0) {
                return null
            }
            checkSize(parcel, fieldSize, 8)
            return (parcel.readLong())
        }

        @JvmStatic
        fun readNullableInt(position: Int, parcel: Parcel): Int? {
            val fieldSize = readSize(position, parcel)
            // Same null marker; a present int must occupy exactly 4 bytes.
            if (fieldSize == 0) {
                return null
            }
            checkSize(parcel, fieldSize, 4)
            return (parcel.readInt())
        }

        @JvmStatic
        fun readNullableBoolean(position: Int, parcel: Parcel): Boolean? {
            val fieldSize = readSize(position, parcel)
            if (fieldSize == 0) {
                return null
            }
            // Booleans use a 4-byte int slot, and any nonzero value reads as true.
            checkSize(parcel, fieldSize, 4)
            return parcel.readInt() != 0
        }

        @JvmStatic
        fun readNullableDouble(position: Int, parcel: Parcel): Double? {
            val fieldSize = readSize(position, parcel)
            if (fieldSize == 0) {
                return null
            }
            checkSize(parcel, fieldSize, 8)
            return parcel.readDouble()
        }

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        public fun parseFontFamily(parser: XmlResourceParser, resources: Resources): FontResult? {
            var type: Int
            // Skips the prolog, comments and whitespace events until the first start tag or the
            // end of the document.
            do {
                type = parser.next()
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("No start tag found")
            }
            parser.require(XmlPullParser.START_TAG, null, "font-family")
            if (parser.name == "font-family") {
                val ta = resources.obtainAttributes(Xml.asAttributeSet(parser),
                    FontStyleable.FONT_FAMILY
                )
                // All attribute values are read before recycle, because the TypedArray cannot be
                // used afterward.
                val authority = ta.getString(0)
                val providerPackage = ta.getString(4)
                val query = ta.getString(5)
                val certsId = ta.getResourceId(1, 0)
                // When absent, strategy defaults to 1 and the timeout to 500.
                val strategy = ta.getInteger(2, 1)
                val timeoutMs = ta.getInteger(3, 500)
                val providerId = ta.getString(6)
                ta.recycle()
                // If all three provider attributes are present, a provider request is built and
                // every child element is ignored. If any is missing, the children are parsed as
                // font files instead.
                if (authority != null && providerPackage != null && query != null) {
                    // Consumes the rest of font-family up to its end tag.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        skipElement(parser)
                    }

                    // certsId defaults to 0 when absent; loadDecodedArrays turns that into an
                    // empty list.
                    val certs = loadDecodedArrays(resources, certsId)
                    val request = ProviderFontQuery(authority, providerPackage, query, certs)
                    return ProviderFontResult(
                        request, strategy,
                        timeoutMs,
                        providerId
                    )
                }

                val fonts = ArrayList<FontFileEntry>()
                // Runs until the end tag of font-family. Non-start events are passed over, and
                // elements other than font are skipped along with their subtrees.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.eventType != XmlPullParser.START_TAG) {
                        continue
                    }
                    if (parser.name != "font") {
                        skipElement(parser)
                        continue
                    }
                    val title = resources.obtainAttributes(Xml.asAttributeSet(parser),
                        FontStyleable.FONT
                    )
                    // Each attribute is looked up at one index and falls back to another when that
                    // one has no value. Defaults are weight 400, style 0 (italic only when the
                    // value is 1), ttc index 0 and resource id 0.
                    val weightIndex = if (title.hasValue(8)) {
                        8
                    } else {
                        1
                    }
                    val weight = title.getInt(weightIndex, 400)
                    val styleIndex = if (title.hasValue(6)) {
                        6
                    } else {
                        2
                    }
                    val italic = 1 == title.getInt(styleIndex, 0)
                    val ttcIndexIndex = if (title.hasValue(9)) {
                        9
                    } else {
                        3
                    }
                    val variationSettingsIndex = if (title.hasValue(7)) {
                        7
                    } else {
                        4
                    }
                    val variationSettings = title.getString(variationSettingsIndex)
                    val ttcIndex = title.getInt(ttcIndexIndex, 0)
                    val resourceIndex = if (title.hasValue(5)) {
                        5
                    } else {
                        0
                    }
                    val resourceId = title.getResourceId(resourceIndex, 0)
                    // The path string is read from the same index as the resource id.
                    val filePath = title.getString(resourceIndex)
                    title.recycle()
                    // Consumes the rest of this font element up to its end tag.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        skipElement(parser)
                    }
                    fonts.add(FontFileEntry(italic, weight, filePath, ttcIndex, variationSettings, resourceId))
                }
                // A font-family with no usable font children yields null, not an empty result.
                if (fonts.isEmpty()) {
                    return null
                }
                return FileFontResult(fonts.toTypedArray())
            } else {
                skipElement(parser)
            }
            return null
        }

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        fun skipElement(parser: XmlPullParser) {
            // Precondition: the parser is on a START_TAG, which depth 1 accounts for. Example
            // <a><b/></a> starting at a: b's start gives 2, b's end gives 1, a's end gives 0, and
            // the loop stops on a's end tag. Text events leave depth unchanged.
            var depth = 1
            while (depth > 0) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        depth++
                    }
                    XmlPullParser.END_TAG -> {
                        depth--
                    }
                }
            }
        }

        @JvmStatic
        fun loadDecodedArrays(resources: Resources, resourceId: Int): List<List<ByteArray?>> {
            // No resource id means no certificates; returns without touching resources.
            if (resourceId == Resources.ID_NULL) {
                return Collections.emptyList()
            }

            val typedArray = resources.obtainTypedArray(resourceId)
            var certs = ArrayList<ArrayList<ByteArray?>>()

            try {
                // An empty array returns early, and the finally block still recycles it.
                if (typedArray.length() == 0)
                    return Collections.emptyList()

                // a reference entry means an array of string arrays
                if (TypedArrayTypes.getType(typedArray, 0) == 1) {
                    for (i in 0 until typedArray.length()) {
                        val certId = typedArray.getResourceId(i, 0)
                        // Entries with no resource id are skipped, so the outer list can be
                        // shorter than the typed array.
                        if (certId != Resources.ID_NULL) {
                            val certsStr = resources.getStringArray(certId)

                            val tmpCerts = ArrayList<ByteArray?>()
                            for (i in certsStr) {
                                val str = i
                                // Malformed Base64 throws IllegalArgumentException, which
                                // propagates after the finally block recycles the array.
                                tmpCerts.add(Base64.decode(str, Base64.DEFAULT))
                            }
                            certs.add(tmpCerts)
                        }
                    }

                } else {
                    // A first entry that is not a reference means the resource itself is one
                    // string array, producing a single inner list.
                    val certsStr = resources.getStringArray(resourceId)

                    val tmpCerts = ArrayList<ByteArray?>()
                    for (i in certsStr) {
                        val str = i
                        tmpCerts.add(Base64.decode(str, Base64.DEFAULT))
                    }
                    certs.add(tmpCerts)
                }

            } finally {
                // Runs on every exit path, including the early return and decode failures.
                typedArray.recycle()
            }

            return certs
        }

        @JvmStatic
        fun checkSize(parcel: Parcel, bytes1: Int, bytes2: Int) {
            // The size must match exactly; the message shows the actual size in decimal and hex.
            if (bytes1 == bytes2) return
            throw ParcelReadException(
                "Expected size $bytes2 got $bytes1 (0x${Integer.toHexString(bytes1)})",
                parcel
            )
        }

        @JvmStatic
        fun checkFieldSize(parcel: Parcel, field: Int, size: Int) {
            // readSize may consume the following int when the size is stored separately, so this
            // check also moves the parcel before the value is read.
            val actual = readSize(field, parcel)
            if (actual == size) return
            throw ParcelReadException(
                "Expected size $size got $actual (0x${Integer.toHexString(actual)})", parcel
            )
        }

        // The size is packed in the upper 16 bits unless they are all set
        @JvmStatic
        fun readSize(field: Int, parcel: Parcel): Int =
            if (field and 0xffff.inv() != -65536) {
                (field shr 16) and 0xffff
            } else {
                // Example: field 0x00080003 has upper bits 8, so nothing is read. Field 0xFFFF0003
                // has all upper bits set, so the size is the next int and the cursor moves 4
                // bytes.
                parcel.readInt()
            }

        @JvmStatic
        fun readParcelable(
            parcel: Parcel,
            field: Int,
            creator: Parcelable.Creator<*>,
        ): Parcelable? {
            val size = readSize(field, parcel)
            // Taken after readSize, so it marks the payload start even when the size occupied its
            // own int.
            val startPos = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val item = creator.createFromParcel(parcel) as Parcelable?
            parcel.setDataPosition(startPos + size)
            return (item)
        }

        @JvmStatic
        fun skipUnknown(field: Int, parcel: Parcel) {

            val size = readSize(field, parcel)
            // Moves past the payload without interpreting it; a size read from the parcel is
            // applied as is.
            parcel.setDataPosition(parcel.dataPosition() + size)
        }

        @JvmStatic
        fun readObjectHeader(parcel: Parcel): Int {
            // The header's low 16 bits must equal a fixed object id; its size comes from the upper
            // bits or from the following int.
            val header = parcel.readInt()
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()

            if (header and 0xffff != 0x4F45)
                throw ParcelReadException("Expected object header. Got 0x${Integer.toHexString(header)}", parcel)

            val end = start + size
            // end < start catches int overflow from a huge or negative size, and end > dataSize
            // rejects sizes beyond the buffer.
            if (end < start || end > parcel.dataSize())
                throw ParcelReadException("Size read is invalid start=$start end=$end", parcel)

            // Callers read the object's fields and then pass this end to enforceReadEnd.
            return end
        }

        @JvmStatic
        fun enforceReadEnd(pos: Int, parcel: Parcel) {
            // Any mismatch throws, whether the fields stopped short of the end or read past it.
            if (parcel.dataPosition() != pos)
                throw ParcelReadException("Overread allowed size end=$pos", parcel)
        }

        @JvmStatic
        fun readString(position: Int, parcel: Parcel): String? {
            val size = readSize(position, parcel)
            val startPos = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val item = parcel.readString()
            parcel.setDataPosition(startPos + size)
            return (item)
        }

        @JvmStatic
        fun readStringArrayList(position: Int, parcel: Parcel): ArrayList<String>? {
            val size = readSize(position, parcel)
            val startPos = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val item = parcel.createStringArrayList()
            parcel.setDataPosition(startPos + size)
            return (item)
        }

        @JvmStatic
        fun readStringArray(position: Int, parcel: Parcel): Array<String?>? {
            val size = readSize(position, parcel)
            val startPos = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val item = parcel.createStringArray()
            parcel.setDataPosition(startPos + size)
            return (item)
        }

        @JvmStatic
        fun readIntArray(position: Int, parcel: Parcel): IntArray? {
            val size = readSize(position, parcel)
            val startPos = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val item = parcel.createIntArray()
            parcel.setDataPosition(startPos + size)
            return (item)
        }

        @JvmStatic
        fun readByteArrays(position: Int, parcel: Parcel): Array<ByteArray?>? {
            val size = readSize(position, parcel)
            val startPos = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            // The element count comes first, then that many length-prefixed byte arrays.
            val len = parcel.readInt()
            val item = Array(len) { i -> parcel.createByteArray() }
            parcel.setDataPosition(startPos + size)
            return (item)
        }

        @JvmStatic
        fun readLong(field: Int, parcel: Parcel): Long {
            // Non-null fields have no zero-size marker; a size other than 8 throws
            // ParcelReadException.
            checkFieldSize(parcel, field, 8)
            return parcel.readLong()

        }

        @JvmStatic
        fun readBoolean(field: Int, parcel: Parcel): Boolean {
            checkFieldSize(parcel, field, 4)
            return parcel.readInt() != 0

        }

        @JvmStatic
        fun readInt(field: Int, parcel: Parcel): Int {
            checkFieldSize(parcel, field, 4)
            return parcel.readInt()

        }

        @JvmStatic
        fun readIBinder(position: Int, parcel: Parcel): IBinder? {
            val size = readSize(position, parcel)
            val startPos = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val item = parcel.readStrongBinder()
            parcel.setDataPosition(startPos + size)
            return (item)
        }

        @JvmStatic
        fun readByteArray(position: Int, parcel: Parcel): ByteArray? {
            val size = readSize(position, parcel)
            val startPos = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val item = parcel.createByteArray()
            parcel.setDataPosition(startPos + size)
            return (item)
        }

        @JvmStatic
        fun readFloat(field: Int, parcel: Parcel): Float {
            checkFieldSize(parcel, field, 4)
            return parcel.readFloat()

        }

        @JvmStatic
        fun readBundle(position: Int, parcel: Parcel): Bundle? {
            val size = readSize(position, parcel)
            val startPos = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val item = parcel.readBundle()
            parcel.setDataPosition(startPos + size)
            return (item)

        }

        @JvmStatic
        fun readBigDecimal(position: Int, parcel: Parcel): BigDecimal? {
            val size = readSize(position, parcel)
            val startPos = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            // The unscaled value is stored as big-endian two's-complement bytes, followed by the
            // scale. Example: bytes {0x04, 0xD2} with scale 2 give 1234 × 10^-2 = 12.34.
            val byteArray = parcel.createByteArray()
            val scale = parcel.readInt()
            val item = BigDecimal(BigInteger(byteArray), scale)
            parcel.setDataPosition(startPos + size)
            return (item)

        }

        @JvmStatic
        fun <T> readTypedArray(parcel: Parcel, position: Int, creator: Parcelable.Creator<T>): Array<T>? {
            val size = readSize(position, parcel)
            val startPos = parcel.dataPosition()
            if (size == 0)
                return null

            // As with the other variable-length readers, the seek below realigns to the field end
            // after the array is built.
            val arr = parcel.createTypedArray(creator)
            parcel.setDataPosition(startPos + size)
            return arr
        }

        @JvmStatic
        fun <T> readTypedArrayList(parcel: Parcel, position: Int, creator: Parcelable.Creator<T>):
                ArrayList<T>?{
            val size = readSize(position, parcel)
            val startPos = parcel.dataPosition()
            if (size == 0)
                return null

            val list = parcel.createTypedArrayList(creator)
            parcel.setDataPosition(startPos + size)
            return list
        }

        @JvmStatic
        fun parseRgbColor(jsonObject: JsonObjectReader, key: String): Int? {
            return try {
                // Expects a nested object with integer keys r, g and b. A missing object gives
                // null, and any read error also gives null through the catch. Color.rgb sets alpha
                // to 255.
                val colorObject = JsonStringReader.getObject(jsonObject, key, null)
                if(colorObject != null){
                    Color.rgb(colorObject.element("r").asInt(), colorObject.element("g").asInt(), colorObject.element("b").asInt())
                }else{
                    null
                }
            }catch (ex: Exception){
                null
            }
        }

        @JvmStatic
        fun getIntOrDefault(source: FlagSource, key: String, defaultValue: Int): Int? {
            return defaultValue
        }

        @JvmStatic
        fun restoreContextElements(context: ExecutionContext, oldState: Any?) {
            // Identity check against the sentinel that updateThreadContextElements returns when no
            // element was changed, so there is nothing to restore.
            if (oldState === noThreadElements) return
            if (oldState is ThreadState) {
                val state = oldState
                // Restores in reverse order, so the last element updated is restored first, each
                // with the old value saved at the same index.
                for (i in state.elements.indices.reversed()) {
                    val element = state.elements[i]
                    element!!.restoreThreadContext(context, state.values[i])
                }
            } else {
                // Single-element case: the element is found by folding with threadContextKey and
                // is handed the old state its own update returned.
                context.fold(null, threadContextKey).let {
                    @Suppress("UNCHECKED_CAST")
                    it as ContextStateElement<Any?>
                }.restoreThreadContext(context, oldState)
            }
        }

        @JvmStatic
        fun updateThreadContextElements(context: ExecutionContext, countOrElement: Any?): Any? {
            @Suppress("NAME_SHADOWING")
            val countOrElement = countOrElement ?: foldThreadId(context)
            // Zero elements give the sentinel. A positive count folds into a ThreadState that
            // collects each element's old value. Anything else is the single element, which
            // updates itself and returns its old state. The returned value must later go to
            // restoreContextElements with the same context.
            return if (countOrElement == 0) noThreadElements else {
                if (countOrElement is Int) {
                    context.fold(
                        ThreadState(
                            countOrElement,
                            context
                        ), mergeOperation
                    )
                } else {
                    @Suppress("UNCHECKED_CAST")
                    (countOrElement as ContextStateElement<Any?>).updateThreadContext(context)
                }
            }
        }

        @JvmStatic
        fun foldThreadId(context: ExecutionContext): Any {
            // Counting starts at 0; the !! requires the fold to return a value.
            return context.fold(0, countOperation)!!
        }

        @JvmField
        val countOperation = FoldOperation(7)
        @JvmField
        val threadContextKey = FoldOperation(8)
        @JvmField
        val mergeOperation = FoldOperation(9)

        @JvmField
        val noThreadElements = ClosedSentinel("NO_THREAD_ELEMENTS", 5)

        @JvmField
        val sharedAction = IndexedAction(27)

        @JvmStatic
        fun applyNoirEffect(
            bitmap: Bitmap,
            rary: Boolean,
            effectProgressListener: MultiDelegate?,
            i: Long,
        ): Bitmap? {

            // This set object is handed to ProgressRelay and then updated before every stage.
            // endValue takes a stage value (8 for posterize and contrast, 27 for sharpen, 1 for
            // saturation and noise), and mode takes the currentProgress left by the previous
            // stage.
            val set = ViewAttributes()
            set.startValue = 37f
            // Without a listener, progressData is null, the stages get no progress target, and
            // recycleIfRejected accepts every intermediate result.
            val progressData = if (effectProgressListener != null) ProgressRelay(set, effectProgressListener, 0) else null

            set.endValue = 8f
            set.mode = 0

            val start = System.currentTimeMillis()
            val outputBitmap2 = CompatUtils2.posterize(bitmap, 32, progressData)
            val end = System.currentTimeMillis()
            Log.i("EffectsHelperL", "cdepth: ${end - start} ms")

            // Every intermediate result is checked. A stale task recycles that result and falls
            // through to null; the input bitmap is never recycled here.
            if (recycleIfRejected(effectProgressListener, i, outputBitmap2)) {
                set.endValue = 1f
                set.mode = set.currentProgress
                val start = System.currentTimeMillis()
                val outputBitmap6 = CompatUtils2.boostSaturation(outputBitmap2)
                val end = System.currentTimeMillis()
                Log.i("EffectsHelperL", "saturation: ${end - start} ms")

                if (recycleIfRejected(effectProgressListener, i, outputBitmap6)) {
                    set.endValue = 27f
                    set.mode = set.currentProgress
                    val start = System.currentTimeMillis()
                    val outputBitmap5 = CompatUtils2.sharpenBitmap(outputBitmap6, true, progressData)
                    val end = System.currentTimeMillis()
                    Log.i("EffectsHelperL", "sharpen: ${end - start} ms")

                    if (recycleIfRejected(effectProgressListener, i, outputBitmap5)) {
                        set.endValue = 1f
                        set.mode = set.currentProgress
                        val start = System.currentTimeMillis()
                        val outputBitmap4 =
                            if (rary) CompatUtils2.addNoise(75, outputBitmap5) else CompatUtils2.addNoise(75, outputBitmap5)
                        val end = System.currentTimeMillis()
                        Log.i("EffectsHelperL", "noise2: ${end - start} ms")

                        // The final noise output is not checked, so it is returned even if the
                        // task went stale during that stage.
                        return outputBitmap4
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun applyCinematicEffect(
            bitmap: Bitmap,
            rary: Boolean,
            effectProgressListener: MultiDelegate?,
            i: Long,
        ): Bitmap? {
            val set = ViewAttributes()
            set.startValue = 64f
            val progressData = if (effectProgressListener != null) ProgressRelay(set, effectProgressListener, 1) else null

            set.endValue = 8f
            set.mode = 0
            // Cinematic runs posterize at 32, saturation, two sharpen passes and noise at 90,
            // checking the task after each stage except the last.
            val outputBitmap2 = CompatUtils2.posterize(bitmap, 32, progressData)

            if (recycleIfRejected(effectProgressListener, i, outputBitmap2)) {
                set.endValue = 1f
                set.mode = set.currentProgress
                val outputBitmap6 = CompatUtils2.boostSaturation(outputBitmap2)

                if (recycleIfRejected(effectProgressListener, i, outputBitmap6)) {
                    set.endValue = 27f
                    set.mode = set.currentProgress
                    val start = System.currentTimeMillis()
                    val outputBitmap5 = CompatUtils2.sharpenBitmap(outputBitmap6, true, progressData)
                    val end = System.currentTimeMillis()

                    if (recycleIfRejected(effectProgressListener, i, outputBitmap5)) {
                        set.endValue = 27f
                        set.mode = set.currentProgress
                        val outputBitmap4 = CompatUtils2.sharpenBitmap(outputBitmap5, true, progressData)

                        if (recycleIfRejected(effectProgressListener, i, outputBitmap4)) {
                            set.endValue = 1f
                            set.mode = set.currentProgress

                            return if (rary) {
                                CompatUtils2.addNoise(90, outputBitmap4)
                            } else {
                                CompatUtils2.addNoise(90, outputBitmap4)
                            }
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun applyPosterEffect(bitmap: Bitmap, effectProgressListener: MultiDelegate?, i: Long): Bitmap? {
            val set = ViewAttributes()
            set.startValue = 90f
            val progressData = if (effectProgressListener != null) ProgressRelay(set, effectProgressListener, 2) else null

            set.endValue = 27f
            set.mode = 0
            // Poster starts with sharpen given false, unlike the later passes, then runs two more
            // sharpen passes, saturation and contrast at 30.
            val outputBitmap = CompatUtils2.sharpenBitmap(bitmap, false, progressData)

            if (recycleIfRejected(effectProgressListener, i, outputBitmap)) {
                set.endValue = 27f
                set.mode = set.currentProgress
                val outputBitmap2 = CompatUtils2.sharpenBitmap(outputBitmap, true, progressData)

                if (recycleIfRejected(effectProgressListener, i, outputBitmap2)) {
                    set.endValue = 27f
                    set.mode = set.currentProgress
                    val outputBitmap4 = CompatUtils2.sharpenBitmap(outputBitmap2, true, progressData)

                    if (recycleIfRejected(effectProgressListener, i, outputBitmap4)) {
                        set.endValue = 1f
                        set.mode = set.currentProgress
                        val outputBitmap9 = CompatUtils2.boostSaturation(outputBitmap4)

                        if (recycleIfRejected(effectProgressListener, i, outputBitmap9)) {
                            set.endValue = 8f
                            set.mode = set.currentProgress
                            val start = System.currentTimeMillis()
                            val outputBitmap8 = CompatUtils2.adjustContrast(outputBitmap9, 30.0, progressData)
                            val end = System.currentTimeMillis()
                            Log.i("EffectsHelperL", "contrast: ${end - start} ms")
                            return outputBitmap8
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun applyHdrEffect(
            bitmap: Bitmap,
            rary: Boolean,
            effectProgressListener: MultiDelegate?,
            i: Long,
        ): Bitmap? {
            val set = ViewAttributes()
            set.startValue = 72f
            val progressData = if (effectProgressListener != null) ProgressRelay(set, effectProgressListener, 3) else null

            set.endValue = 8f
            set.mode = 0
            // HDR runs posterize at 64, two sharpen passes, saturation, contrast at 35 and noise
            // at 90; only the noise result goes unchecked.
            val outputBitmap = CompatUtils2.posterize(bitmap, 64, progressData)

            if (recycleIfRejected(effectProgressListener, i, outputBitmap)) {
                set.endValue = 27f
                set.mode = set.currentProgress
                val outputBitmap2 = CompatUtils2.sharpenBitmap(outputBitmap, true, progressData)

                if (recycleIfRejected(effectProgressListener, i, outputBitmap2)) {
                    set.endValue = 27f
                    set.mode = set.currentProgress
                    val outputBitmap4 = CompatUtils2.sharpenBitmap(outputBitmap2, true, progressData)

                    if (recycleIfRejected(effectProgressListener, i, outputBitmap4)) {
                        set.endValue = 1f
                        set.mode = set.currentProgress
                        val outputBitmap9 = CompatUtils2.boostSaturation(outputBitmap4)

                        if (recycleIfRejected(effectProgressListener, i, outputBitmap9)) {
                            set.endValue = 8f
                            set.mode = set.currentProgress
                            val outputBitmap8 = CompatUtils2.adjustContrast(outputBitmap9, 35.0, progressData)

                            if (recycleIfRejected(effectProgressListener, i, outputBitmap8)) {
                                set.endValue = 1f
                                set.mode = set.currentProgress
                                return if (rary) {
                                    CompatUtils2.addNoise(90, outputBitmap8)
                                } else {
                                    CompatUtils2.addNoise(90, outputBitmap8)
                                }
                            }
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun applyDramaticEffect(
            bitmap: Bitmap,
            rary: Boolean,
            effectProgressListener: MultiDelegate?,
            i: Long,
        ): Bitmap? {
            val set = ViewAttributes()
            set.startValue = 72f
            val progressData = if (effectProgressListener != null) ProgressRelay(set, effectProgressListener, 4) else null

            set.endValue = 8f
            set.mode = 0
            // Dramatic follows the HDR order but with posterize at 128, contrast at 55 and noise
            // at 85.
            val outputBitmap = CompatUtils2.posterize(bitmap, 128, progressData)

            if (recycleIfRejected(effectProgressListener, i, outputBitmap)) {
                set.endValue = 27f
                set.mode = set.currentProgress

                val outputBitmap2 = CompatUtils2.sharpenBitmap(outputBitmap, true, progressData)

                if (recycleIfRejected(effectProgressListener, i, outputBitmap2)) {
                    set.endValue = 27f
                    set.mode = set.currentProgress
                    val outputBitmap4 = CompatUtils2.sharpenBitmap(outputBitmap2, true, progressData)

                    if (recycleIfRejected(effectProgressListener, i, outputBitmap4)) {
                        set.endValue = 1f
                        set.mode = set.currentProgress
                        val outputBitmap9 = CompatUtils2.boostSaturation(outputBitmap4)

                        if (recycleIfRejected(effectProgressListener, i, outputBitmap9)) {
                            set.endValue = 8f
                            set.mode = set.currentProgress
                            val outputBitmap8 = CompatUtils2.adjustContrast(outputBitmap9, 55.0, progressData)

                            if (recycleIfRejected(effectProgressListener, i, outputBitmap8)) {
                                set.endValue = 1f
                                set.mode = set.currentProgress
                                return if (rary) {
                                    CompatUtils2.addNoise(85, outputBitmap8)
                                } else {
                                    CompatUtils2.addNoise(85, outputBitmap8)
                                }
                            }
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun toGrayscale(bmpOriginal: Bitmap): Bitmap {
            // Each RGB row uses the weights 0.213, 0.715 and 0.072, so all three channels get the
            // same luminance; the last row passes alpha through. Example: pure red 255 becomes
            // about 54 in every channel.
            val rArray = floatArrayOf(0.213f, 0.715f, 0.072f, 0.0f, 0.0f, 0.213f, 0.715f, 0.072f, 0.0f, 0.0f, 0.213f, 0.715f, 0.072f, 0.0f, 0.0f, 0f, 0f, 0f, 1f, 0f)

            val width: Int = bmpOriginal.width
            val height: Int = bmpOriginal.height

            // The output is always ARGB_8888, and the source bitmap is only drawn from.
            val bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val c = Canvas(bmpGrayscale)
            val paint = Paint()

            val cm = ColorMatrix(rArray)

            val f = ColorMatrixColorFilter(cm)
            paint.setColorFilter(f)
            c.drawBitmap(bmpOriginal, 0f, 0f, paint)
            return bmpGrayscale
        }
    }
}
