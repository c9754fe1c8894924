/*
 * Collects unrelated static helpers that share only a few static fields. The largest group builds
 * ZIP entries: collectFiles walks a folder, getFileNameInZip turns each file into an entry name,
 * getPosixAttributes and getDosAttributes pack file flags into four bytes, and applyFileAttributes
 * writes the same bit positions back onto a path. getDynamiteClassLoader finds or starts a loader
 * thread and caches that thread and its context class loader in loaderThread and classLoader. The
 * rest are small converters for JSON tokens, query strings, integer rounding, dp sizes,
 * remote-config counts and ad error values.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;

import com.bumptech.glide.module.GlideModule;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

public abstract class CommonUtils {
    /**
     * Cache filled by getDynamiteClassLoader; while it is null, each call searches again.
     */
    public static ClassLoader classLoader;
    /**
     * Thread whose context class loader getDynamiteClassLoader reads; stored after each search,
     * even when the search found nothing.
     */
    public static Thread loaderThread;
    public static long timestamp;
    public static boolean enabled;
    public static int requestCount;
    public static int maxEntries = 50;
    public static int retryLimit = 10;
    public static int batchLimit = 10;
    public static int queueLimit = 10;
    public static ModuleRegistry moduleRegistry;
    public static boolean initialized;
    public static int version = 1;
    public static int bufferSize = 8192;
    public static boolean debug;
    public static boolean active = true;
    public static long startTime = -1L;
    public static long endTime = -1L;
    // Default external attributes for regular files (mode 0100644) and directories (mode 040755)
    public static final byte[] DEFAULT_FILE_MODE = {0, 0, -92, -127};
    public static final byte[] DEFAULT_DIRECTORY_MODE = {0, 0, -19, 65};
    public static final NamedSymbol NONE = new NamedSymbol("NONE", 5);
    public static final NamedSymbol PENDING = new NamedSymbol("PENDING", 5);
    public static final Sentinel DEFAULT_SENTINEL = new Sentinel(21);

    /**
     * Loads the named class, creates it through its no-argument constructor and checks that the
     * instance is a GlideModule; the instance is not kept, so a call only validates the name. A
     * missing class throws IllegalArgumentException, a failing constructor throws RuntimeException
     * through throwInstantiationError, and a wrong type throws RuntimeException.
     */
    public static void parseGlideModule(String className) {
        Class moduleClass;
        try {
            moduleClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
        // Starts as the Class object so the variable is assigned even if the constructor throws;
        // throwInstantiationError always throws, so the check below only ever sees a created
        // instance.
        Object module = moduleClass;
        try {
            module = moduleClass.getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException
                | InvocationTargetException e) {
            throwInstantiationError(moduleClass, e);
        }
        if (!(module instanceof GlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
        }
    }

    /**
     * Returns b with the given bit set when condition holds, else b unchanged; every packing step
     * in getPosixAttributes and getDosAttributes goes through it.
     */
    public static byte setBitIf(boolean condition, byte b, int bit) {
        return condition ? ResultUtils.setBit(b, bit) : b;
    }

    /**
     * Writes back the flags packed by getPosixAttributes or getDosAttributes, using the same bit
     * positions. A null or empty array does nothing; on Windows only byte 0 is read, on systems
     * whose os.name contains mac or nux only bytes 2 and 3, and on any other system nothing is
     * applied. Failures while setting attributes are ignored, leaving the file as it was.
     */
    public static void applyFileAttributes(Path path, byte[] attributes) {
        if (attributes != null && attributes.length != 0) {
            if (!isWindows()) {
                if (System.getProperty("os.name").toLowerCase().contains("mac") || System.getProperty("os.name").toLowerCase().contains("nux")) {
                    // With both mode bytes zero no permissions were recorded; skipping keeps the
                    // file's current permissions instead of applying an empty set.
                    if (attributes[2] != 0 || attributes[3] != 0) {
                        try {
                            HashSet hashSet = new HashSet();
                            // Owner read sits alone at bit 0 of byte 3; the other eight
                            // permissions fill byte 2 from bit 7 down to bit 0.
                            addPermissionIf(attributes[3], 0, hashSet, PosixFilePermission.OWNER_READ);
                            addPermissionIf(attributes[2], 7, hashSet, PosixFilePermission.OWNER_WRITE);
                            addPermissionIf(attributes[2], 6, hashSet, PosixFilePermission.OWNER_EXECUTE);
                            addPermissionIf(attributes[2], 5, hashSet, PosixFilePermission.GROUP_READ);
                            addPermissionIf(attributes[2], 4, hashSet, PosixFilePermission.GROUP_WRITE);
                            addPermissionIf(attributes[2], 3, hashSet, PosixFilePermission.GROUP_EXECUTE);
                            addPermissionIf(attributes[2], 2, hashSet, PosixFilePermission.OTHERS_READ);
                            addPermissionIf(attributes[2], 1, hashSet, PosixFilePermission.OTHERS_WRITE);
                            addPermissionIf(attributes[2], 0, hashSet, PosixFilePermission.OTHERS_EXECUTE);
                            FileCompat.setPosixPermissions(path, hashSet);
                        } catch (IOException ignored) {
                        }
                    }
                }
            } else if (attributes[0] != 0) {
                DosFileAttributeView dosFileAttributeView = Files.getFileAttributeView(path, DosFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
                // A file system without DOS attributes returns null here, and then nothing is set.
                if (dosFileAttributeView != null) {
                    try {
                        dosFileAttributeView.setReadOnly(ResultUtils.isBitSet(attributes[0], 0));
                        dosFileAttributeView.setHidden(ResultUtils.isBitSet(attributes[0], 1));
                        dosFileAttributeView.setSystem(ResultUtils.isBitSet(attributes[0], 2));
                        dosFileAttributeView.setArchive(ResultUtils.isBitSet(attributes[0], 5));
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Always throws, wrapping the reflection failure with the class in the message.
     */
    public static void throwInstantiationError(Class moduleClass, ReflectiveOperationException e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + moduleClass, e);
    }

    /**
     * Turns a token code from charToToken into readable text for parse errors; code 3 and every
     * code not listed read as valid token.
     */
    public static final String tokenDescription(byte token) {
        if (token == 1) {
            return "quotation mark '\"'";
        }
        if (token == 2) {
            return "string escape sequence '\\'";
        }
        if (token == 4) {
            return "comma ','";
        }
        if (token == 5) {
            return "colon ':'";
        }
        if (token == 6) {
            return "start of the object '{'";
        }
        if (token == 7) {
            return "end of the object '}'";
        }
        if (token == 8) {
            return "start of the array '['";
        }
        if (token == 9) {
            return "end of the array ']'";
        }
        if (token == 10) {
            return "end of the input";
        }
        if (token == 127) {
            return "invalid token";
        }
        return "valid token";
    }

    /**
     * Synchronized on the class so two callers cannot both create the loader thread. Finds or
     * creates a thread group named dynamiteLoader under the main thread's group, finds or starts a
     * thread named GmsDynamite in it, and returns that thread's context class loader. A null
     * result is not remembered, so a later call tries again.
     */
    public static synchronized ClassLoader getDynamiteClassLoader() {
        if (classLoader == null) {
            Thread thread = CommonUtils.loaderThread;
            ClassLoader loader = null;
            if (thread == null) {
                // Groups are searched directly under the main thread's group, whichever thread
                // makes this call.
                ThreadGroup threadGroup = Looper.getMainLooper().getThread().getThreadGroup();
                if (threadGroup != null) {
                    // Holds a lock on Void.class while searching and creating, so other code
                    // locking the same class cannot interleave with this step.
                    synchronized (Void.class) {
                        try {
                            // activeGroupCount is an estimate; the array is sized from it and only
                            // that many slots are scanned.
                            int groupCount = threadGroup.activeGroupCount();
                            ThreadGroup[] threadGroupArr = new ThreadGroup[groupCount];
                            threadGroup.enumerate(threadGroupArr);
                            ThreadGroup loaderGroup = null;
                            for (int i = 0; i < groupCount; i++) {
                                ThreadGroup threadGroup2 = threadGroupArr[i];
                                if ("dynamiteLoader".equals(threadGroup2.getName())) {
                                    loaderGroup = threadGroup2;
                                    break;
                                }
                            }
                            if (loaderGroup == null) {
                                loaderGroup = new ThreadGroup(threadGroup, "dynamiteLoader");
                            }
                            int threadCount = loaderGroup.activeCount();
                            Thread[] threadArr = new Thread[threadCount];
                            loaderGroup.enumerate(threadArr);
                            for (int i = 0; i < threadCount; i++) {
                                Thread candidate = threadArr[i];
                                if ("GmsDynamite".equals(candidate.getName())) {
                                    thread = candidate;
                                    break;
                                }
                            }
                            // No thread of that name exists: a new one is created with a null
                            // context class loader and started.
                            if (thread == null) {
                                thread = new DynamiteThread(loaderGroup, "GmsDynamite");
                                thread.setContextClassLoader(null);
                                thread.start();
                            }
                        } catch (SecurityException e) {
                            String message = e.getMessage();
                            // Capacity is the 39-character prefix plus the message; String.valueOf
                            // turns a null message into the text null.
                            StringBuilder sb = new StringBuilder(String.valueOf(message).length() + 39);
                            sb.append("Failed to enumerate thread/threadgroup ");
                            sb.append(message);
                            Log.w("DynamiteLoaderV2CL", sb.toString());
                        }
                    }
                }
                // Stored even when null, so a failed search is repeated on the next call.
                CommonUtils.loaderThread = thread;
            }
            if (thread != null) {
                synchronized (thread) {
                    try {
                        // Reads from the static field, which holds the same thread as the local
                        // variable at this point.
                        loader = CommonUtils.loaderThread.getContextClassLoader();
                    } catch (SecurityException e2) {
                        String message2 = e2.getMessage();
                        StringBuilder sb2 = new StringBuilder(String.valueOf(message2).length() + 41);
                        sb2.append("Failed to get thread context classloader ");
                        sb2.append(message2);
                        Log.w("DynamiteLoaderV2CL", sb2.toString());
                    }
                }
            }
            // Assigned on every pass through this branch; only a non-null loader stops later calls
            // from searching.
            classLoader = loader;
        }
        return classLoader;
    }

    /**
     * Fills hashMap from the URI's raw query: pairs are split on '&', then on '=', and keys and
     * values are URL-decoded as UTF-8. The URI must have a query. Example: x=1&y gives {x=1,
     * y=null}; a later duplicate key overwrites the earlier value.
     */
    public static void parseQuery(URI uri, HashMap hashMap) {
        Scanner scanner = new Scanner(uri.getRawQuery());
        scanner.useDelimiter("&");
        while (true) {
            try {
                if (scanner.hasNext()) {
                    String[] split = scanner.next().split("=");
                    // split drops trailing empty strings, so both y and y= arrive as one part and
                    // map to null.
                    if (split.length == 1) {
                        hashMap.put(URLDecoder.decode(split[0], "UTF-8"), null);
                    } else if (split.length == 2) {
                        String value = URLDecoder.decode(split[1], "UTF-8");
                        hashMap.put(URLDecoder.decode(split[0], "UTF-8"), value);
                    } else {
                        // A pair with more than one '=', such as a=b=c, splits into three parts
                        // and is rejected.
                        throw new IllegalArgumentException("query parameter invalid");
                    }
                } else {
                    return;
                }
            } catch (UnsupportedEncodingException unused) {
                // Decoding stops here; pairs read before the failure stay in the map.
                Log.e("URIQueryDecoder", "UTF-8 Not Recognized as a charset.  Device configuration Error.");
                return;
            }
        }
    }

    /**
     * Builds the result from cause alone; original is not read.
     */
    public static dramerex.uj2 toErrorResult(Exception original, Exception cause) {
        return ErrorResults.fromException(cause);
    }

    public static void addPermissionIf(byte b, int bit, HashSet hashSet, PosixFilePermission posixFilePermission) {
        if (ResultUtils.isBitSet(b, bit)) {
            hashSet.add(posixFilePermission);
        }
    }

    public static AwaitTask createAwaitTask(CoroutineAwaitImpl coroutineAwaitImpl) {
        return MediaUtils.runWithCallback(new RetryCallback(coroutineAwaitImpl, 9));
    }

    /**
     * Returns the remote-config value only when FileHelper.isGooglePlayBuild is true and 0
     * otherwise, logging the value either way; getAutoRateAppCount follows the same rule with its
     * own key.
     */
    public static long getAutoPayWallCount(Context context) {
        long c;
        if (FileHelper.isGooglePlayBuild(context)) {
            c = RemoteConfigStore.getInstance().getLong("autoPayWallCount");
        } else {
            c = 0;
        }
        Log.i("FireRemoteConfigL", "autoPayWallCount " + c);
        return c;
    }

    public static long getAutoRateAppCount(Context context) {
        long c;
        if (FileHelper.isGooglePlayBuild(context)) {
            c = RemoteConfigStore.getInstance().getLong("autoRateAppCount");
        } else {
            c = 0;
        }
        Log.i("FireRemoteConfigL", "autoRateAppCount " + c);
        return c;
    }

    public static final void box(int i) {
        new Integer(i);
    }

    /**
     * Characters with codes below 126 are looked up in TokenTable.charToToken; '~' and every
     * higher char map to 0.
     */
    public static final byte charToToken(char c) {
        if (c < '~') {
            return TokenTable.charToToken[c];
        }
        return (byte) 0;
    }

    /**
     * Error code 103 under a fixed adapter domain, for requests whose configuration marks the user
     * as a child.
     */
    public static AdErrorInfo childUserError() {
        return new AdErrorInfo(103, "MobileAds.getRequestConfiguration() indicates the user is a child. Pangle SDK V71 or higher does not support child users.", "com.google.ads.mediation.pangle");
    }

    /**
     * Wraps a caller's code and message under a fixed domain string different from the one
     * childUserError uses.
     */
    public static AdErrorInfo pangleError(int code, String message) {
        return new AdErrorInfo(code, message, "com.pangle.ads");
    }

    /**
     * Integer division rounded toward positive infinity; the mode is fixed to CEILING, so only
     * that case of the switch applies. Example: 7/2 gives quotient 3, remainder 1, signum +1,
     * result 4; -7/2 gives quotient -3, remainder -1, signum -1, so -3 is returned unchanged.
     */
    public static int divideCeiling(int dividend, int divisor) {
        RoundingMode mode = RoundingMode.CEILING;
        if (divisor == 0) {
            throw new ArithmeticException("/ by zero");
        }
        // Java division truncates toward zero, so the remainder keeps the dividend's sign.
        int quotient = dividend / divisor;
        int remainder = dividend - divisor * quotient;
        if (remainder != 0) {
            // +1 when the exact quotient is positive, -1 when negative
            int signum = (dividend ^ divisor) >> 31 | 1;
            switch (mode) {
                case UNNECESSARY:
                    if (remainder != 0) {
                        throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                    }
                    return quotient;
                case DOWN:
                    return quotient;
                case FLOOR:
                    if (signum < 0) {
                        break;
                    }
                    return quotient;
                case UP:
                    break;
                case CEILING:
                    if (signum > 0) {
                        break;
                    }
                    return quotient;
                case HALF_DOWN:
                case HALF_UP:
                case HALF_EVEN: {
                    int abs = Math.abs(remainder);
                    int halfComparison = abs - (Math.abs(divisor) - abs);
                    if (halfComparison == 0) {
                        RoundingMode halfUp = RoundingMode.HALF_UP;
                        RoundingMode halfEven = RoundingMode.HALF_EVEN;
                        return quotient;
                    }
                    if (halfComparison > 0) {
                        break;
                    }
                    return quotient;
                }
                default:
                    throw new AssertionError();
            }
            return quotient + signum;
        }
        return quotient;
    }

    /**
     * Converts dp to pixels, rounding half up: 1.3dp at density 1.5 is 1.95px and
     * becomes 2. A positive size that rounds to 0 becomes 1, so it never disappears; zero and
     * negative sizes are not bumped.
     */
    public static int dpToPx(Context context, float f) {
        float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources().getDisplayMetrics());
        int i = (int) (applyDimension + 0.5);
        return (i != 0 || applyDimension <= 0.0f) ? i : 1;
    }

    /**
     * Strips the last extension from the name, so report.txt searches for report, and lists the
     * parent's entries that BaseNameFilter accepts, sorted by path. A listing that fails gives an
     * empty array instead of null.
     */
    public static File[] listFilesWithSameBaseName(File file) {
        String name = file.getName();
        int lastIndexOf = name.lastIndexOf(".");
        if (lastIndexOf != -1) {
            name = name.substring(0, lastIndexOf);
        }
        File[] listFiles = file.getParentFile().listFiles(new BaseNameFilter(name));
        if (listFiles == null) {
            return new File[0];
        }
        Arrays.sort(listFiles);
        return listFiles;
    }

    /**
     * Walks the folder depth first and returns every entry it keeps, each one listed before its
     * own contents. Hidden entries, and everything beneath them, are skipped unless
     * readHiddenFiles is set. A plain file, an unreadable folder or a failed listing gives an
     * empty list.
     */
    public static ArrayList collectFiles(File file, ZipOptions options) {
        ArrayList collected = new ArrayList();
        File[] files = file.listFiles();
        if (file.isDirectory() && file.canRead() && files != null) {
            for (File child : files) {
                if (!child.isHidden() || options.readHiddenFiles) {
                    collected.add(child);
                    int symlinkAction = options.symlinkAction;
                    boolean symbolicLink = isSymbolicLink(child);
                    // Plain directories are always entered; a symbolic link is entered only when
                    // ArrayFactory.matches(1, symlinkAction) is false, and the link itself stays
                    // in the list either way.
                    if ((symbolicLink && !ArrayFactory.matches(1, symlinkAction)) || (!symbolicLink && child.isDirectory())) {
                        collected.addAll(collectFiles(child, options));
                    }
                }
            }
        }
        return collected;
    }

    /**
     * A non-blank fileNameInZip always wins. For a symbolic link, toRealPath with NOFOLLOW_LINKS
     * leaves the last link unresolved, so the link's own name is used rather than its target's.
     */
    public static String resolveFileName(File file, String fileNameInZip) throws IOException {
        if (CompatUtils2.isNotBlank(fileNameInZip)) {
            return fileNameInZip;
        }
        if (isSymbolicLink(file)) {
            return file.toPath().toRealPath(LinkOption.NOFOLLOW_LINKS).getFileName().toString();
        }
        return file.getName();
    }

    /**
     * Packs the file type and permissions into four bytes in the layout applyFileAttributes reads;
     * bytes 0 and 1 stay zero. An IOException while reading the permissions returns four zero
     * bytes.
     */
    public static byte[] getPosixAttributes(Path path) {
        byte[] bArr = new byte[4];
        try {
            Set<PosixFilePermission> permissions = Files.getFileAttributeView(path, PosixFileAttributeView.class, LinkOption.NOFOLLOW_LINKS).readAttributes().permissions();
            boolean isSymbolicLink = Files.isSymbolicLink(path);
            // A link gets bit 7 set and bit 6 cleared, plus bit 5 below, whatever its target is.
            if (isSymbolicLink) {
                bArr[3] = ResultUtils.setBit(bArr[3], 7);
                bArr[3] = ResultUtils.unsetBit(bArr[3], 6);
            } else {
                // Bit 7 marks a regular file and bit 6 a directory, so a path that is neither
                // leaves both clear.
                bArr[3] = setBitIf(Files.isRegularFile(path), bArr[3], 7);
                bArr[3] = setBitIf(Files.isDirectory(path), bArr[3], 6);
            }
            bArr[3] = setBitIf(isSymbolicLink, bArr[3], 5);
            bArr[3] = setBitIf(permissions.contains(PosixFilePermission.OWNER_READ), bArr[3], 0);
            bArr[2] = setBitIf(permissions.contains(PosixFilePermission.OWNER_WRITE), bArr[2], 7);
            bArr[2] = setBitIf(permissions.contains(PosixFilePermission.OWNER_EXECUTE), bArr[2], 6);
            bArr[2] = setBitIf(permissions.contains(PosixFilePermission.GROUP_READ), bArr[2], 5);
            bArr[2] = setBitIf(permissions.contains(PosixFilePermission.GROUP_WRITE), bArr[2], 4);
            bArr[2] = setBitIf(permissions.contains(PosixFilePermission.GROUP_EXECUTE), bArr[2], 3);
            bArr[2] = setBitIf(permissions.contains(PosixFilePermission.OTHERS_READ), bArr[2], 2);
            bArr[2] = setBitIf(permissions.contains(PosixFilePermission.OTHERS_WRITE), bArr[2], 1);
            bArr[2] = setBitIf(permissions.contains(PosixFilePermission.OTHERS_EXECUTE), bArr[2], 0);
        } catch (IOException unused) {
        }
        return bArr;
    }

    /**
     * Buckets requestCount: up to 1024 gives 1, up to 2048 gives 2, above that 3; for example 1500
     * gives 2, and a zero or negative count gives 1.
     */
    public static int sizeCategory() {
        int i = requestCount;
        if (i <= 1024) {
            return 1;
        }
        if (i <= 2048) {
            return 2;
        }
        return 3;
    }

    /**
     * Builds the entry name for a file being added to a ZIP. With defaultFolderPath set, the name
     * is the canonical path relative to that folder with forward slashes; without it, only the
     * file's name. Directories end with '/', and a non-blank fileNameInZip replaces a file's own
     * name, and a directory's too when no folder is set. Example: folder /data/in and file
     * /data/in/a/b.txt give a/b.txt.
     */
    public static String getFileNameInZip(File file, ZipOptions options) throws ZipOperationException {
        String entryName;
        try {
            String canonicalPath = file.getCanonicalPath();
            if (CompatUtils2.isNotBlank(options.defaultFolderPath)) {
                String rootFolderPath = new File(options.defaultFolderPath).getCanonicalPath();
                String separator = ZipConstants.FILE_SEPARATOR;
                // The trailing separator makes the prefix cut leave no leading separator and stops
                // /data/in from matching /data/input.
                if (!rootFolderPath.endsWith(separator)) {
                    rootFolderPath = rootFolderPath + separator;
                }
                String relativePath;
                if (isSymbolicLink(file)) {
                    // For a link, the parent is canonicalized and joined with the name of the
                    // link's canonical file, and the root's length is cut from the front of that
                    // path.
                    relativePath = new File(file.getParentFile().getCanonicalFile().getPath() + File.separator + file.getCanonicalFile().getName()).getPath().substring(rootFolderPath.length());
                } else if (!file.getCanonicalFile().getPath().startsWith(rootFolderPath)) {
                    // A file outside the folder keeps only its parent folder's name and its own
                    // name: /other/x/y.txt becomes x/y.txt.
                    relativePath = file.getCanonicalFile().getParentFile().getName() + separator + file.getCanonicalFile().getName();
                } else {
                    relativePath = canonicalPath.substring(rootFolderPath.length());
                }
                // Drops one leading separator left over from the cut.
                if (relativePath.startsWith(System.getProperty("file.separator"))) {
                    relativePath = relativePath.substring(1);
                }
                File canonicalFile = new File(canonicalPath);
                if (canonicalFile.isDirectory()) {
                    entryName = relativePath.replaceAll("\\\\", "/") + "/";
                } else {
                    // Keeps the folder part up to the last occurrence of the file's name, turns
                    // backslashes into slashes, then appends the name from resolveFileName.
                    entryName = relativePath.substring(0, relativePath.lastIndexOf(canonicalFile.getName())).replaceAll("\\\\", "/")
                            + resolveFileName(canonicalFile, options.fileNameInZip);
                }
            } else {
                File canonicalFile = new File(canonicalPath);
                entryName = resolveFileName(canonicalFile, options.fileNameInZip);
                if (canonicalFile.isDirectory()) {
                    entryName = entryName + "/";
                }
            }
        } catch (IOException e) {
            throw new ZipOperationException(e);
        }
        // A blank result is rejected with a message listing the inputs, plus a note when the file
        // is a symbolic link.
        if (!CompatUtils2.isNotBlank(entryName)) {
            String message = StringHelper.builderOf("fileName to add to zip is empty or null. fileName: '", entryName, "' DefaultFolderPath: '")
                    .append(options.defaultFolderPath).append("' FileNameInZip: ").append(options.fileNameInZip).toString();
            String symlinkMessage = isSymbolicLink(file) ? StringConcat.join(message, "isSymlink: true ") : message;
            String fullMessage = CompatUtils2.isNotBlank(null) ? StringConcat.surround("rootFolderNameInZip: '", null, "' ") : symlinkMessage;
            throw new ZipOperationException(fullMessage);
        }
        return entryName;
    }

    /**
     * Packs DOS flags into byte 0: bit 0 read-only, 1 hidden, 2 system, 4 directory, 5 archive. A
     * file system without DOS attributes, or a read failure, leaves all four bytes zero.
     */
    public static byte[] getDosAttributes(Path path) {
        byte[] bArr = new byte[4];
        try {
            DosFileAttributeView fileAttributeView = Files.getFileAttributeView(path, DosFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
            if (fileAttributeView != null) {
                DosFileAttributes readAttributes = fileAttributeView.readAttributes();
                bArr[0] = setBitIf(readAttributes.isReadOnly(), (byte) 0, 0);
                bArr[0] = setBitIf(readAttributes.isHidden(), bArr[0], 1);
                bArr[0] = setBitIf(readAttributes.isSystem(), bArr[0], 2);
                bArr[0] = setBitIf(readAttributes.isDirectory(), bArr[0], 4);
                bArr[0] = setBitIf(readAttributes.isArchive(), bArr[0], 5);
            }
        } catch (IOException unused) {
        }
        return bArr;
    }

    /**
     * Drops any folder part up to the last file.separator and a trailing .zip, cutting at the last
     * dot: /tmp/out/a.b.zip gives a.b. Names without .zip come back as they are; a blank input
     * throws ZipOperationException.
     */
    public static String getZipFileBaseName(String zipFilePath) throws ZipOperationException {
        if (CompatUtils2.isNotBlank(zipFilePath)) {
            if (zipFilePath.contains(System.getProperty("file.separator"))) {
                zipFilePath = zipFilePath.substring(zipFilePath.lastIndexOf(System.getProperty("file.separator")) + 1);
            }
            if (zipFilePath.endsWith(".zip")) {
                return zipFilePath.substring(0, zipFilePath.lastIndexOf("."));
            }
            return zipFilePath;
        }
        throw new ZipOperationException("zip file name is empty or null, cannot determine zip file name");
    }

    /**
     * True only when the audience in CombineState's current settings is AudienceTag.CHILD.
     */
    public static boolean isChildUser() {
        RequestSettings settings = CombineState.getSettings();
        dramerex.bu config = dramerex.au.a;
        return (AudienceTag) settings.audience == AudienceTag.CHILD;
    }

    /**
     * Any exception or Error, for example from an invalid path, counts as not a link, so callers
     * treat the entry as a plain file or folder.
     */
    public static boolean isSymbolicLink(File file) {
        try {
            return Files.isSymbolicLink(file.toPath());
        } catch (Exception | Error unused) {
            return false;
        }
    }

    /**
     * Decides by whether os.name contains win, ignoring case; applyFileAttributes uses it to pick
     * DOS flags over POSIX permissions.
     */
    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("win");
    }

    /**
     * Accepts either slash style, whatever the current platform.
     */
    public static boolean endsWithSeparator(String path) {
        return path.endsWith("/") || path.endsWith("\\");
    }

    /**
     * Base-2 logarithm of a positive power of two; the mode is fixed to UNNECESSARY, so 8 gives 3
     * while 6 throws ArithmeticException, and zero or negative input throws
     * IllegalArgumentException.
     */
    public static int log2(int i) {
        RoundingMode roundingMode = RoundingMode.UNNECESSARY;
        if (i <= 0) {
            throw new IllegalArgumentException(StringConcat.surroundInt(i, "x (", ") must be > 0"));
        }
        switch (roundingMode) {
            case UNNECESSARY:
                // A power of two has one set bit, which i - 1 & i clears: 8 & 7 is 0, while 6 & 5
                // is 4.
                if (!(i > 0 & (i - 1 & i) == 0)) {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
                break;
            case DOWN:
            case FLOOR:
                break;
            case UP:
            case CEILING:
                return 32 - Integer.numberOfLeadingZeros(i - 1);
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
                int numberOfLeadingZeros = Integer.numberOfLeadingZeros(i);
                return (31 - numberOfLeadingZeros) + (~~((-1257966797 >>> numberOfLeadingZeros) - i) >>> 31);
            }
            default:
                throw new AssertionError();
        }
        // For 8, numberOfLeadingZeros is 28, giving 31 - 28 = 3.
        return 31 - Integer.numberOfLeadingZeros(i);
    }

    /**
     * Reads one JSON value through JsonAdapters.NODE after peek confirms there is input. Malformed
     * text and bad numbers become JsonSyntaxError, other read failures JsonIoError.
     */
    public static JsonNode parseJson(JsonTokenReader reader) {
        boolean isEmpty = true;
        try {
            reader.peek();
            isEmpty = false;
            return JsonAdapters.NODE.read(reader);
        } catch (EOFException e) {
            // An empty document reads as null; running out of input later is a syntax error
            if (!isEmpty) {
                throw new JsonSyntaxError(e);
            }
            return JsonNullNode.INSTANCE;
        } catch (MalformedJsonError e2) {
            throw new JsonSyntaxError(e2);
        } catch (IOException e3) {
            throw new JsonIoError(e3);
        } catch (NumberFormatException e4) {
            throw new JsonSyntaxError(e4);
        }
    }
}
