// Stand-in for com.alipay.security.mobile.module.util.StringUtils of the Alipay security module
// (not published on a public registry): the one helper SecureStore uses.
package com.alipay.security.mobile.module.util;

public class StringUtils
{
    public static boolean isEmpty(String str)
    {
        return str == null || str.length() == 0;
    }
}
