package com.alipay.security.mobile.module.storage;

import android.content.Context;

import com.alipay.security.mobile.module.util.StringUtils;
import com.alipay.security.mobile.module.util.crypto.CipherUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Encrypts string values with the key from CipherUtils.getKey() and keeps them in named preference
 * sets through PrefsStore; read reverses write by loading the entry and decrypting it. Both
 * methods are synchronized on the class and catch every Throwable, so a failure shows up only as a
 * null from read or as write doing nothing.
 */
public class SecureStore
{
  public static synchronized String read(Context context, String name, String key)
  {
    String result = null;
    try
    {
      if (context == null) {
        return result;
      }
      if (StringUtils.isEmpty(name)) {
        return result;
      }
      if (StringUtils.isEmpty(key)) {
        return result;
      }
      // A missing entry defaults to the empty string, which is handled like no entry and makes
      // read return null without decrypting.
      String stored = PrefsStore.getString(context, name, key, "");
      if (StringUtils.isEmpty(stored)) {
        return result;
      }
      String decrypted = CipherUtils.decrypt(CipherUtils.getKey(), stored);
      result = decrypted;
    }
    catch (Throwable ignored) {}
    return result;
  }
  
  public static synchronized void write(Context context, String name, String key, String value)
  {
    try
    {
      if (StringUtils.isEmpty(name)) {
        return;
      }
      if (StringUtils.isEmpty(key)) {
        return;
      }
      if (context == null) {
        return;
      }
      String encrypted = CipherUtils.encrypt(CipherUtils.getKey(), value);
      Map values = new HashMap();
      values.put(key, encrypted);
      PrefsStore.putStrings(context, name, values);
      return;
    }
    catch (Throwable ignored) {}
  }
}
