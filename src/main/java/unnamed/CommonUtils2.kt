/*
 * Gathers static helpers in the companion of an abstract base whose subclasses supply a rank and a
 * scope. The helpers cover running an attestation mechanism, checking whether the app is in the
 * background or behind the lock screen, running collected suspending tasks one by one, binary
 * search over primitive arrays, building serial descriptors, measuring wrapped text height,
 * picking items from style lists, escaping bytes and mixing hash codes. Most helpers depend only
 * on their arguments. The companion fields hold shared zero-length arrays and pooled objects, and
 * toDescriptorArray hands out EMPTY_DESCRIPTORS for absent lists instead of allocating.
 */
package unnamed

import dramerex.do_
import dramerex.ds0
import dramerex.fa
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.PowerManager
import android.os.Process
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

abstract class CommonUtils2 {

    /**
     * Subclasses supply this value, and it may be null.
     */
    abstract val rank: Int?

    abstract val scope: ScopeType

    companion object {

        /**
         * Mutable and shared by every caller of the companion; it stays null until something
         * assigns it.
         */
        @JvmField
        var sharedState: BackoffPolicy? = null
        /**
         * Shared zero-length arrays; since they hold no elements they can be handed out freely
         * without copying.
         */
        @JvmField
        val EMPTY_INTS: IntArray = IntArray(0)
        @JvmField
        val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls(0)
        @JvmField
        val EMPTY_DESCRIPTORS: Array<HandleWrapper> = arrayOf()
        @JvmField
        val lockPool: LookupTable = LookupTable(6)
        @JvmField
        val valueCache: LockFactory = LockFactory(8)
        @JvmStatic
        fun runAttestation(context: Context?, mechanismId: String?, callback: fa?) {
            try {
                if (context != null && mechanismId != null && !mechanismId.trim { it <= ' ' }.isEmpty()) {
                    do_.a(context)
                    val mechanism = do_.d[mechanismId] as ds0?
                    if (mechanism != null && mechanism.a()) {
                        val selectedMechanism = DataStoreFiles.findMechanism(context, mechanismId)
                        if (selectedMechanism != null) {
                            selectedMechanism.a(callback)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                Log.e("OMIDLIB", "Error during attestation with mechanism: $mechanismId", e)
            }
        }
        /**
         * Returns false when any system service or the process list is unavailable. Returns true
         * if this process is not in the list. Otherwise it returns true unless all three hold: the
         * screen is interactive, the keyguard is not locked, and the process has foreground
         * importance.
         */
        @JvmStatic
        fun isAppBackgroundedOrLocked(context: Context): Boolean {
            val keyguardManager =
                context.getSystemService(KeyguardManager::class.java)
                    ?: return false
            val powerManager =
                context.getSystemService(PowerManager::class.java)
                    ?: return false
            val activityManager =
                context.getSystemService(ActivityManager::class.java)
                    ?: return false
            val processes = activityManager.runningAppProcesses ?: return false
            val currentPid = Process.myPid()
            for (processInfo in processes) {
                if (currentPid != processInfo.pid) {
                    continue
                }
                val isForeground =
                    processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                return !(powerManager.isInteractive && !keyguardManager.isKeyguardLocked && isForeground)
            }
            return true
        }
        // Runs every collected task even if earlier ones fail; failures are combined and rethrown at the end.
        @JvmStatic
        suspend fun invokeAllSuspend(scope: List<*>, block: CollectorBlock) {
            // The block only fills this list through the collector, and nothing runs until the
            // loop below, so tasks run strictly in the order they were added.
            val tasks = ArrayList<Action>()
            block.execute(ListCollector(scope, tasks, null))
            val state = SuspendResult(0)
            for (task in tasks) {
                try {
                    // Each task suspends the caller until it finishes, so tasks never overlap.
                    suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> task.invoke(continuation) }
                } catch (e: Throwable) {
                    // The first failure becomes the one thrown at the end, and every later failure
                    // is attached to it as suppressed.
                    val existingFailure = state.value
                    if (existingFailure == null) {
                        state.value = e
                    } else {
                        PhantomStateImpl2.addSuppressed(existingFailure as Throwable, e)
                    }
                }
            }
            val aggregateFailure = state.value as Throwable?
            if (aggregateFailure != null) {
                throw aggregateFailure
            }
        }
        /**
         * Searches only the first size elements, which must be sorted ascending; with duplicates
         * any matching index may come back. A miss returns the bitwise inverse of the insertion
         * point. For example, searching 4 in [1,3,5] with size 3 gives mid 1 (3 < 4, low 2), then
         * mid 2 (5 > 4, high 1), and returns ~2 = -3.
         */
        @JvmStatic
        fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
            var low = 0
            var high = size - 1
            while (low <= high) {
                // The unsigned shift keeps the midpoint correct even when low + high overflows
                // Int.
                val mid = (low + high) ushr 1
                val midValue = array[mid]
                when {
                    midValue < value -> low = mid + 1
                    midValue > value -> high = mid - 1
                    else -> return mid
                }
            }
            return low.inv()
        }
        /**
         * Same contract as binarySearchInts, applied to long values.
         */
        @JvmStatic
        fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
            var low = 0
            var high = size - 1
            while (low <= high) {
                val mid = (low + high) ushr 1
                val midValue = array[mid]
                when {
                    midValue < value -> low = mid + 1
                    midValue > value -> high = mid - 1
                    else -> return mid
                }
            }
            return low.inv()
        }
        /**
         * The kind is always SizeConstant.FIRST_SIZE. The element count is read only after
         * builderAction has run, so elements added inside the action are counted.
         */
        @JvmStatic
        fun buildClassSerialDescriptor(
            name: String,
            typeParameters: Array<HandleWrapper>,
            builderAction: Action,
        ): ClassDescriptor {
            if (name.isBlank()) {
                throw IllegalArgumentException("Blank serial names are prohibited")
            }
            val builder = ClassDescriptorBuilder(name)
            builderAction.invoke(builder)
            return ClassDescriptor(
                name,
                SizeConstant.FIRST_SIZE,
                builder.elements.size,
                typeParameters.asList(),
                builder
            )
        }
        /**
         * Rejects SizeConstant.FIRST_SIZE, which must go through buildClassSerialDescriptor;
         * otherwise it builds the same way, counting elements after builderAction runs.
         */
        @JvmStatic
        fun buildSerialDescriptor(
            serialName: String,
            kind: Checks,
            typeParameters: Array<HandleWrapper>,
            builderAction: Action,
        ): ClassDescriptor {
            if (serialName.isBlank()) {
                throw IllegalArgumentException("Blank serial names are prohibited")
            }
            if (kind == SizeConstant.FIRST_SIZE) {
                throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
            }
            val builder = ClassDescriptorBuilder(serialName)
            builderAction.invoke(builder)
            return ClassDescriptor(
                serialName,
                kind,
                builder.elements.size,
                typeParameters.asList(),
                builder
            )
        }
        /**
         * Same checks as buildSerialDescriptor, but no action fills the builder, so the count is
         * whatever a fresh ClassDescriptorBuilder holds.
         */
        @JvmStatic
        fun buildDescriptorNoBuilder(
            serialName: String,
            kind: Checks,
            typeParameters: Array<HandleWrapper>,
        ): ClassDescriptor {
            if (serialName.isBlank()) {
                throw IllegalArgumentException("Blank serial names are prohibited")
            }
            if (kind == SizeConstant.FIRST_SIZE) {
                throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
            }
            val builder = ClassDescriptorBuilder(serialName)
            return ClassDescriptor(
                serialName,
                kind,
                builder.elements.size,
                typeParameters.asList(),
                builder
            )
        }
        /**
         * Descriptors that already expose their names are returned directly; otherwise names are
         * read by index into a new set, so duplicate names collapse to one entry.
         */
        @JvmStatic
        fun elementNamesOf(descriptor: HandleWrapper): Set<String> {
            if (descriptor is ElementNamesHolder) {
                return descriptor.names()
            }
            val elementNames = HashSet<String>(descriptor.elementsCount)
            var index = 0
            val count = descriptor.elementsCount
            while (index < count) {
                elementNames.add(descriptor.getElementName(index))
                index++
            }
            return elementNames
        }
        @JvmStatic
        fun requireNotNull(value: Any?, message: String) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }
        @JvmStatic
        fun toDescriptorArray(descriptors: List<HandleWrapper>?): Array<HandleWrapper> {
            val list = if (descriptors == null || descriptors.isEmpty()) null else descriptors
            return if (list != null) {
                list.toTypedArray<HandleWrapper>()
            } else {
                EMPTY_DESCRIPTORS
            }
        }
        /**
         * The result is never below 13% of screen width; for example, 1080 px gives 140.4, which
         * rounds to 140. That default is also returned when there is no text or the fitter yields
         * no lines.
         */
        @JvmStatic
        fun measureTextBlockHeight(
            blockProperties: TextStyle?,
            typefaces: Array<Typeface>?,
            basePaint: Paint,
            screenWidthPx: Int,
            actualHeight: Int,
            densityScale10x: Int,
        ): Int {
            val defaultHeight = 0.13f * screenWidthPx
            return if (blockProperties?.text == null) {
                Math.round(defaultHeight)
            } else {
                // When the visible flag is set, the text is upper-cased with the default locale
                // before fitting.
                val effectiveText = if (blockProperties.visible) blockProperties.text.uppercase(Locale.getDefault()) else blockProperties.text
                // A copy is used so the typeface and size changes never touch basePaint.
                val workPaint = Paint(basePaint)
                // The gravity value selects the typeface only when it is a valid index; otherwise
                // the copied paint keeps its typeface.
                if (typefaces != null && blockProperties.gravity in typefaces.indices) {
                    workPaint.typeface = typefaces[blockProperties.gravity]
                }
                // Width is a percentage of actualHeight minus a margin of six per started 1024 px;
                // for example, width 50 and actualHeight 2048 give 1024 - (2 + 1) * 6 = 1006.
                val maxWidthPixels = (blockProperties.width / 100.0f * actualHeight).toInt() - ((actualHeight / 1024) + 1) * 6
                // The density argument is ten times the real scale, so 25 becomes 2.5.
                val scale = densityScale10x / 10.0f
                val parameters = TextFitter.create(effectiveText, scale, blockProperties.textAlignment, maxWidthPixels, workPaint)
                parameters.fit(blockProperties.mode)
                val lineCount = parameters.lines.size
                if (lineCount < 1) {
                    Math.round(defaultHeight)
                } else {
                    workPaint.textSize = parameters.fittedSize
                    // Height is the paint descent plus getScale() times the fitted size per line;
                    // the padding below adds 2.5% of screen width above and below, which is 27 px
                    // each at 1080.
                    val textBlockHeight = workPaint.descent() + blockProperties.getScale() * (parameters.fittedSize * lineCount)
                    val verticalPadding = (0.05f * screenWidthPx) / 2.0f
                    Math.round(kotlin.math.max(defaultHeight, textBlockHeight + verticalPadding + verticalPadding))
                }
            }
        }
        @JvmStatic
        fun escapeBytes(input: ByteSource): String {
            val builder = StringBuilder(input.size())
            var index = 0
            while (index < input.size()) {
                val currentByte = input.byteAt(index)
                // Masking to 0..255 makes bytes above 127 octal-escapable; for example, -1 becomes
                // 255, which is written as \377, and 0 is written as \000.
                val normalizedByte = currentByte.toInt() and 255
                // Quote and backslash fall inside the printable range, so they must be matched
                // here before the range check.
                when (currentByte) {
                    34.toByte() -> builder.append("\\\"")
                    39.toByte() -> builder.append("\\'")
                    7.toByte() -> builder.append("\\a")
                    8.toByte() -> builder.append("\\b")
                    12.toByte() -> builder.append("\\f")
                    10.toByte() -> builder.append("\\n")
                    13.toByte() -> builder.append("\\r")
                    9.toByte() -> builder.append("\\t")
                    11.toByte() -> builder.append("\\v")
                    92.toByte() -> builder.append("\\\\")
                    else -> when (normalizedByte >= 32 && normalizedByte <= 126) {
                        true -> builder.append(normalizedByte.toChar())
                        else -> {
                            builder.append('\\')
                            builder.append(((normalizedByte ushr 6 and 3) + 48).toChar())
                            builder.append(((normalizedByte ushr 3 and 7) + 48).toChar())
                            builder.append(((normalizedByte and 7) + 48).toChar())
                        }
                    }
                }
                index++
            }
            return builder.toString()
        }
        @JvmStatic
        fun findFirstFlaggedItem(text: List<TextStyle?>?): TextStyle? {
            if (text != null) {
                for (item in text) {
                    if (item != null && item.changed) {
                        return item
                    }
                }
            }
            return null
        }
        /**
         * Each item's vertical midpoint, between getCurrentY() and either top (pending) or top +
         * offset, must not exceed maxValue. Among the items that qualify, non-dirty items win over
         * dirty ones, then the smallest current Y, with ties keeping the earlier item. For
         * example, current Y 100, top 200, offset 100, not pending gives a center of 200, so the
         * item is skipped when maxValue is 150.
         */
        @JvmStatic
        fun findBestFitItem(
            maxValue: Int,
            items: List<TextStyle?>?,
        ): TextStyle? {
            if (items == null || maxValue <= 0) {
                return null
            }
            var selectedItem: TextStyle? = null
            for (item in items) {
                if (item == null) continue
                val startPoint = item.getCurrentY()
                val endPoint = if (item.pendingY) item.top else item.top + item.offset
                val centerPoint = startPoint.toFloat() + (endPoint - startPoint).toFloat() / 2.0f
                if (centerPoint > maxValue) continue
                if (selectedItem == null || selectedItem.dirty && !item.dirty || selectedItem.dirty == item.dirty && item.getCurrentY() < selectedItem.getCurrentY()) {
                    selectedItem = item
                }
            }
            return selectedItem
        }
        @JvmStatic
        fun asDispatcher(executor: Executor): ScopeOwner {
            val coroutineExecutor = executor as? ScopeOwnerExecutor
            val dispatcher = coroutineExecutor?.owner
            if (dispatcher != null) {
                return dispatcher
            }
            return ExecutorDispatcher(executor)
        }
        @JvmStatic
        fun requireKClass(type: Producer): CacheKey2 {
            val classifier = type.classifier
            if (classifier is CacheKey2) {
                return classifier
            }
            throw java.lang.IllegalArgumentException("Only KClass supported as classifier, got $classifier")
        }
        // Walks up the view hierarchy without acting on any parent.
        @JvmStatic
        fun walkParentsToRoot(editorInfo: EditorInfo, connection: InputConnection?, view: TextView) {
            // The walk happens only when there is a connection and the editor has no hint text,
            // and it stops at the first parent that is not a View.
            if (connection != null && editorInfo.hintText == null) {
                var currentParent = view.parent
                while (currentParent is View) {
                    currentParent = currentParent.parent
                }
            }
        }
        @JvmStatic
        fun throwSerializerNotFound(kclass: CacheKey2) {
            val name = (kclass as KClassRef).className() ?: "<local class name not available>"
            throw SerializerNotFoundException(
                StringConcat.joinThree(
                    "Serializer for class '",
                    name,
                    "' is not found.\nPlease ensure that class is marked as '@Serializable' and that the serialization compiler plugin is applied.\n"
                )
            )
        }
        @JvmStatic
        fun applyTypefaceToTextViews(container: ViewGroup, typeface: Typeface?) {
            var index = 0
            val count = container.childCount
            while (index < count) {
                val childView = container.getChildAt(index) as? TextView
                childView?.setTypeface(typeface, Typeface.BOLD)
                index++
            }
        }
        @JvmStatic
        fun mixHash(hash: Int): Int {
            val d = hash * -862048943L
            val mixed = Integer.rotateLeft(d.toInt(), 15)
            return (461845907L * mixed).toInt()
        }
        @JvmStatic
        fun hashOf(value: Any?): Int {
            return mixHash(value?.hashCode() ?: 0)
        }
        // Runs the block with the given context elements installed and restores them afterwards.
        @JvmStatic
        suspend fun withThreadContext(
            context: ExecutionContext,
            value: Any?,
            countOrElement: Any?,
            block: BiAction?,
        ): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
            val newState = AppHelpers.updateThreadContextElements(context, countOrElement)
            // Restoring in finally puts the previous context elements back even when the block
            // throws or suspends.
            try {
                // The block receives a continuation wrapped with the target context instead of the
                // caller's continuation.
                val newContinuation = ContinuationWrapper(continuation, context)
                if (block == null) {
                    CoroutineLauncher.startUninterceptedOrReturn(block, value, newContinuation)
                } else {
                    ImageUtils.checkFunctionType(2, block)
                    block.invoke(value, newContinuation)
                }
            } finally {
                AppHelpers.restoreContextElements(context, newState)
            }
        }
    }
}
