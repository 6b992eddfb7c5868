package app.store.prefs;

import app.store.crypto.FileStreams;
import app.sso.util.SsoUtil;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SecurePrefs {

  /**
   * concurrent resource.
   * @param context context
   * @param sharedName shared preference name.
   * @param prefKey preference key.
   * @return plain text.
   */
  public static synchronized String getSecureString(final Context context, final String sharedName, final String prefKey) {
    // Returns null for a null context or a blank name or key, the same result as a missing value.
    if (context == null || SsoUtil.isBlankString(sharedName) || SsoUtil.isBlankString(prefKey)) {
      return null;
    }

    String value = null;
    try {
      // A missing key gives "", which the blank check treats as no stored value.
      String result = context.getSharedPreferences(sharedName, 0).getString(prefKey, "");
      if (!SsoUtil.isBlankString(result)) {
        // value stays null when nothing is stored or when decryption throws, because every
        // Throwable is caught.
        value = FileStreams.decrypt(FileStreams.getKey(), result);
      }
    } catch (Throwable e) {
    }

    return value;
  }

  /**
   * concurrent resource.
   * @param context context
   * @param sharedName shared preference name.
   * @param prefKey preference key.
   * @param prefValue preference value, with no crypted.
   */
  public static synchronized void putSecureString(final Context context, final String sharedName, final String prefKey, final String prefValue) {
    // A blank name or key, or a null context, returns without writing. prefValue itself is not
    // checked.
    if (SsoUtil.isBlankString(sharedName) || SsoUtil.isBlankString(prefKey) || context == null){
      return;
    }

    try {
      // Encrypts with the same getKey() key that getSecureString decrypts with.
      String result = FileStreams.encrypt(FileStreams.getKey(), prefValue);
      Map<String, String> map = new HashMap<String, String>();
      map.put(prefKey, result);
      SsoUtil.saveStringMap(context, sharedName, map);
    } catch (Throwable e) {
    }
  }
}
