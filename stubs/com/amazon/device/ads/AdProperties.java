// Stand-in for the Amazon Mobile Ads SDK's AdProperties (SDK not served): the type the load
// callback names.
package com.amazon.device.ads;

public class AdProperties {
}
