/*
 * A singleton object that gathers unrelated helpers. They serialize an OkHttp request to JSON,
 * convert durations, drain coroutine channels, and draw solid and grid bitmaps. They also query a
 * font content provider after matching its signatures, cache service metadata, resolve theme
 * attributes, verify packages, and import favourites, settings, images and backups from content
 * URIs. Mutable state lives in object fields: the metadata cache is guarded by metaDataLock and
 * keyed by application context identity. On a successful import result, favourites are imported
 * first, then settings, and each is first copied into filesDir by copyUriToFile before it is
 * parsed.
 */
package unnamed

import dramerex.kj3
import dramerex.y11

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ServiceInfo
import android.content.pm.Signature
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.RemoteException
import android.os.Trace
import android.preference.PreferenceManager
import android.util.Base64
import android.util.Log
import android.util.TypedValue

import androidx.annotation.AttrRes

import com.obletix.MemeGenerator.R

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.Enumeration
import java.util.Properties
import java.util.concurrent.CancellationException

import okhttp3.Headers
import okhttp3.Request
import okio.Buffer

object MemeUtils2 {
    val EMPTY_CONTINUATIONS = arrayOf<Continuation2<Any?>>()
    /**
     * Both the provider's installed signatures and each candidate certificate set in
     * queryFontFamily are sorted with this comparator, so their position-by-position comparison
     * does not depend on the order the arrays arrived in.
     */
    val signatureComparator= FileComparator(3)
    /**
     * Builds an object with a "firstline" child holding uri and verb, an optional "headers" array
     * of name/value objects, and an optional base64 "body"; for example, a GET with one header
     * yields firstline plus a one-entry headers array and no body key.
     */
    fun requestToJson(request: Request): JsonObjectReader {
        val jsonObject = JsonObjectReader()
        val firstline = JsonObjectReader()
        firstline.addString("uri",request.url.toString())
        firstline.addString("verb",request.method)
        jsonObject.addElement("firstline",firstline)
        var headers: Headers = request.headers
        // With no headers the "headers" key is left out entirely rather than written as an empty
        // array.
        if(headers.size>0){
            val headerp = JsonArrayBuilder()
            for (header in headers){
                val jsonheader = JsonObjectReader()
                jsonheader.addString("name",header.first)
                jsonheader.addString("value",header.second)
                headerp.append(jsonheader)
            }
            jsonObject.addElement("headers",headerp)
        }
        if(request.body!=null){
            val buffer = Buffer()
            // The whole body is written into an in-memory buffer before encoding, so a large body
            // costs its full size in memory here.
            request.body!!.writeTo(buffer)
            val postBytes = buffer.readByteArray()
            jsonObject.addString("body",Base64.encodeToString(postBytes,0))
        }
        return jsonObject

    }
    /**
     * The value is stored as its decimal string, so readers get text rather than a number; the key
     * comes from TimeUtils.keyOf applied to kj.a.
     */
    fun putNumber(json: JsonObjectReader, y: y11, kj: kj3) {
        val str: String = y.number.toString()
        json.addEntry(TimeUtils.keyOf(kj.a), str)
    }

    /**
     * Checks run in order: a given transform always wins; null and CharSequence go straight to the
     * builder (a null appends the text "null"); a Char is appended as a character; anything else
     * goes through toString, so o = 5 with no transform appends "5".
     */
    fun appendValue(builder: StringBuilder, o: Any?, ja: Function1<Any?, CharSequence>?) {
        if (ja != null) {
            builder.append(ja.invoke(o))
        } else if (o == null || o is CharSequence) {
            builder.append(o as CharSequence?)
        } else if (o is Char) {
            builder.append(o)
        } else {
            builder.append(o.toString())
        }
    }

    var lastIntent: Intent? = null

    var pendingFlags = 0x0
    var pendingCount = 0

    /**
     * convert(1, source) gives how many target units make up one source unit; for a coarser target
     * it truncates to 0, so the code instead divides by how many source units make up one target
     * unit. Example: 1500 ms to seconds gives 0, then 1500 / 1000 = 1.5; 2 s to ms gives 1000, so
     * 2 * 1000 = 2000.0.
     */
    fun convertDoubleDuration(duration: Double, sourceUnit: DurationScale, targetUnit: DurationScale): Double {
        val convert = targetUnit.timeUnit.convert(1L, sourceUnit.timeUnit)
        return if (convert > 0) duration * convert else duration / sourceUnit.timeUnit.convert(1, targetUnit.timeUnit)
    }

