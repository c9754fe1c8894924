/*
 * Collects unrelated static helpers: string joining into new or caller-supplied StringBuilders,
 * small int arithmetic, hash combining, map filling and copying, and two equality checks. None of
 * them keeps state. Helpers that take a StringBuilder append to it, which changes the caller's
 * builder.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class StringConcat {

    public static boolean isPairValid(
            AdSession adSession,
            String webViewAdString,
            AdRequest request,
            String requestString,
            AdRequest adRequest) {
        // The string arguments are the parameter names reported if adSession or request is null;
        // adRequest is not checked.
        KotlinIntrinsics.checkNotNullParameter(adSession, webViewAdString);
        KotlinIntrinsics.checkNotNullParameter(request, requestString);
        return adSession.matches(adRequest);
    }

    public static boolean hasAhm(com.bytedance.sdk.component.adexpress.dynamic.uq.fi element, String value) {
        // TextUtils.equals is null-safe: two nulls compare equal, and one null compares unequal.
        return TextUtils.equals(element.ra().ahm(), value);
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static int scaleAndOffset(int a, int b, int c, int d) {
        // Integer division truncates between the multiply and the add: (3, 5, 4, 1) gives 15 / 4 =
        // 3, then 4. The product a * b wraps on int overflow.
        return a * b / c + d;
    }

    public static int scaleClampMin(int v1, int v2, int v3, int v4, int v5) {
        // Same formula with a floor: (3, 5, 4, 1, 10) gives 4, which is raised to 10.
        return Math.max((v1 * v2) / v3 + v4, v5);
    }

    public static int hashCombineLong(int hashCode, int multiplier, long value) {
        // Long.hashCode XORs the high and low 32 bits; (1, 31, 5) gives (5 + 1) * 31 = 186.
        return (Long.hashCode(value) + hashCode) * multiplier;
    }

    public static int hashCombineString(int hashCode, int multiplier, String value) {
        // A null value throws NullPointerException.
        return (value.hashCode() + hashCode) * multiplier;
    }

    public static dramerex.iu1 putAndCreate(
            LinkedHashMap linkedHashMap,
            String key1,
            AdValue adValue,
            LinkedHashMap tagger) {
        linkedHashMap.put(key1, adValue);
        // The new dramerex.iu1 wraps the second map, not the one just filled.
        return new dramerex.iu1(tagger);
    }

    public static String joinWithNumbers(int v1, int v2, String prefix, String suffix) {
        // The order is prefix, v1, suffix, v2: (1, 2, "a", "b") gives "a1b2".
        return new StringBuilder(prefix).append(v1).append(suffix).append(v2).toString();
    }

    public static String joinWithNumber(int v1, String prefix, String suffix) {
        return new StringBuilder(prefix).append(v1).append(suffix).toString();
    }

    public static String appendIntAndString(int v, String str, StringBuilder builder) {
        builder.append(v);
        builder.append(str);
        // Returns the builder's whole content, including anything it held before.
        return builder.toString();
    }

    public static String joinWithLong(long value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String appendAbsolutePath(File file, StringBuilder builder) {
        builder.append(file.getAbsolutePath());
        return builder.toString();
    }

    public static String numberClassName(Number number, String suffix) {
        // Uses the runtime class name: an Integer with suffix "x" gives "java.lang.Integerx".
        return number.getClass().getName().concat(suffix);
    }

    public static String joinTwo(String a, String b) {
        // A null a throws from the StringBuilder constructor, while a null b appends "null".
        return new StringBuilder(a).append(b).toString();
    }

    public static String joinThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String joinFour(String a, String b, String c, String d) {
        // Plain concatenation turns any null argument into "null".
        return a + b + c + d;
    }

    public static String joinFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }

    public static String appendStringAndChar(StringBuilder builder, String text, char c) {
        builder.append(text);
        builder.append(c);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static String appendFour(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        return builder.toString();
    }

    public static StringBuilder builderWithInt(int v, String a, String b) {
        return new StringBuilder(a).append(v).append(b);
    }

    public static StringBuilder builderWithTwoInts(int v1, String a, String b, int v2, String c) {
        return new StringBuilder(a).append(v1).append(b).append(v2).append(c);
    }

    public static StringBuilder builderWithIntLast(int v, String a, String b, String c, String d) {
        // The int comes after three strings: (7, "a", "b", "c", "d") gives "abc7d".
        return new StringBuilder(a).append(b).append(c).append(v).append(d);
    }

    public static StringBuilder builderWithLong(String a, String b, long v) {
        // The long goes between the two strings: ("x", "y", 7) gives "x7y".
        return new StringBuilder(a).append(v).append(b);
    }

    public static StringBuilder builderFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static Map unmodifiableCopy(HashMap hashMap) {
        // Copying first means later changes to hashMap do not show through; the result rejects
        // changes with UnsupportedOperationException.
        return Collections.unmodifiableMap(new HashMap(hashMap));
    }

    public static void putTwoInts(int v1, HashMap map, String key1, int v2, String key2) {
        // Values are boxed to Integer; if key1 equals key2, v2 replaces v1.
        map.put(key1, v1);
        map.put(key2, v2);
    }

    public static void appendMixed(StringBuilder builder, int v1, String a, int v2, String b) {
        builder.append(v1);
        builder.append(a);
        builder.append(v2);
        builder.append(b);
    }

}
