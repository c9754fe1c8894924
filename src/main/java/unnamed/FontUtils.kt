/*
 * Groups static helpers under an abstract drag-callback class, with a font catalogue as the main
 * shared state. ensureFontsLoaded builds fontList once under a lock: bundled entries come first,
 * cached in fontEntries, and downloadable ones follow. getFontFamilyNames, indexOfFontId,
 * getTypefaces and resolveTypefaceIndex all index into that list, so they load it first;
 * indexOfFontId does so only when given a context. The other helpers read an emoji metadata block
 * from a mapped font file, walk or extend a lock-free segment chain closed by closedMarker, check
 * providers for dependency cycles, size thread pools, build native ad and segmentation options,
 * and throw on failed preconditions.
 */
package unnamed

import dramerex.b01
import dramerex.br
import dramerex.ex0
import dramerex.g32
import dramerex.g83
import dramerex.hs3
import dramerex.i21
import dramerex.k32
import dramerex.ks3
import dramerex.rr3
import dramerex.s11
import dramerex.w01
import dramerex.wz0
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzqr
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzqs
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzqu
import com.obletix.MemeGenerator.R
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Subclasses must implement the release, drag-state, position-change, capture-decision and both
 * clamp callbacks. onViewCaptured, onEdgeTouched and onDragStarted do nothing, and both range
 * getters return 0 unless overridden. The companion below holds static state and helpers that use
 * no instance of this class.
 */
abstract class FontUtils {

    open fun onViewCaptured(activePointerId: Int, capturedChild: View) {}