     /**
      * Uses the unit's own long conversion, which truncates toward a coarser unit: 1500 ms becomes
      * 1 s.
      */
     fun convertLongDuration(duration: Long, sourceUnit: DurationScale, targetUnit: DurationScale): Long {
        return targetUnit.timeUnit.convert(duration, sourceUnit.timeUnit)
    }

    /**
     * A ThrowingEmitter rethrows its stored error before the channel is touched; otherwise every
     * element is emitted in channel order until the iterator ends.
     */
    suspend fun collectFlow(collector: ValueCollector<Any?>, channel: ElementChannel, cancelOnEnd: Boolean) {
        if (collector is ThrowingEmitter) {
            throw collector.error
        } else {
            try {
                val it = channel.iterator()
                while (it.hasNext()) {
                    val element = it.next()
                    collector.emit(element)
                }
            } catch (ex: Throwable) {
                // With cancelOnEnd, a CancellationException is reused as the cancel cause; any
                // other failure is wrapped in a new CancellationException whose cause is the
                // original. The original exception is rethrown either way.
                if (cancelOnEnd) {
                    val cause = ex as? CancellationException
                    channel.cancel(cause ?: CancellationException("Channel was consumed, consumer had failed").apply {
                        initCause(ex)
                    })
                }
                throw ex
            }

            // After full consumption with cancelOnEnd, the channel is cancelled with no cause.
            if (cancelOnEnd) {
                channel.cancel(null)
                return
            }

            return
        }
    }
    /**
     * width is the longer side and ar is width over height. If ar > 1, height = width / ar;
     * otherwise height keeps width and width shrinks by ar. Example: 100 with ar 2 gives 100x50,
     * and with ar 0.5 gives 50x100. Both sides are rounded to whole pixels, and a side that rounds
     * to 0 makes Bitmap.createBitmap throw.
     */
    fun createColorBitmap(
        color: Int,
        width: Float,
        ar: Float
    ): Bitmap {
        var usingWidth = width
        val usingH: Float
        if (ar > 1.0f) {
            usingH = usingWidth / ar
        } else {
            usingH = usingWidth
            usingWidth *= ar
        }

        val w = Math.round(usingWidth)
        val h = Math.round(usingH)
        val bitmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmp)
        canvas.drawColor(color)
        return bitmp
    }
    /**
     * rows sets the spacing along x (length / rows) and cols the spacing along y (length / cols).
     * Without verticalOrientation the bitmap is a length-by-length square with possibly non-square
     * cells. Example with verticalOrientation: length 300, cols 3, rows 2 gives cells of 150 and
     * 100; cols > rows, so the width becomes 2 * 100 = 200 and the bitmap is 200x300 with
     * 100-pixel cells.
     */
    fun createGridBitmap(
        length: Float,
        cols: Int,
        rows: Int,
        lines: Float,
        backgroundColor: Int,
        lineColor: Int,
        verticalOrientation: Boolean
    ): Bitmap {
        var wRect = length
        var hRect = length
        var rectWidth = length / rows.toFloat()
        var rectHeight = length / cols.toFloat()
        // Square cells: the longer side keeps the full length, the other shrinks to fit
        if (verticalOrientation) {
            if (cols > rows) {
                wRect = rows.toFloat() * rectHeight
                rectWidth = rectHeight
            } else {
                rectHeight = rectWidth
                hRect = cols.toFloat() * rectWidth
            }
        }

        val w = Math.round(wRect).toInt()
        val h = Math.round(hRect).toInt()
        val bitmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmp)
        canvas.drawColor(backgroundColor)
        val paint = Paint()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = lineColor
        paint.strokeWidth = lines
        // Only inner dividers are drawn: rows - 1 vertical lines and cols - 1 horizontal lines.
        // The outer edges are left as background.
        var i = 1

        while (i < rows) {
            val x = rectWidth * i.toFloat()
            canvas.drawLine(x, 0.0f, x, hRect, paint)
            ++i
        }

        i = 1

        while (i < cols) {
            val y = rectHeight * i.toFloat()
            canvas.drawLine(0.0f, y, wRect, y, paint)
            ++i
        }
        return bitmp
    }
    @Throws(PackageManager.NameNotFoundException::class)
    fun queryFontFamily(context: Context, g: FontQuery): AlertBuilder {
        val packageManager = context.packageManager
        val resources = context.resources
        var resultCursor: Cursor? = null
        val providerAuthority: String = g.authority as String
        val providerPkg: String = g.packageName as String
        val providerInfo: ProviderInfo? = packageManager.resolveContentProvider(providerAuthority, 0)
        if (providerInfo == null) {
            throw PackageManager.NameNotFoundException(StringUtils.joinTwo("No package found for authority: ", providerAuthority))
        } else if (providerInfo.packageName.equals(providerPkg)) {
            // The installed signatures are turned into byte arrays and sorted, so they can be
            // compared position by position with each sorted candidate set.
            val signatures: Array<Signature> = packageManager.getPackageInfo(providerInfo.packageName, 64).signatures!!
            val signaturesList: MutableList<ByteArray> = ArrayList()
            signatures.forEach {
                signaturesList.add(it.toByteArray())
            }
            Collections.sort(signaturesList, signatureComparator)
            // Look for a certificate set that equals the provider's sorted signatures
            var matched = false
            @Suppress("UNCHECKED_CAST")
            val providerCerts: List<List<ByteArray>> = (g.certificates as List<List<ByteArray>>?) ?: AppHelpers.loadDecodedArrays(resources, g.certificatesArrayResId)
            for (certIndex in providerCerts.indices) {
                val providerSigs = ArrayList(providerCerts.get(certIndex))
                Collections.sort(providerSigs, signatureComparator)
                // A set matches only if it has the same size and every sorted entry is byte-equal.
                // Installed [A, B] matches candidate [B, A] after sorting, but a candidate with an
                // extra certificate never matches.
                if (signaturesList.size == providerSigs.size) {
                    var sigIndex = 0
                    while (sigIndex < signaturesList.size && Arrays.equals(signaturesList[sigIndex], providerSigs[sigIndex])) {
                        sigIndex++
                    }
                    if (sigIndex >= signaturesList.size) {
                        matched = true
                        break
                    }
                }
            }
            if (!matched) {
                return AlertBuilder(1, null, 7)
            }
            val authority: String = providerInfo.authority
            var bar: ArrayList<FontFileInfo> = ArrayList()
            val uri = Uri.Builder().scheme("content").authority(authority).build()
            val fileBaseUri = Uri.Builder().scheme("content").authority(authority).appendPath("file").build()
            // If no client can be acquired, no query runs and the method still returns the 0
            // result with an empty font array.
            val provider = context.contentResolver.acquireUnstableContentProviderClient(uri)
            try {
                val projection = arrayOf("_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code")
                val selectionArgs  = arrayOf(g.query as String)
                if (provider != null) {
                    try {
                        resultCursor = provider.query(uri, projection, "query = ?", selectionArgs, null, null)
                    } catch (ex: RemoteException) {
                        Log.w("FontsProvider", "Unable to query the content provider", ex)
                    }
                }
                if (resultCursor != null && resultCursor.count > 0) {
                    val resultCodeColumnIndex = resultCursor.getColumnIndex("result_code")
                    bar = ArrayList()
                    val idColumnIndex = resultCursor.getColumnIndex("_id")
                    val fileIdColumnIndex = resultCursor.getColumnIndex("file_id")
                    val ttcIndexColumnIndex = resultCursor.getColumnIndex("font_ttc_index")
                    val weightColumnIndex = resultCursor.getColumnIndex("font_weight")
                    val italicColumnIndex = resultCursor.getColumnIndex("font_italic")

                    while (resultCursor.moveToNext()) {
                        // Missing columns fall back to defaults: result code 0, ttc index 0,
                        // weight 400 and italic false. Italic is true only when the column holds
                        // exactly 1.
                        val resultCode = if (resultCodeColumnIndex != -1) resultCursor.getInt(resultCodeColumnIndex) else 0
                        val ttcIndex = if (ttcIndexColumnIndex != -1) resultCursor.getInt(ttcIndexColumnIndex) else 0
                        val fileUri: Uri
                        if (fileIdColumnIndex == -1) {
                            val id: Long = resultCursor.getLong(idColumnIndex)
                            fileUri = ContentUris.withAppendedId(uri, id)
                        } else {
                            val id: Long = resultCursor.getLong(fileIdColumnIndex)
                            fileUri = ContentUris.withAppendedId(fileBaseUri, id)
                        }

                        val weight = if (weightColumnIndex != -1) resultCursor.getInt(weightColumnIndex) else 400
                        var italic: Boolean
                        italic = if (italicColumnIndex != -1 && resultCursor.getInt(italicColumnIndex) == 1) true else false
                        val b: FontFileInfo = FontFileInfo(fileUri, ttcIndex, weight, italic, resultCode)
                        bar.add(b)
                    }
                }
            } finally {
                // The cursor and client are closed even if reading rows throws; both calls skip
                // nulls.
                resultCursor?.close()
                provider?.close()
            }
            val result = bar.toTypedArray()
            return AlertBuilder(0, result, 7)
        } else {
            throw PackageManager.NameNotFoundException("Found content provider " + providerAuthority + ", but package was not " + providerPkg)
        }
    }

    var cachedMetaData: Bundle? = null

    var cachedContext: Context? = null
    val metaDataLock = Any()
    /**
     * Under metaDataLock the bundle is fetched only when the application context differs by
     * identity from the cached one. Later calls from the same application return the same Bundle
     * instance without another package-manager lookup.
     */
    fun loadMetaData(context: Context): Bundle? {
        val appContext = context.applicationContext

        synchronized(metaDataLock) {
            if (appContext !== cachedContext) {
                 // This begin is matched by Trace.endSection on both the success and the failure
                 // path. On failure, an error from endSection is attached as suppressed so the
                 // original exception still propagates.
                 TraceSection.begin("CronetManifest#getMetaData fetching info")

                try {
                    var install: ServiceInfo? = null
                    try {
                        install = appContext.packageManager.getServiceInfo(ComponentName(appContext, "android.net.http.MetaDataHolder"), 787072)
                    } catch (e: PackageManager.NameNotFoundException) {
                        // no metadata holder: an empty bundle is cached
                    } catch (e: NullPointerException) {
                        // no metadata holder: an empty bundle is cached
                    }

                    // The empty Bundle is cached together with the context, so a missing component
                    // is not looked up again for the same application context.
                    val metaData = install?.metaData ?: Bundle()
                    cachedMetaData = metaData
                    cachedContext = appContext
                } catch (e: Throwable) {
                    try {
                        Trace.endSection()
                    } catch (e1: Throwable) {
                        e.addSuppressed(e1)
                    }
                    throw e
                }
                Trace.endSection()
            }

            return cachedMetaData
        }
    }
    /**
     * Returns the value only when it is a ParcelableResult; a missing key or a value of another
     * class yields null. API 34 and later use BundleHelper's typed lookup.
     */
    fun getParcelableCompat(bundle: Bundle, key: String?): Any? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return BundleHelper.getParcelableTyped(bundle,key,ParcelableResult::class.java)
        }
        // Older platforms: untyped lookup, then filter by class
        val parcelable = bundle.getParcelable<Parcelable>(key)
        if (ParcelableResult::class.java.isInstance(parcelable)) {
            return parcelable
        } else {
            return null
        }

    }

    /**
     * Expects EXTRA_STREAM to hold the favourites URI at index 0 and the settings URI at index 1,
     * then starts MemeData(activity, 4) on a new thread. A missing list, fewer than two URIs or
     * any import exception shows the import-failed dialog, and so does a result other than
     * RESULT_OK.
     */
    fun handleImportResult(resultCode: Int, data: Intent, activity: Activity) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                val uris = data.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                // Favourites run before settings, so a failure in favourites skips the settings
                // import and the background thread.
                importFavorites(activity,uris!![0])
                importSettings(activity,uris[1])
                Thread(MemeData(activity, 4)).start()
            } catch (e: Exception) {
                e.printStackTrace()
                val alertBuilder = AlertBuilder(activity)
                (alertBuilder.params as DialogParams).message = activity.getString(R.string.mgImportFailed)
                alertBuilder.setPositiveButton(activity.getString(R.string.Ok), CancelClickListener(15))
                val alert = alertBuilder.create()
                alert.show()
            }
        } else {
            val alertBuilder = AlertBuilder(activity)
            (alertBuilder.params as DialogParams).message = activity.getString(R.string.mgImportFailed)
            alertBuilder.setPositiveButton(activity.getString(R.string.Ok), CancelClickListener(16))
            val alert = alertBuilder.create()
            alert.show()
        }
    }
    /**
     * Each handler from ServiceLoaderHolder.serviceInstances is given the exception in turn. A
     * handler that throws is reported to the current thread's uncaught handler: as e itself if it
     * rethrew e, otherwise wrapped in a RuntimeException with e attached as suppressed. After all
     * handlers, e is always delivered to the uncaught handler too.
     */
    fun handleCoroutineException(fc: ExecutionContext, e: Throwable) {
        val handlers = ServiceLoaderHolder.serviceInstances
        val iterator = handlers.iterator()

        while(iterator.hasNext()) {
            val handler = iterator.next() as CoroutineErrorHandler

            try {
                handler.handleException(fc, e)
            } catch (handlerError: Throwable) {
                val cause:Throwable
                if (e === handlerError) {
                    cause = e
                } else {
                    cause = RuntimeException("Exception while trying to handle coroutine exception", handlerError)
                    CombineState.attachSuppressed(cause, e)
                }

                val currentThread = Thread.currentThread()
                currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, cause)
            }
        }

        try {
            // Attaching the context diagnostic is best effort; any failure here is swallowed so
            // that e is still delivered below.
            CombineState.attachSuppressed(e, ContextDiagnosticException(fc))
        } catch (ignored: Throwable) {
        }

        val currentThread = Thread.currentThread()
        currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, e)
    }
    /**
     * Continuation3 instances are replaced by their intercepted() result; any other continuation
     * is returned unchanged.
     */
    fun interceptContinuation(continuation: Continuation2<Any?>): Continuation2<Any?> {
        val impl = continuation as? Continuation3

        return (impl?.intercepted() ?: continuation) as Continuation2<Any?>
    }
    /**
     * Picks one of two package names based on AppHelpers.isAmazonVersion. Any exception from
     * getPackageInfo, not only a missing package, counts as not installed.
     */
    fun isMemeGeneratorInstalled(cx: Context): Boolean {
        val pkgName = if (AppHelpers.isAmazonVersion(cx)) "com.obletix.MemeGeneratorAmaz" else "com.obletix.MemeGenerator"
        try {
            cx.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: Exception) {
            return false
        }

        return true
    }
    /**
     * First confirms through checkOpsPackage that uid owns the package named in gmsPackage; if it
     * does not, or the package is not found, the result is false. The package is accepted when
     * checkSignature(info, false) passes. Otherwise, if checkSignature(info, true) passes, it is
     * accepted only when SignaturePolicy.allowsTestKeys allows it; any other outcome gives false.
     */
    fun isGoogleSignatureValid(uid: Int, context: Context): Boolean {
        val gmsPackage = "com.google.android.gms"
        if (checkOpsPackage(context, uid, gmsPackage)) {
            val packageManager = context.packageManager
            val packageInfo:PackageInfo?

            try {
                packageInfo = packageManager.getPackageInfo(gmsPackage, 64)
            } catch (e: PackageManager.NameNotFoundException) {
                if (Log.isLoggable("UidVerifier", 3)) {
                    Log.d("UidVerifier", "Package manager can't find google play services package, defaulting to false")
                }

                return false
            }

            val verifier = SignatureVerifier.getInstance(context)
            if (packageInfo != null) {
                if (!SignatureVerifier.checkSignature(packageInfo, false)) {
                    if (!SignatureVerifier.checkSignature(packageInfo, true)) {
                        return false
                    } else {
                        if (!SignaturePolicy.allowsTestKeys(verifier.context as Context)) {
                            Log.w("GoogleSignatureVerifier", "Test-keys aren't accepted on this build.")
                            return false
                        } else {
                            return true
                        }
                    }
                } else {
                    return true
                }
            } else {
                return false
            }
        } else {
            return false
        }
    }
    /**
     * AppOpsManager.checkPackage throws SecurityException when uid does not own packageName, which
     * becomes false. A null service raises the NullPointerException, which is not caught and
     * reaches the caller.
     */
    fun checkOpsPackage(context: Context, uid: Int, packageName: String): Boolean {
        val uidVerifier = WrapperFactory.create(context)

        try {
            val appOps = ((uidVerifier.context as Context).getSystemService("appops")) as AppOpsManager?
            if (appOps == null) {
                throw NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null")
            }
            appOps.checkPackage(uid, packageName)
            return true
        } catch (e: SecurityException) {
            return false
        }
    }


    /**
     * Copies the URI's content to filesDir/fileName, deleting any existing file first, so repeated
     * calls with the same name overwrite the last copy. Any exception, including a null input
     * stream, returns null.
     */
    fun copyUriToFile(context: Context, uri: Uri, fileName: String): File? {
        val filesDir = context.filesDir
        val fileDirPath = filesDir.absolutePath
        val f = File(fileDirPath)
        f.mkdirs()
        var ffile = File(f, fileName)
        if (ffile.exists()) {
            ffile.delete()
            ffile = File(f, fileName)
        }
        try {
            val cr = context.contentResolver
            val inputStream = cr.openInputStream(uri)
            FileHelper.writeStreamToFile(ffile, inputStream!!)
            inputStream.close()
            return ffile
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Resolves references, so an attribute that points to another resource yields the final value.
     * Null means the theme does not define the attribute.
     */
    fun resolveThemeAttribute(attr: Int, context: Context): TypedValue? {
        val outValue = TypedValue()
        val resolved = context.theme.resolveAttribute(attr, outValue, true /* resolveRefs */)
        return if (resolved) outValue else null
    }
    /**
     * Returns the attribute's value only when it resolves to a boolean type; an attribute set to
     * an integer, or not set at all, returns defValue.
     */
    fun getThemeBoolean(context: Context, @AttrRes attributeResId: Int, defValue: Boolean): Boolean {
        val tv = resolveThemeAttribute(attributeResId, context)
        return if (tv != null) {
            if (tv.type == TypedValue.TYPE_INT_BOOLEAN) tv.data != 0 else defValue
        } else {
            defValue
        }
    }
    /**
     * When the attribute cannot be resolved, throws IllegalArgumentException naming the caller and
     * the attribute's resource name.
     */
    fun requireThemeAttribute(
        context: Context, @AttrRes attributeResId: Int, callingClass: String): TypedValue {
        val tv = resolveThemeAttribute(attributeResId, context)
        if (tv == null) {
            val message =
                String.format(
                    "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You "
                            + "can either set the attribute in your theme or update your theme to inherit from"
                            + " Theme.MaterialComponents (or a descendant).",
                    callingClass,
                    context.resources.getResourceName(attributeResId))
            throw IllegalArgumentException(message)
        }
        return tv
    }
    /**
     * importSettings scans indices 0..15 of this array and 0 until 3 of STRING_PREF_KEYS, so these
     * arrays must keep 16 and 3 entries to match those ranges.
     */
    val BOOLEAN_PREF_KEYS = arrayOf("showRandomCheck", "showGridCheck", "showGridCheckNew", "showGridCheckPop", "showGridCheckFav" , "showGridCheckRan" ,"fullScreenMode","saveSharedCheck","quickScrollBoolean","askOnExit","askOnGenClose","providerShare","renderHq","nativeQuOption","searchHistory","customStickerHq")
    val STRING_PREF_KEYS = arrayOf("memeDefaultCategory","memeLanguage","saveLocation")
    /**
     * Each URI is written into the custom stickers directory as "<timestamp>.png". The first
     * failing copy returns null and leaves earlier copies in place. A missing stream extra throws
     * from uris!!, which sits outside the try.
     */
    fun importImages(activity: Activity, data: Intent): Int? {
        var importedCount = 0

        val uris = data.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        val fileDir = ImageUtils.customStickersDir(activity)
        val dir = File(fileDir)
        dir.mkdirs()
        for (i in 0..uris!!.size - 1) {
            try {
                val uri = uris[i]
                val dateStr = DateHelper.timestampString()
                val filename = "$dateStr.png"
                val file = File(fileDir, filename)
                val cr = activity.contentResolver
                val inputStream = cr.openInputStream(uri)
                FileHelper.writeStreamToFile(file, inputStream!!)
                inputStream.close()
                importedCount += 1
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return importedCount
    }
    /**
     * URIs whose display name ends in ".data" are treated as backups and all others as images.
     * Both lists go to ServiceRegistry(activity, 1).importMemes, whose count is returned; any
     * exception, including a missing extra, returns null.
     */
    fun importMixedFiles(activity: Activity, data: Intent): Int? {
        var importedCount = 0

        try {
            val uris = data.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
            var backups: ArrayList<Uri> = ArrayList<Uri>()
            var images: ArrayList<Uri> = ArrayList<Uri>()
            for (i in 0 until uris!!.size) {
                val uri = uris[i]
                val displayName:String = IntentHelper.getDisplayName(activity, uri)
                if (displayName.endsWith(".data")) {
                    backups.add(uri)
                } else {
                    images.add(uri)
                }
            }
            val extractCompressMgr = ServiceRegistry(activity, 1)
            importedCount = extractCompressMgr.importMemes(backups, images)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return importedCount
    }
    @Throws(IOException::class)
    fun importFavorites(activity: Activity, uri: Uri) {
        val builder = StringBuilder()
        val favstuff2: File? = copyUriToFile(activity, uri, "mg_favorites.data")
        if (favstuff2!!.exists()) {
            val reader = BufferedReader(FileReader(favstuff2))
            var line: String?
            do {
                line = reader.readLine()
                if (line == null) break
                // Lines are joined with no separator, so an id split across two lines merges into
                // one number.
                builder.append(line)
            } while (true)
            val serialized: String = builder.toString()
            // Splits on ";" and drops trailing empty pieces: "12;7;" gives ["12", "7"] and two
            // inserted rows. Non-numeric entries and insert failures are logged and skipped, so
            // the remaining ids are still inserted.
            val idList: Array<String> = serialized.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val e = CustomFontDbHelper(activity, "MemeFav", null, 2, 1)
            val db: SQLiteDatabase = e.writableDatabase
            for (i in idList.indices) {
                try {
                    val memeId = Integer.parseInt(idList[i])
                    val cv = ContentValues()
                    cv.put("xmlid", memeId)
                    try {
                        db.insertOrThrow("Favourites", null, cv)
                    } catch (insertError: SQLException) {
                        Log.e("MemeGen", insertError.toString())
                    }
                } catch (parseError: Exception) {
                    parseError.printStackTrace()
                }
            }
            e.close()
            try {
                reader.close()
            } catch (closeError: Exception) {
                closeError.printStackTrace()
            }
        }
    }
    @Throws(IOException::class)
    fun importSettings(activity: Activity, uri: Uri) {
        val file = copyUriToFile(activity, uri, "mg_setings.data")
        if (file!!.exists()) {
            // The settings file is read as Properties XML. Keys not listed in the two arrays are
            // ignored, and commit writes the changes synchronously.
            val `in` = FileInputStream(file)
            val settings = Properties()
            settings.loadFromXML(`in`)
            val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
            val editor: SharedPreferences.Editor = preferences.edit()
            val keys: Enumeration<*> = settings.propertyNames()
            while (keys.hasMoreElements()) {
                val key = keys.nextElement() as String
                val value = settings.getProperty(key)
                for (i in 0..15) {
                    if (BOOLEAN_PREF_KEYS[i] == key) {
                        // Only the exact text "true" sets true; "TRUE" or any other value stores
                        // false.
                        if (value == "true") {
                            editor.putBoolean(key, true)
                        } else {
                            editor.putBoolean(key, false)
                        }
                    }
                }
                for (i in 0 until 3) {
                    if (STRING_PREF_KEYS[i] == key) {
                        editor.putString(key, value)
                    }
                }
            }
            editor.commit()
            try {
                `in`.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Uses RestrictedContinuation when the completion's context is EmptyEnvironment.INSTANCE,
     * otherwise ContextualContinuation. It then calls xa with the receiver and that wrapper and
     * returns the call's result directly, with no interception step.
     */
    fun <T> startCoroutineUninterceptedOrReturn(xa: Function2<Any?, Continuation2<Any?>, Any?>, receiver: T, completion: Continuation2<Any?>) : Any? {
        val context = completion.getContext()
        // Wrap the completion so the invoked block runs as a continuation step
        val wrapped: ContinuationBase = if (context === EmptyEnvironment.INSTANCE) {
            RestrictedContinuation(completion)
        } else {
            ContextualContinuation(completion, context)
        }

        return xa.invoke(receiver, wrapped)
    }

    val cache: LookupTable = LookupTable(24)
}
