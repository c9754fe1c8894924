/*
 * Records and checks whether ads should be shown, tying a purchase to this device. saveAdsState
 * has two paths. On the remove-ads screen path it clears a stored string and re-evaluates the
 * cached ad flag under AppHelpers.adsLock. Otherwise it stores a fresh random UUID and derives an
 * AES key from it. It encrypts the device id with that key and stores the Base64 result, a
 * timestamp, the product id and typeRemoveAds. getShowAds returns false only when Play services
 * are available, both stored values exist and FlowUtils.decrypt of them equals the current device
 * id.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AdsPrefs {
    public static void saveAdsState(Context context, boolean isRemAdsScreen, String productId, int typeRemoveAds) {
        // On this path no encryption happens: putString with null removes the entry, and the
        // method returns before any new values are written.
        if (isRemAdsScreen) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            edit.putString("", null);
            edit.commit();
            // The cached flag is reset to null and shouldShowAds is called while holding adsLock,
            // so other code locking on the same object never sees the flag between the reset and
            // the re-evaluation.
            synchronized (AppHelpers.adsLock) {
                AppHelpers.adsEnabled = null;
                AppHelpers.shouldShowAds(context);
            }
            return;
        }
        String deviceId = AppHelpers.getDeviceId(context);

        String uuidString = UUID.randomUUID().toString();

        SharedPreferences.Editor edit2 = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The random UUID is committed before encryption because it is the only material the key
        // is derived from; without it the stored ciphertext could not be reproduced.
        edit2.putString("", uuidString);
        edit2.commit();

        try {
            String str = "" + uuidString;
            // The device id is the plaintext, so a later decrypt can be compared against the id
            // read at check time.
            byte[] bytes = deviceId.getBytes("UTF-8");
            try {
                // The AES key is the SHA-256 of the stored random value
                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                byte[] bytes2 = str.getBytes("UTF-8");
                instance.update(bytes2, 0, bytes2.length);
                byte[] digest = instance.digest();
                // SHA-256 always yields 32 bytes, so the key is a 256-bit AES key whatever the
                // UUID length.
                SecretKeySpec secretKeySpec = new SecretKeySpec(digest, "AES");
                byte[] iv = FlowUtils.iv;
                Cipher instance2 = Cipher.getInstance("AES/CBC/PKCS7Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE.
                instance2.init(1, secretKeySpec, new IvParameterSpec(iv));
                // Flag 2 is Base64.NO_WRAP, so the stored text has no line breaks.
                String encodeToString = Base64.encodeToString(instance2.doFinal(bytes), 2);
                // Each value is committed on its own with a synchronous commit, so if a later step
                // throws, the values already written stay in place.
                SharedPreferences.Editor edit3 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                edit3.putString("", encodeToString);
                edit3.commit();
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences.Editor edit4 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                edit4.putLong("", currentTimeMillis);
                edit4.commit();
                SharedPreferences.Editor edit5 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                edit5.putString("", productId);
                edit5.commit();
                SharedPreferences.Editor edit6 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                edit6.putInt("typeRemoveAds", typeRemoveAds);
                edit6.commit();
            } catch (UnsupportedEncodingException e) {
                // The encoding failure is wrapped only to reach the outer catch, which logs it;
                // callers never see an exception from this method.
                throw new GeneralSecurityException(e);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    public static boolean getShowAds(Context context) {
        // Without Play services the method skips all checks and reports that ads should be shown.
        if (AppHelpers.isPlayServicesAvailable(context)) {
            String deviceId = AppHelpers.getDeviceId(context);
            String string = PreferenceManager.getDefaultSharedPreferences(context).getString("", null);
            if (string != null) {
                String str = PrefsHelper.getShowAdsEncryptedValue(context);
                if (str != null) {
                    try {
                        return !FlowUtils.decrypt("".concat(string), str).equals(deviceId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return true;
    }
}
