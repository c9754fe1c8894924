// Stand-in for the Appodeal SDK's NativeAd (SDK not served): only the type, named by the native
// callbacks.
package com.appodeal.ads;

public interface NativeAd {
}
