// Stand-in for com.alipay.security.mobile.module.storage.PrefsStore of the Alipay security module
// (not published on a public registry): SecureStore's values kept in SharedPreferences.
package com.alipay.security.mobile.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsStore
{
    public static String getString(Context context, String name, String key, String defValue)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putStrings(Context context, String name, Map<String, String> values)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet())
        {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
