// Stand-in for the Play licensing library's obfuscated preference store (not served here).
// Values are stored Base64 text of the AES data made by the cipher pair (ChessPattern kind 1);
// anything missing or unreadable gives the default.
package unnamed;

import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

public class ObfuscatedPreferences {
    public final SharedPreferences preferences;
    public final ChessPattern obfuscator;

    public ObfuscatedPreferences(SharedPreferences preferences, ChessPattern obfuscator) {
        this.preferences = preferences;
        this.obfuscator = obfuscator;
    }

    public String getString(String key, String defValue) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return defValue;
        }
        try {
            byte[] plain = ((Cipher) obfuscator.second).doFinal(Base64.decode(stored, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return defValue;
        }
    }
}
