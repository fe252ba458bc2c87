/*
 * Returns the MD5 of the given bytes as 32 lowercase hex characters, or null if MD5 cannot be
 * obtained.
 */
package app.wxpay;

import java.security.MessageDigest;

//微信支付签名用的MD5摘要
public class Digest
{
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String hexDigest(byte[] data)
    {
        try
        {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            char[] chars = new char[md5.length * 2];
            for (int i = 0; i < md5.length; i++)
            {
                // High nibble first, so a byte 0xA7 yields "a7"; the mask drops the sign bits that
                // the shift brings in.
                chars[i * 2] = HEX[(md5[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX[md5[i] & 0x0f];
            }
            return new String(chars);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