    abstract fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)

    abstract fun onViewDragStateChanged(state: Int)

    abstract fun onViewPositionChanged(changedView: View, left: Int, top: Int)

    open fun onEdgeTouched(edgeFlags: Int, pointerId: Int) {}

    open fun onDragStarted() {}

    abstract fun shouldCaptureView(pointerId: Int, child: View): Boolean

    open fun getViewDragRange(): Int { return 0 }

    abstract fun clampViewPositionHorizontal(top: Int, dy: View): Int

    abstract fun clampViewPositionVertical(left: Int, dx: View): Int

    open fun getViewHorizontalDragRange(view: View): Int { return 0 }

    companion object {

        /**
         * Loads the typeface on the first call and caches it in openSansTypeface. Later calls
         * return the cached value whatever context they pass; if the load yielded null, the next
         * call tries again.
         */
        @JvmStatic
        fun getOpenSansTypeface(context: Context): Typeface? {
            if (openSansTypeface == null) {
                openSansTypeface = FontResources.getTypeface(R.font.opensans_font_family, context)
            }
            return openSansTypeface
        }
        @JvmField
        var openSansTypeface: Typeface? = null
        @JvmField
        var fontList: ArrayList<FontEntry>? = null
        @JvmField
        var fontEntries: ArrayList<FontEntry>? = null
        @JvmField
        var fontListVersion: Int = 0
        @JvmField
        var fontListCount: Int = 0
        @JvmField
        var fontLoader: ActivityCallbacks? = null
        @JvmField
        var apiKey: String? = "YOUR_API_KEY"

        /**
         * Sentinel compared only by identity: seekSegment returns it once a segment's next link
         * holds it, and requireSegment and isClosedMarker test for it.
         */
        @JvmField
        val closedMarker = MarkerSymbol("CLOSED", 5)
        @JvmField
        val nullMarker = MarkerSymbol("NULL", 5)
        @JvmField
        val defaultFactory = VariantFactory(4)
        @JvmField
        val defaultHandler = VariantHandler(6)

        /**
         * Synchronized on the companion, so concurrent first callers build fontList only once.
         * Every reader of fontList calls this first, and a non-null fontList means loading has
         * already run.
         */
        @JvmStatic
        @Synchronized
        fun ensureFontsLoaded(
            context: Context
        ) {
            if (fontList == null) {
                fontList = ArrayList()
                // Order matters: bundled fonts take positions 0 onward and downloadable fonts are
                // appended after them, so positions of bundled entries stay stable however many
                // custom fonts exist.
                loadBundledFonts(context)
                addDownloadableFonts(context)
            }
        }
        /**
         * Finds the first table record with one given tag in a big-endian font offset table, then
         * the first data entry in that table carrying either of two tags. It returns an
         * EmojiMetadata that points at that entry's little-endian block: the shared buffer, the
         * root table position, and the vtable start and size. Any other layout ends in
         * IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readEmojiMetadata(
            fontBuffer: MappedByteBuffer
        ): EmojiMetadata {
            // duplicate() shares the bytes but has its own position and limit, so moving and
            // reordering below leaves the caller's buffer untouched.
            val buffer = fontBuffer.duplicate()
            buffer.order(ByteOrder.BIG_ENDIAN)
            (buffer as Buffer).position(buffer.position() + 4)
            // Read as unsigned 16 bits, so 0xFFFF gives 65535 and never a negative count.
            val tableCount = buffer.getShort().toInt() and 0xFFFF
            // More than 100 tables is rejected as unreadable instead of being scanned.
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            (buffer as Buffer).position(buffer.position() + 6)
            // -1 means not found; offsets are masked to unsigned 32 bits in a Long, so a real one
            // can never be negative.
            var metaTableOffset = -1L
            var i = 0
            // After the 12-byte header, record k starts at byte 12 + 16k and holds a tag, a
            // skipped field, the table offset and another skipped field.
            while (i < tableCount) {
                val tag = buffer.getInt()
                (buffer as Buffer).position(buffer.position() + 4)
                val elementOffset = buffer.getInt().toLong() and 0xFFFFFFFFL
                (buffer as Buffer).position(buffer.position() + 4)
                if (1835365473 == tag) {
                    metaTableOffset = elementOffset
                    break
                }
                ++i
            }
            if (metaTableOffset != -1L) {
                // jump to the "meta" table and skip its header
                val positionAdditionalOffset = (metaTableOffset - buffer.position()).toInt()
                (buffer as Buffer).position(buffer.position() + positionAdditionalOffset)
                // The table offset is absolute. If record 0 gives 300, the position after that
                // record is 28, so 272 is added to reach 300; skipping 12 more bytes lands on the
                // entry count at 312.
                val bodyLength = buffer.position() + 12
                (buffer as Buffer).position(bodyLength)
                val countOfMetaTag = buffer.getInt().toLong() and 0xFFFFFFFFL
                var entryIndex = 0
                // Each entry is 12 bytes: a tag, an offset relative to the table start, and a
                // length that is read and discarded. The count is compared as a Long, so a large
                // unsigned value stays positive.
                while (entryIndex < countOfMetaTag) {
                    val entryTag = buffer.getInt()
                    val metaOffset = buffer.getInt().toLong() and 0xFFFFFFFFL
                    buffer.getInt()
                    // Only the two accepted tags lead further, and the first accepted entry
                    // returns; later entries are never examined.
                    if (1164798569 != entryTag && 1701669481 != entryTag) {
                        entryIndex++
                        continue
                    }
                    (buffer as Buffer).position((metaOffset + metaTableOffset).toInt())
                    val metadata = EmojiMetadata()
                    // The order change sticks to this buffer, and metadata.buffer is this same
                    // buffer, so every later read through it is little-endian.
                    buffer.order(ByteOrder.LITTLE_ENDIAN)
                    // The absolute getInt leaves the position at the block start. The root offset
                    // is relative to that start, so a block at 500 holding 16 puts the table at
                    // 516.
                    val rootOffset = buffer.getInt(buffer.position())
                    val tablePosition = buffer.position() + rootOffset
                    metadata.buffer = buffer
                    metadata.tablePosition = tablePosition
                    // The int stored at the table is a signed distance back to its vtable: a value
                    // of 8 gives vtableStart 508. The first short there becomes vtableSize.
                    val vtableStart = tablePosition - buffer.getInt(tablePosition)
                    metadata.vtableStart = vtableStart
                    metadata.vtableSize =
                        (metadata.buffer as ByteBuffer).getShort(vtableStart).toInt()
                    return metadata
                }
            }
            // Reached when no record matched, or the table had no entry with either accepted tag.
            throw IOException("Cannot read metadata.")
        }

        /**
         * Sets the background tint to R.color.logoBack. All four state entries carry that same
         * color, so the tint looks the same in every state.
         */
        @JvmStatic
        fun tintEditText(view: EditText) {
            val logoBack = view.resources.getColor(R.color.logoBack)
            val colorStateList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_pressed)
                ),
                intArrayOf(logoBack, logoBack, logoBack, logoBack)
            )
            view.backgroundTintList = colorStateList
        }

        /**
         * Hashes the package's signing certificate with SHA1, using package info obtained through
         * PackageWrappers. Returns null when signatures is null or holds any count other than one,
         * or when no SHA1 digest was obtained in two attempts. Callers must handle the declared
         * NameNotFoundException.
         */
        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getPackageSignatureSha1(context: Context?, packageNameMain: String?): ByteArray? {
            val signature = PackageWrappers.wrap(context).getPackageInfo(64,
                packageNameMain)
            // Exactly one signature is required, so multi-signer and unsigned results both yield
            // null.
            if (signature.signatures != null && signature.signatures!!.size == 1
            ) {
                // Up to two attempts to obtain a SHA1 digest
                var mdSha1: MessageDigest? = null
                for (attempt in 0 until 2) {
                    try {
                        mdSha1 = MessageDigest.getInstance("SHA1")
                        if (mdSha1 != null) {
                            break
                        }
                    } catch (ex: NoSuchAlgorithmException) {
                        // Ignore and try again.
                    }
                }
                if (mdSha1 == null) {
                    return null
                }
                // The digest covers the raw certificate bytes from toByteArray.
                return mdSha1.digest(signature.signatures!![0].toByteArray())
            }

            return null
        }

        /**
         * Builds segmentation options: detectorMode 1 selects STREAM, and any other value selects
         * SINGLE_IMAGE. The same 0.7f and false values are passed in both cases.
         */
        @JvmStatic
        fun buildSegmentationOptions(config: SegmentationConfig): zzqu {
            val builder = zzqr()
            if (config.detectorMode == 1) {
                builder.zza(zzqs.STREAM)
            } else {
                builder.zza(zzqs.SINGLE_IMAGE)
            }
            builder.zzc(0.7f)
            builder.zzb(false)
            return builder.zze()
        }
        /**
         * Builds a g32 from five values read off nativeAdUtil for the given layout, all inside a
         * trace opened under s11.CUI_NAME_NATIVE_AD_SIGNAL. On success the trace is closed; on
         * failure it goes to CloseUtils.closeFinally together with the error that leaves.
         */
        @JvmStatic
        fun buildNativeAdView(rootTraceCreator: g83,
                              traceMetaSet: ks3,
                              nativeAdUtil: k32,
                              layout: FrameLayout,
                              assetViews: Map<String, View?>,
                              mediaviewScaleType: ImageView.ScaleType
        ): g32 {
            val zzh = s11.CUI_NAME_NATIVE_AD_SIGNAL
            val zzf = EmptyList
            // hs3.b().a decides the path: when it is null the trace comes from rootTraceCreator
            // and traceMetaSet; otherwise hs3 creates it directly.
            val trace: rr3 = if (hs3.b().a == null) {
                g83.a(rootTraceCreator, zzh, zzf, traceMetaSet)
            } else {
                hs3.a(zzh, zzf, true)
            }
            val nativeAd = try {
                g32(
                    nativeAdUtil.a(layout, mediaviewScaleType, assetViews),
                    nativeAdUtil.c(layout),
                    nativeAdUtil.b(layout),
                    nativeAdUtil.a(layout),
                    nativeAdUtil.a()
                )
            } catch (e: Throwable) {
                // Every failure is passed to trace.b first. The branches then decide what is
                // thrown: PassthroughError and w01 leave unchanged, TraceTimeout is wrapped in
                // i21, CancellationException in wz0, and anything else in b01. Each of these
                // throws is caught again just below.
                try {
                    trace.b(e)
                    if (e is PassthroughError) {
                        throw e
                    }
                    // trace.a receives every failure except timeouts and cancellations;
                    // PassthroughError never reaches it because it was rethrown one step earlier.
                    if (e !is TraceTimeout && e !is CancellationException) {
                        trace.a(e)
                    }
                    if (e is TraceTimeout) {
                        throw i21(e)
                    }
                    if (e is CancellationException) {
                        throw wz0(e)
                    }
                    if (e is w01) {
                        throw e
                    }
                    throw b01(e)
                } catch (e1: Throwable) {
                    // Runs for whatever left the block above, so the trace is handed off even when
                    // mapping the error throws; the same error is then rethrown.
                    CloseUtils.closeFinally(trace, e1)
                    throw e1
                }
            }
            // Closed only on the success path; the failure path handed the trace to closeFinally
            // instead.
            trace.close()
            return nativeAd
        }
        /**
         * Reads the flag gad:thread_keep_alive_time through flags, with a 10-second default, and
         * applies it as milliseconds. It then sets both core and maximum pool size to
         * corePoolSize.
         */
        @JvmStatic
        fun setPoolSize(executor: ThreadPoolExecutor, corePoolSize: Int, flags: ex0) {
            val baseValue = TimeSpan.baseValue
            executor.setKeepAliveTime(
                TimeSpan.toMillis(
                    (flags.a(
                        "gad:thread_keep_alive_time",
                        FlagDefaults.duration(10, SpanUnit.SECONDS, "gad:thread_keep_alive_time"),
                        br.`a$29`
                    ) as TimeSpan).rawValue
                ),
                TimeUnit.MILLISECONDS
            )
            // ThreadPoolExecutor rejects a core size above the maximum, so the order depends on
            // direction. With max 4 and request 8, max is raised first, then core; with core 4,
            // max 4 and request 2, core drops first, then max.
            if (corePoolSize > executor.maximumPoolSize) {
                executor.maximumPoolSize = corePoolSize
                executor.corePoolSize = corePoolSize
            } else {
                executor.corePoolSize = corePoolSize
                executor.maximumPoolSize = corePoolSize
            }
        }
        /**
         * Wraps each custom font as a FontEntry that keeps its own id and the CustomFont itself.
         * Each item must be a CustomFont or the cast throws ClassCastException.
         */
        @JvmStatic
        fun addDownloadableFonts(context: Context) {
            val customFonts = AppHelper2.getCustomFonts(context)
            val entries = ArrayList<FontEntry>()
            for (item in customFonts) {
                val customFont = item as CustomFont
                entries.add(FontEntry(customFont.name, customFont.typeface, customFont.id, customFont))
            }
            // Requires fontList to exist; ensureFontsLoaded creates it before calling here.
            fontList!!.addAll(entries)
        }
        /**
         * Appends the bundled fonts to fontList. The entries are built only while fontEntries is
         * null and are reused afterwards, so rebuilding fontList does not reopen the assets.
         */
        @JvmStatic
        fun loadBundledFonts(context: Context) {
            // Load bundled fonts
            if (fontEntries == null) {
                // Assigned before filling, so a later call sees a non-null list and skips the
                // build.
                fontEntries = ArrayList()
                // The first three names label the fixed entries below, so the array needs at least
                // three items.
                val fontNames = context.resources.getStringArray(R.array.listFontsString01)
                val bundledEntries = ArrayList<FontEntry>()

                // 0 - anton
                val anton = Typeface.createFromAsset(context.resources.assets, "fonts/anton_01.ttf")
                bundledEntries.add(FontEntry(fontNames[0], anton, 0, null))

                // 1 - ldfcomicsans
                val comicSans = Typeface.createFromAsset(
                    context.resources.assets, "fonts/ldfcomicsans_01.ttf")
                bundledEntries.add(FontEntry(fontNames[1], comicSans, 1, null))

                // 2 - default
                val defaultTypeface = Typeface.DEFAULT
                bundledEntries.add(FontEntry(fontNames[2], defaultTypeface, 2, null))

                // typefaces matching listFontsString02, in the same order
                val typefaces = ArrayList<Typeface?>()
                // Position in this list must match the order of listFontsString02, because entry i
                // of that array takes typefaces[i].
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/amatic-bold_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/armalite_rifle_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/black_jack_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/capture_it_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/eraserregular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/grandhotel-regular_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/kaushanscript-regular_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/lobster-regular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/lobstertwo-bold_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/pacifico_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/quick_end_jerk_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/top_secret_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/trashhand_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/troika_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/killigrewthuglife_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/pricedown_bl_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/roboto_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/terminator_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/supermario256_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/ucu charles script_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/arcon_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/liberation sans_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/downcome_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/aileron-black_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/aileron-bold_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/aileron-light_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/aileron-regular_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/collegeb_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/freshman_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/harry-p_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/karate_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/liberationmono-regular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/liberationserif-regular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/spider-man_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/sprayme_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/westmeath_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/roboto-light_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/roboto-thin_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/opensans-light_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/halogenbypixelsurplus-regular_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/starjedi_02.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/thegodfather-v2_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/code bold_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/roboto-italic_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/bebas-neue_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/daniel_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/aurachheavy_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/carbonblock_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/comicrelief_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/dosisbook_01.ttf"))
                // Some faces come from font resources rather than assets; they sit in the same
                // sequence and keep its indexing.
                typefaces.add(FontResources.getTypeface(R.font.opensans_regular, context))
                typefaces.add(FontResources.getTypeface(R.font.opensans_bold, context))
                typefaces.add(FontResources.getTypeface(R.font.opensans_italic, context))
                typefaces.add(FontResources.getTypeface(R.font.opensans_extra_bold, context))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/montserrat-medium_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/montserrat-regular_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/helvetica_now_display_black_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/pixelminers_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/cinzel-regular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/cookie-regular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/courgette-regular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/indieflower-regular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/lato-regular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/permanentmarker-regular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/turretroad-bold_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/turretroad-regular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/underdog-regular_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/waltograph_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/arimo_01.ttf"))
                typefaces.add(FontResources.getTypeface(R.font.opensans_semi_bold, context))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/vcr_osd_mono_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/crimsontext_01.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/spongeboy_01.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/montserrat_bold.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/montserrat_bold_italic.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/bruno-ace.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/bruno-ace-sc.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/castoro-titling-regular.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/dancing-script.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/ibm-plex-mono-light.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/ibm-plex-mono-regular.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/kanit.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/lora-regular.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/nunito-semibold.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/playfair-display.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/satisfy.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/shadows-into-light.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/sigmar.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/vina-sans.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/metal_lord.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/papyrus_free.otf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/tintin.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/roboto-condensed-bold.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/jost-regular.ttf"))
                typefaces.add(Typeface.createFromAsset(context.resources.assets, "fonts/jost-medium.ttf"))

                // Secondary entries get ids i + 3, which follow the fixed ids 0 to 2. The first
                // secondary name pairs with typefaces[0] and gets id 3.
                val namedEntries = ArrayList<FontEntry>()
                val secondaryNames = context.resources.getStringArray(R.array.listFontsString02)
                // The loop reads typefaces[i] for every secondary name, so the typeface list must
                // be at least as long as listFontsString02.
                for (i in secondaryNames.indices) {
                    val typeface = typefaces[i]
                    namedEntries.add(FontEntry(secondaryNames[i], typeface, i + 3, null))
                }
                // Sorting uses FontEntry's own ordering. Ids keep the pre-sort index, so after
                // sorting an entry's position in fontList may differ from its id.
                Collections.sort(namedEntries)
                // The three fixed entries stay unsorted at positions 0 to 2, ahead of the sorted
                // ones.
                fontEntries!!.addAll(bundledEntries)
                fontEntries!!.addAll(namedEntries)
            }
            // Appends on every call; ensureFontsLoaded calls this only while fontList is null,
            // which prevents duplicates.
            fontList!!.addAll(fontEntries!!)
        }
        /**
         * Returns the names in fontList order, so index k names the same font as
         * getTypefaces()[k].
         */
        @JvmStatic
        fun getFontFamilyNames(context: ActivityContext2): ArrayList<String?> {
            ensureFontsLoaded(context)
            val texts = ArrayList<String?>()
            for (i in 0 until fontList!!.size) {
                texts.add(fontList!![i].name)
            }
            return texts
        }
        /**
         * Maps a FontEntry id to its position in fontList. Because secondary entries are sorted,
         * id 3 can sit at any position from 3 on.
         */
        @JvmStatic
        fun indexOfFontId(fontId: Int, context: Context?): Int {
            if (context != null) {
                ensureFontsLoaded(context)
            }
            // With a null context this depends on fonts already being loaded; otherwise fontList!!
            // throws NullPointerException.
            val size = fontList!!.size
            for (i in 0 until size) {
                if (fontList!![i].id == fontId) {
                    return i
                }
            }
            // Unknown ids fall back to position 0, the first fixed entry.
            return 0
        }
        /**
         * Returns an array parallel to fontList, which resolveTypefaceIndex can later use to map
         * old indices back by typeface.
         */
        @JvmStatic
        fun getTypefaces(context: Context): Array<Typeface?> {
            ensureFontsLoaded(context)
            val typefaces = arrayOfNulls<Typeface>(fontList!!.size)
            for (index in 0 until fontList!!.size) {
                typefaces[index] = fontList!![index].typeface
            }
            return typefaces
        }

        /**
         * Applies resolveTypefaceIndex to each style in order, rewriting each style's really
         * field.
         */
        @JvmStatic
        fun resolveTypefaceIndices(context: Context, styles: ArrayList<TextStyle>, typefaces: Array<Typeface?>) {
            for (styleIndex in 0 until styles.size) {
                resolveTypefaceIndex(context, styles[styleIndex], typefaces)
            }
        }
        /**
         * Rewrites `really` from an index into typefaces to an index into fontList, found
         * by typeface equality. No match gives 0. An out-of-range `really` throws before loading.
         */
        @JvmStatic
        fun resolveTypefaceIndex(context: Context, style: TextStyle, typefaces: Array<Typeface?>) {
            val typeface = typefaces[style.really]
            ensureFontsLoaded(context)
            var value = 0
            for (j in 0 until fontList!!.size) {
                // Typeface equality is used and the loop breaks on the first hit, so if the same
                // typeface appears twice the earlier position wins.
                if (fontList!![j].typeface == typeface) {
                    value = j
                    break
                }
            }
            style.really = value
        }
        /**
         * Lock-free walk to the first live segment whose id is at least minId. Missing segments are
         * created on the way with consecutive ids. Returns closedMarker once the chain is closed.
         */
        @JvmStatic
        fun seekSegment(startSegment: Segment, minId: Long, createSegment: SegmentCreator): Any {
            var segment = startSegment
            // The loop stops only on a live segment with id >= minId. Starting at id 3 with minId
            // 5, it passes 3 and 4 and returns 5, creating 4 and 5 if they are missing.
            while (segment.id < minId || segment.isRemoved()) {
                val updater = SegmentNode.nextUpdater
                val next: Any? = updater.get(segment)
                // Once a segment's next link holds closedMarker, nothing can be appended after it
                // and the walk gives up.
                if (next === closedMarker) return closedMarker // Closed.

                var nextSegment = next as Segment?
                if (nextSegment == null) {
                    // Try to move forward, creating a new segment if necessary.
                    val newSegment = createSegment.invoke(segment.id + 1L, segment) as Segment
                    // Records whether this thread's new segment got linked or another thread's
                    // segment must be used.
                    var success = false
                    do {
                        // The swap succeeds only while next is null. The do-while retries only
                        // while next still reads as null, so it ends either with this segment
                        // linked or after another thread linked one first.
                        if (updater.compareAndSet(segment, null, newSegment)) {
                            // A segment marked removed while it had no successor gets remove()
                            // called again now that its next link is set.
                            if (segment.isRemoved()) {
                                segment.remove()
                            }
                            success = true
                            break
                        }
                    } while (updater.get(segment) == null)
                    // another thread linked a segment first: read it again
                    if (!success) continue
                    // Continue from the segment this thread linked; its id is one above the
                    // current segment's id.
                    nextSegment = newSegment
                }
                segment = nextSegment
            }

            return segment
        }

        /**
         * Throws IllegalStateException for closedMarker; any other value, including null, is cast
         * to Segment?.
         */
        @JvmStatic
        fun requireSegment(it: Any?): Segment? {
            check(it !== closedMarker) { "Does not contain segment" }
            return it as Segment?
        }
        @JvmStatic
        fun isClosedMarker(it: Any?): Boolean { return it === closedMarker }
        /**
         * Throws IllegalStateException without a message when value is false.
         */
        @JvmStatic
        fun checkState( value: Boolean) { if (!value) { throw IllegalStateException() } }

        /**
         * Uses message.toString(), so a null message becomes the text "null".
         */
        @JvmStatic
        fun checkStateMessage(message: String?, value: Boolean) {
            if (!value) { throw IllegalStateException(message.toString()) }
        }

        /**
         * Throws NullPointerException with a fixed message when reference is null.
         */
        @JvmStatic
        fun checkNotNull(reference: Any?) {
            if (reference == null) {
                throw NullPointerException("null reference")
            }
        }

        @JvmStatic
        fun checkNotNullMessage(reference: Any?, message: String?) {
            if (reference == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * Compares loopers, so a thread with no looper passes because its myLooper() is null.
         */
        @JvmStatic
        fun checkNotOnMainThread(mainThreadMessage: String?) {
            if (Looper.getMainLooper() == Looper.myLooper()) { throw IllegalStateException(mainThreadMessage) }
        }

        /**
         * TextUtils.isEmpty treats null and length 0 alike, so both throw.
         */
        @JvmStatic
        fun checkNotEmpty(string: String?) {
            if (TextUtils.isEmpty(string)) {
                throw IllegalArgumentException("Given String is empty or null")
            }
        }

        @JvmStatic
        fun checkNotEmptyMessage(string: String?, errorMessage: String?) {
            if (TextUtils.isEmpty(string)) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        /**
         * Requires the caller to be on the handler's looper thread. The message names both
         * threads, or says "null current looper" when the caller has no looper.
         */
        @JvmStatic
        fun checkOnHandlerThread(handler: Handler) {
            if (Looper.myLooper() !== handler.looper) {
                val currentThreadName = Looper.myLooper()?.thread?.name ?: "null current looper"
                val expectedThread = handler.looper.thread
                val expectedThreadName = expectedThread.name
                throw IllegalStateException("Must be called on $expectedThreadName thread, but got $currentThreadName.")
            }
        }

        @JvmStatic
        fun checkArgumentErrorMessage(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        /**
         * The message is formatted only on failure, so passing arguments costs nothing when the
         * check holds.
         */
        @JvmStatic
        fun checkArgumentFormatted(expression: Boolean, errorMessageTemplate: String?, vararg errorMessageArgs: Any?) {
            if (!expression) {
                throw IllegalArgumentException(java.lang.String.format(errorMessageTemplate, *errorMessageArgs))
            }
        }

        /**
         * Throws IllegalArgumentException without a message when expression is false.
         */
        @JvmStatic
        fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Asks the input method service to hide the soft keyboard for the view's window. A null
         * context or view throws from !!, which the catch prints like any other Exception, so no
         * Exception reaches the caller.
         */
        @JvmStatic
        fun hideKeyboard(context: Context?, view: View?) {
            try {
                (context!!.getSystemService("input_method") as InputMethodManager)
                    .hideSoftInputFromWindow(view!!.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Maps a primitive class to its boxed class, for example int to Integer, and returns any
         * other class as it is. classRef must be a ClassHolder or the cast throws.
         */
        @JvmStatic
        fun toWrapperClass(classRef: CacheKey2): Class<*> {
            val jClass = (classRef as ClassHolder).getWrappedClass()
            if (jClass.isPrimitive) {
                when (jClass.name) {
                    "double" -> return java.lang.Double::class.java
                    "int" -> return java.lang.Integer::class.java
                    "byte" -> return java.lang.Byte::class.java
                    "char" -> return java.lang.Character::class.java
                    "long" -> return java.lang.Long::class.java
                    "void" -> return java.lang.Void::class.java
                    "boolean" -> return java.lang.Boolean::class.java
                    "float" -> return java.lang.Float::class.java
                    "short" -> return java.lang.Short::class.java
                }
            }
            return jClass
        }

        /**
         * Returns the class held by classRef without boxing, so int stays int.
         */
        @JvmStatic
        fun toJavaClass(classRef: CacheKey2): Class<*> {
            return (classRef as ClassHolder).getWrappedClass()
        }

        /**
         * Wraps the given enum array in an EnumEntriesView.
         */
        @JvmStatic
        fun <T : Enum<T>> enumEntries(entries: Array<T>): EnumEntriesView<T> {
            return EnumEntriesView(entries)
        }


        /**
         * Checks that the providers have no dependency cycle and throws CycleException if they do;
         * the list itself is not reordered. Each provider becomes one Node, filed under a Key for
         * each interface it provides. The key's flag is true for components whose type is not 0,
         * so type-0 and other providers never share a key.
         */
        @JvmStatic
        fun topologicalSort(providers: ArrayList<Provider>) {
            // provided interface -> nodes providing it
            val graph: MutableMap<Key, MutableSet<Node>> = HashMap(providers.size)
            for (component in providers) {
                val node = Node(component)
                for (providedInterface in component.providedInterfaces as Set<InterfaceKey>) {
                    val isSingle = component.type == 0
                    val key = Key(providedInterface, !isSingle)
                    // Create a new empty HashSet if the key is not present.
                    if (!graph.containsKey(key)) {
                        graph[key] = HashSet()
                    }
                    val nodes = graph[key]
                    // Check if another component is registered at this interface.
                    if (!nodes!!.isEmpty() && isSingle) {

                        // A second type-0 provider of the same interface fails here. Providers of
                        // other types may share a key freely.
                        throw IllegalArgumentException(
                            "Multiple components provide $providedInterface."
                        )
                    }

                    nodes.add(node)
                }
            }
            // Only dependencies with injection 0 add edges. Each such edge links the node to every
            // provider filed under the Key for the dependency's target, with the flag set when
            // kind is 2. Targets that no one provides are skipped.
            for (key in graph.values) {
                for (node in key) {
                    for (dependency in node.component.dependencies as Set<Dependency>) {
                        if (dependency.injection == 0) {
                            val dependencyNodes: Set<Node> = graph[Key(dependency.target, dependency.kind == 2)] ?: continue
                            for (dNode in dependencyNodes) {
                                node.dependsOn.add(dNode)
                                dNode.dependents.add(node)
                            }
                        }
                    }
                }
            }
            // A provider with several interfaces sits in several key sets, but as one Node, so the
            // set counts it once.
            val allNodes: MutableSet<Node> = HashSet()
            for (nodes in graph.values) {
                allNodes.addAll(nodes)
            }
            // Starts from nodes nothing depends on. Visiting a node removes it from each
            // dependency's dependents, and a dependency becomes available once that set is empty.
            // If A depends on B, A is visited first, B's dependents empties, B is visited, and
            // visited ends at 2.
            val availableNodes: MutableSet<Node> = HashSet()
            for (node in allNodes) {
                if (node.dependents.isEmpty()) {
                    availableNodes.add(node)
                }
            }
            var visited = 0
            while (!availableNodes.isEmpty()) {
                val node = availableNodes.iterator().next()
                availableNodes.remove(node)

                visited++
                for (dependent in node.dependsOn as Set<Node>) {
                    dependent.dependents.remove(node)
                    if (dependent.dependents.isEmpty()) {
                        availableNodes.add(dependent)
                    }
                }
            }
            // Equality means every provider's node was visited, so no cycle exists.
            if (visited == providers.size) {
                return
            }
            val components: MutableList<Provider> = ArrayList()
            for (node in allNodes) {
                // Unvisited nodes still have dependents; of those, the ones that also depend on
                // something are listed in the error message.
                if (!node.dependents.isEmpty() && !node.dependsOn.isEmpty()) {
                    components.add(node.component)
                }
            }

            throw CycleException(
                "Dependency cycle detected: " + Arrays.toString(components.toTypedArray())
            )
        }
    }
}
