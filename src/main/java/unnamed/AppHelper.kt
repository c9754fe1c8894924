/*
 * Gathers unrelated static helpers: JSON configuration building and serializer error reports,
 * saved-state bundle restoration, a lazily cached telemetry logger, byte routines (CMAC block
 * doubling, a masked conditional copy over ten limbs, two-byte-per-byte packing), media and UI
 * actions that start activities or log analytics, and SQLite table checks. Most methods stand
 * alone and share no state. The exceptions are telemetryLogger, which obtainLogger fills once
 * under the class lock and returns on every later call, and grpcMetaData, which the init block
 * assigns. ensureTable and restrictDatabaseFile both require a non-null monitor and report
 * problems through its loggers.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.google.android.gms.internal.measurement.zzby
import com.google.android.gms.internal.measurement.zzcd
import com.obletix.gif.ui.GifTrimActivity
import com.obletix.memegen6source.FileSharer
import com.obletix.memegen6source.MainActivity
import com.obletix.tenor.TenorController

import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.regex.Pattern

import kotlin.experimental.or
import kotlin.experimental.xor

object AppHelper {

    /**
     * Cached result of obtainLogger; null until the first call, after which it holds either the
     * real logger or the no-op fallback.
     */
    @JvmField
    var telemetryLogger: TelemetryLogger? = null

    @JvmField
    val classes: Variant = Variant("RESUME_TOKEN", 5)
    @JvmField
    val lock = Any()
    @JvmField
    val KAudioFourCCMap: TinkLock = TinkLock()
    @JvmField
    val ExifInterfaceCleanerRunnable: TypeBinding =
        TypeBinding(BoundSourceType::class.java, BoundTargetType::class.java, BindingFactory(21))
    /**
     * Has no initializer here; the init block at the end of the object assigns it LockFactory(3),
     * and as a val it cannot be reassigned afterwards.
     */
    @JvmField
    val grpcMetaData: LockFactory

    /**
     * Seeds a builder with every setting of JsonFormat.DEFAULT and lets builderAction override any
     * of them. It then validates the indent and freezes the result into JsonSettings, paired with
     * the serializers module.
     */
    @JvmStatic
    fun buildJsonConfig(builderAction: Action): FieldSetEntry {
        val from = JsonFormat.DEFAULT

        val builder = JsonConfigBuilder()
        builder.encodeDefaults = from.configuration.encodeDefaults
        builder.explicitNulls = from.configuration.explicitNulls
        builder.ignoreUnknownKeys = from.configuration.ignoreUnknownKeys
        builder.prettyPrint = from.configuration.prettyPrint
        builder.prettyPrintIndent = from.configuration.prettyPrintIndent
        builder.classDiscriminator = from.configuration.classDiscriminator
        builder.discriminatorMode = from.configuration.discriminatorMode
        builder.coerceInputValues = from.configuration.coerceInputValues
        builder.isLenient = from.configuration.isLenient
        builder.serializersModule = from.serializersModule
        builderAction.invoke(builder)

        // The indent checked here is the one on the builder after builderAction has run.
        val indent = builder.prettyPrintIndent
        // Without pretty printing, the indent must still equal the four-space value, so
        // prettyPrint=false with indent "  " throws. With pretty printing, a custom indent may
        // hold only space, tab, CR or LF: "\t" passes, while "--" throws at its first character.
        if (!builder.prettyPrint) {
            if (indent != "    ") {
                throw IllegalArgumentException("Indent should not be specified when default printing mode is used")
            }
        } else if (indent != "    ") {
            for (i in 0 until indent.length) {
                val a = indent.get(i)
                if (a != ' ' && a != '\t' && a != '\r' && a != '\n') {
                    throw IllegalArgumentException(
                        "Only whitespace, tab, newline and carriage return are allowed as pretty print symbols. Had " + indent
                    )
                }
            }
        }

        // The arguments are positional and ordered differently from the builder fields above, so
        // any edit must follow JsonSettings' own parameter order.
        val config = JsonSettings(
            builder.encodeDefaults, builder.ignoreUnknownKeys, builder.isLenient,
            builder.prettyPrint, builder.explicitNulls, builder.prettyPrintIndent,
            builder.classDiscriminator, builder.coerceInputValues, builder.discriminatorMode
        )
        val module = builder.serializersModule

        return FieldSetEntry(config, module)
    }

    /**
     * Reads width and height as required ints and is_fluid_height as an optional boolean that
     * defaults to false. A missing width or height fails the !! check. That failure, or any other
     * exception, is recorded through ErrorReporter with its message (or the exception class name
     * when the message is null) and becomes a null return.
     */
    @JvmStatic
    fun parseBannerSize(json: JsonObjectReader): dramerex.p2? {
        return try {
            val sdkInstance = dramerex.ds1.a
            val width = json.get("width")!!.asInt()
            val height = json.get("height")!!.asInt()
            val is_fluid_height = json.get("is_fluid_height")?.asBoolean() ?: false
            dramerex.p2(width, height, is_fluid_height)
        } catch (e: Exception) {
            val errorType = ErrorReporter.forException(e)
            errorType.messages.add(e.message ?: e.javaClass.name)
            null
        }
    }

    /**
     * Passes only for null; any non-null value throws ClassCastException.
     */
    @JvmStatic
    fun ensureNull(value: Any?) {
        if (value != null) throw ClassCastException()
    }

    /**
     * Checks one character of a UUID-shaped string; for example, index 8 of a 36-character
     * canonical UUID must be '-'. An index past the end throws from String.get before the hyphen
     * check is reached.
     */
    @JvmStatic
    fun checkHyphenAt(index: Int, uuidString: String) {
        val aChar = uuidString.get(index)
        if (aChar != '-') {
            throw IllegalArgumentException("Expected '-' (hyphen) at index " + index + ", but was '" + aChar + '\'')
        }
    }

    /**
     * Hides the soft keyboard attached to view's window; "input_method" is the input method
     * service name and 0 means no flags. Any exception is printed and swallowed, so callers never
     * see it.
     */
    @JvmStatic
    fun hideKeyboard(activity: ActivityContext, view: View) {
        try {
            val imm =
                activity.getSystemService("input_method") as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies src into the first ten entries of dest when condition is 1 and keeps dest's entries
     * when it is 0, without branching on condition. Both arrays need at least ten elements.
     */
    @JvmStatic
    fun conditionalXor(dest: LongArray, src: LongArray, condition: Int) {
        // Condition 1 gives mask -1 (all bits set), so the XOR difference survives and dest xor
        // (dest xor src) yields src. Condition 0 gives mask 0, so the entry is XORed with zero.
        // The arithmetic runs at Int width, so each stored value is a sign-extended low 32 bits.
        val mask = -condition
        for (j in 0..9) {
            dest[j] =
                dest[j].toInt().toLong() xor ((dest[j].toInt().toLong() xor src[j]).toInt() and mask).toLong()
        }
    }

    /**
     * Builds the state map from one of three sources. With no restored bundle and no defaults, it
     * returns an empty FieldSetEntry2. With only defaults, it returns a copy of every default
     * entry. Otherwise it uses the parallel keys and values lists stored in the restored bundle.
     */
    @JvmStatic
    fun restoreSavedState(restoredState: Bundle?, defaultState: Bundle?): FieldSetEntry2 {
        if (restoredState == null) {
            if (defaultState == null) {
                return FieldSetEntry2()
            }

            val result: MutableMap<String, Any?> = HashMap()
            for (key in defaultState.keySet()) {
                result[key] = defaultState[key]
            }
            return FieldSetEntry2(result)
        }

        val context = FieldSetEntry2::class.java.classLoader!!
        // The class loader must be set before the parcelable lists are read, so that their
        // elements unparcel with the classes visible to FieldSetEntry2's loader.
        restoredState.classLoader = context
        val keys = restoredState.getParcelableArrayList<android.os.Parcelable>("keys")
        val values = restoredState.getParcelableArrayList<android.os.Parcelable>("values")

        // keys[i] pairs with values[i], so a missing list or lists of different sizes mean the
        // bundle does not have this layout.
        if (keys == null || values == null || keys.size != values.size) {
            throw IllegalStateException("Invalid bundle passed as restored state")
        }

        // LinkedHashMap keeps the saved order. Each key is cast to String, so a non-String key
        // throws ClassCastException.
        val result: MutableMap<String, Any?> = LinkedHashMap()
        val keysSize = keys.size
        for (i in 0 until keysSize) {
            result.put(keys[i] as String, values[i])
        }
        return FieldSetEntry2(result)
    }

    /**
     * Returns the process-wide logger and creates it at most once under the AppHelper class lock.
     * On API level R (30) and above, TelemetryLoggerImpl is tried when the
     * "android.net.http.EnableTelemetry" preference is true; that preference defaults to true only
     * for the platform and Play Services sources. Otherwise, or if construction throws, the no-op
     * observer is cached, so later calls never retry the real logger.
     */
    @JvmStatic
    fun obtainLogger(context: Context, source: NetSourceType?): TelemetryLogger {
        synchronized(AppHelper::class.java) {
            if (telemetryLogger == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val defaultValue =
                    source == NetSourceType.CRONET_SOURCE_PLATFORM || source == NetSourceType.CRONET_SOURCE_PLAY_SERVICES
                if (MemeUtils2.getPreferences(context)
                    .getBoolean("android.net.http.EnableTelemetry", defaultValue)
                ) {
                    try {
                        telemetryLogger = TelemetryLoggerImpl()
                    } catch (e: Exception) {
                        Log.e("if0", "Exception creating an instance of CronetLoggerImpl", e)
                    }
                }
            }
            if (telemetryLogger == null) telemetryLogger = NoOpNetLogObserver()
            return telemetryLogger!!
        }
    }

    /**
     * Doubles a 16-byte block as a 128-bit value, the step that derives CMAC subkeys: a one-bit
     * left shift with a conditional reduction. Any other length throws IllegalArgumentException.
     */
    @JvmStatic
    fun cmacDouble(block: ByteArray): ByteArray {
        if (block.size != 16) {
            throw IllegalArgumentException("value must be a block.")
        }
        val result = ByteArray(16)
        // Shifts the block left by one bit; if the top bit was set, 0x87 is
        // XORed into the last byte.
        for (i in 0..15) {
            // toInt sign-extends negative bytes, so the 0xfe mask keeps only the shifted low seven
            // bits; for example, 0x81 becomes 0x02.
            result[i] = (block[i].toInt() shl 1 and 0xfe).toByte()
            if (i < 15) {
                // Carries the top bit of the next byte into bit 0; for example, block[i + 1] =
                // 0x80 sets the low bit of result[i]. Byte 15 has no next byte and gets the
                // reduction below instead.
                result[i] = result[i] or ((block[i + 1].toInt() shr 7 and 0x01).toByte())
            }
        }

        // block[0] shr 7 is -1 when the top bit is set (sign extension) and 0 otherwise, so the
        // AND yields 0x87 or 0. For example, block[0] = 0x80 XORs 0x87 into the last byte, while
        // block[0] = 0x7F leaves it unchanged.
        result[15] = (result[15] xor (block[0].toInt() shr 7 and 0x87).toByte())
        return result
    }

    /**
     * Draws the segment as a Path instead of calling Canvas.drawLine. A two-point path encloses no
     * area, so the paint needs a stroke style for the line to show.
     */
    @JvmStatic
    fun drawLine(canvas: Canvas, startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
        val path = Path()
        path.moveTo(startX, startY)
        path.lineTo(stopX, stopY)
        canvas.drawPath(path, paint)
    }

    /**
     * A non-nullable descriptor cannot carry null itself, so null is written as an explicit null.
     * A nullable serializer, or any non-null value, goes straight to encodeSerializableValue.
     */
    @JvmStatic
    fun encodeNullable(encoder: ValueEncoder, serializer: DefaultProvider, value: Any?) {
        if (serializer.descriptor.isNullable()) {
            encoder.encodeSerializableValue(serializer, value)
        } else if (value == null) {
            encoder.encodeNull()
        } else {
            encoder.encodeSerializableValue(serializer, value)
        }
    }

    /**
     * Reports that className is not a registered subtype of the serializer's base class by passing
     * both to SupportFunctions.throwSubtypeNotRegistered.
     */
    @JvmStatic
    fun throwUnknownSubclass(
        serializer: PolymorphicDescriptorHolder,
        decoder: ValueDecoder,
        className: String
    ) {
        val modules = decoder.serializersModule
        val baseClass = serializer.baseClass
        CastChecks.beforeFunctionCast(1, null)
        SupportFunctions.throwSubtypeNotRegistered(className, baseClass)
    }

    /**
     * Builds the same not-registered report from value's runtime class, using its simple name or
     * the type's toString when that name is null. baseClass is cast to ClassTypeReference, which
     * throws ClassCastException for any other reference type.
     */
    @JvmStatic
    fun throwSerializerNotFound(
        serializer: PolymorphicDescriptorHolder,
        encoder: ValueEncoder,
        value: Any
    ) {
        val modules = encoder.serializersModule
        val baseClass = serializer.baseClass
        if ((baseClass as ClassTypeReference).isInstance(value)) {
            CastChecks.beforeFunctionCast(1, null)
        }
        val type = TypeReferenceFactory.forClass(value.javaClass)
        val name = type.simpleName()
        SupportFunctions.throwSubtypeNotRegistered(name ?: type.toString(), baseClass)
    }

    /**
     * Covers the bytes of value from startIndex up to endIndex, counted from the most significant
     * (0) to the least (7). Each byte is written into dest as two bytes taken from
     * HexDigits.BYTE_TO_CHARS, starting at destOffset. dest needs 2 * (endIndex - startIndex) free
     * bytes from there.
     */
    @JvmStatic
    fun encodeLongToBytes(value: Long, dest: ByteArray, destOffset: Int, startIndex: Int, endIndex: Int) {
        var offset = destOffset
        var j = endIndex
        var i = startIndex
        // Converts the range into shift positions counted from the low end: i is the first byte to
        // write and j the last. For example, start 0 and end 8 give i = 7 and j = 0, which writes
        // all eight bytes as 16. Start 4 and end 8 give i = 3 and j = 0, which writes the low four
        // bytes.
        i = 7 - i
        j = 8 - j
        // An empty range (endIndex <= startIndex) writes nothing; for example, start 4 and end 4
        // give i = 3 and j = 4.
        if (j > i) return
        // Writes each byte of the value as two packed characters, from the highest byte down.
        while (true) {
            // i shl 3 is the bit offset; for example, i = 7 shifts by 56 to reach the top byte.
            val v = (value shr (i shl 3) and 0xFF).toInt()
            val v2 = HexDigits.BYTE_TO_CHARS[v]
            // Each table entry packs two 8-bit characters into one value: the high one is written
            // first and the low one second.
            dest[offset] = (v2 shr 8).toByte()
            dest[offset + 1] = v2.toByte()
            offset += 2
            if (i == j) return
            i--
        }
    }

    /**
     * Returns true only when the URI's MIME type classifies as GIF. The type comes from the
     * content resolver, or from the file path when that type is null and the path exists on the
     * device. A missing type counts as an image and returns false.
     */
    @JvmStatic
    fun isGifUri(source: AnalyticsSource, uri: Uri): Boolean {
        var path: String? = null
        try {
            path = AppPrefs.getPath(source, uri)
        } catch (e: Exception) {
            Log.i("FileHelper", "FileUtils.getPath->NULL")
        }

        val existOnDevice = if ((path != null) && File(path).exists()) true else false

        var type = source.contentResolver.getType(uri)

        if (existOnDevice) {
            CommonUtils.getExtension(path!!)
            if (type == null) type = CommonUtils.getMimeType(path)
        }

        // 1 = image (default), 2 = image, 3 = video, 4 = gif
        val med_type = if (type != null) {
            val medTypes = arrayOf("video", "avi", "3gp", "mkv", "webm", "wmv", "mpg", "mpeg", "mp4")
            val gifTypes = arrayOf("gif")
            val imageTypes = arrayOf("image", ".jpg", ".jpeg", ".png")

            var result = 1

            // Groups are tried in order: video, then gif, then image, and a later group runs only
            // while the result is still 1. So "image/gif" gives 4, but any type containing a video
            // token such as "mp4" gives 3, even if it also mentions gif.
            for (fileType in medTypes) {
                // Each token is tried as written and in upper case, so "VIDEO/MP4" still matches,
                // while mixed case such as "Gif" matches neither form.
                if ((type.contains(fileType)) || type.contains(fileType.uppercase(Locale.getDefault()))) {
                    result = 3
                }
            }

            if (result == 1) {
                for (fileType in gifTypes) {
                    if ((type.contains(fileType)) || type.contains(fileType.uppercase(Locale.getDefault()))) {
                        result = 4
                    }
                }
            }

            if (result == 1) {
                for (fileType in imageTypes) {
                    if ((type.contains(fileType)) || type.contains(fileType.uppercase(Locale.getDefault()))) {
                        result = 2
                    }
                }
            }
            result
        } else 1

        if (med_type == 4) return true
        return false
    }

    /**
     * Maps button codes 1 to 4 to IMAGE, TEXT, STICKER and DRAW. The choice is logged to Logcat
     * and sent as a meme_button_add analytics event. Any other code throws NullPointerException
     * before anything is logged.
     */
    @JvmStatic
    fun logMemeButtonClick(source: AnalyticsSource, button: Int) {
        val par =
            when (button) {
                1 -> "IMAGE"
                2 -> "TEXT"
                3 -> "STICKER"
                4 -> "DRAW"
                else -> throw NullPointerException()
            }
        Log.i("MemeGenAnalytics", "logMemeGenButton: $par")
        CompatUtils2.logEvent(CompatUtils2.getAnalytics(source), "meme_button_add", "meme_button_add_par", par)
    }

    /**
     * Opens GifTrimActivity for filePath, which is put into the intent even when null. In picker
     * mode the trimmer is marked with isPicker and started for a result; otherwise it is started
     * without expecting one.
     */
    @JvmStatic
    fun openGifTrimmer(activity: Activity, filePath: String?, isPicker: Boolean) {
        val intent: Intent = Intent(activity, GifTrimActivity::class.java)
        intent.putExtra("EXTRA_FILEPATH", filePath)
        if (isPicker) {
            intent.putExtra("isPicker", true)
            // The result comes back to onActivityResult with request code FileSharer.CODE_PICKER.
            activity.startActivityForResult(intent, FileSharer.CODE_PICKER)
        } else activity.startActivity(intent)
    }

    /**
     * Registers the Tenor listener factory, error reporter and logger before requesting the
     * intent, so the opened picker uses them. The key given to setKlipyKey depends on
     * AppHelpers.isPrimaryKeyEnabled.
     */
    @JvmStatic
    fun openTenorPicker(activity: MainActivity) {
        TenorController.setTenorListenerFactory(IndexedFactory(14))
        TenorController.setErrorReporter(ContextualCallback(activity, 18))
        TenorController.setLogger(IndexedCallback(26))
        val apiKey: String
        if (AppHelpers.isPrimaryKeyEnabled(activity)) {
            apiKey = ("YOUR_KLIPY_API_KEY")
        } else {
            apiKey = ("YOUR_KLIPY_API_KEY_ALT")
        }
        TenorController.setKlipyKey(apiKey)
        val intent = TenorController.getTenorIntent(activity)
        activity.startActivity(intent)
    }

    /**
     * Makes sure that the given table exists, creating it with [createSql] if it doesn't.
     * Then checks that it has all [requiredColumns] (comma separated) and adds the missing
     * ones of [optionalColumns], given as pairs of column name and the SQL that adds it.
     */
    @JvmStatic
    fun ensureTable(
        monitor: MeasurementLogger?, database: SQLiteDatabase?,
        table: String, createSql: String, requiredColumns: String,
        optionalColumns: Array<String?>?
    ) {
        // Checked first because monitor is where every failure below is reported.
        if (monitor == null) {
            throw IllegalArgumentException("Monitor must not be null")
        }
        var cursor: Cursor? = null
        var exists = false
        try {
            // Looks the table up by name in SQLITE_MASTER. A query error is logged and leaves
            // exists false, so creation is still attempted.
            cursor = database!!.query(
                "SQLITE_MASTER",
                arrayOf("name"),
                "name=?",
                arrayOf(table),
                null, null, null
            )
            exists = cursor.moveToFirst()
        } catch (e: SQLiteException) {
            monitor.warn.logWithArgs("Error querying for table", table, e)
        } finally {
            cursor?.close()
        }
        // createSql runs outside any try, so a creation failure reaches the caller as an
        // SQLiteException without being reported to monitor.
        if (!exists) {
            database!!.execSQL(createSql)
        }
        try {
            val columns = HashSet<String?>()
            // LIMIT 0 returns no rows but still exposes the column names. The capacity 22 is the
            // length of "SELECT * FROM " (14) plus " LIMIT 0" (8).
            val rawQuery = database!!.rawQuery(StringBuilder(table.length + 22).append("SELECT * FROM ").append(table).append(" LIMIT 0").toString(), null)
            try {
                Collections.addAll<String?>(
                    columns, *rawQuery.columnNames
                )
            } finally {
                rawQuery.close()
            }
            // Required names are split on bare commas without trimming, so "a, b" looks for " b".
            // Each name found is removed from the set, so only unclaimed columns remain at the
            // end.
            for (str in Pattern.compile(",").split(requiredColumns)) {
                if (!columns.remove(str)) {
                    // The capacity 35 is "Table " (6) plus " is missing required column: " (29).
                    throw SQLiteException(
                        StringBuilder(table.length + 35 + str.length).append("Table ").append(table).append(" is missing required column: ").append(
                            str
                        ).toString()
                    )
                }
            }

            // optionalColumns is read in pairs: an even index holds a column name and the next
            // index holds the SQL that adds it, which runs only when the column is absent. For
            // example: ["flag", "ALTER TABLE t ADD COLUMN flag INTEGER"]. The array length must be
            // even.
            var i = 0
            while (optionalColumns != null && i < optionalColumns.size) {
                if (!columns.remove(optionalColumns[i])) {
                    database.execSQL(optionalColumns[i + 1])
                }
                i += 2
            }
            // Columns that are neither required nor optional are only logged, never dropped.
            if (!columns.isEmpty()) {
                monitor.warn.logWithArgs(
                    "Table has extra columns. table, columns", table,
                    TextUtils.join(", ", columns)
                )
            }
        } catch (e2: SQLiteException) {
            // Any SQLiteException from verification, including a missing required column, is
            // reported to errorLog with the table name and then rethrown.
            monitor.errorLog.report(table, "Failed to verify columns on table that was just created")
            throw e2
        }
    }

    /**
     * Limits the database file to its owner: read and write are first removed for everyone, then
     * granted back to the owner only. A failed step is logged through monitor.warn and the method
     * carries on, so permission failures never throw. A null monitor throws
     * IllegalArgumentException.
     */
    @JvmStatic
    fun restrictDatabaseFile(monitor: MeasurementLogger?, database: SQLiteDatabase?) {
        if (monitor == null) {
            throw IllegalArgumentException("Monitor must not be null")

        } else {
            val log = monitor.warn
            zzby.zza()


            val path = database!!.path
            val recordDbFile = zzcd.zza

            val f = File(path)
            if (!f.setReadable(false, false)) {
                log.log("Failed to turn off database read permission")
            }
            if (!f.setWritable(false, false)) {
                log.log("Failed to turn off database write permission")
            }
            if (!f.setReadable(true, true)) {
                log.log("Failed to turn on database read permission for owner")
            }
            if (f.setWritable(true, true)) return
            log.log("Failed to turn on database write permission for owner")
        }
    }

    /**
     * The only assignment of grpcMetaData. It runs on first initialisation of the object, after
     * the property initialisers above it.
     */
    init {
        grpcMetaData = LockFactory(3)
    }
}
