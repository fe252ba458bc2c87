/*
 * Runs under Robolectric so that android.net.Uri and android.util.Base64 work in a plain JVM test.
 * Each test calls the pay helpers directly and checks their output against results rebuilt
 * independently here. For example, the signature is verified with a public key derived from the
 * configured private key.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import com.talrirex.hbls.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.TreeSet;

import app.wxpay.Digest;

/** The pay layer's own rules: order numbers, the RSA2 order signature, WeChat's MD5. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @Test
    public void orderNumbersTellTheWayAndNeverRepeat() {
        // By these asserts, the first argument picks the prefix letter (1 a, 2 w, 3 c) and the
        // second becomes the digit after it.
        String alipay = PayManager.buildOrderNo(1, 2);
        assertTrue(alipay.startsWith("a2"));
        assertTrue(PayManager.buildOrderNo(2, 1).startsWith("w1"));
        assertTrue(PayManager.buildOrderNo(3, 1).startsWith("c1"));
        // Two calls with the same arguments must differ, so each number has to carry something
        // that changes per call.
        assertNotEquals(alipay, PayManager.buildOrderNo(1, 2));
        assertTrue(alipay.length() <= 32); // WeChat's out_trade_no limit
    }

    @Test
    public void alipayRequestIsSignedOverItsSortedParameters() throws Exception {
        String key = AppConfig.getAlipayPrivateKey();
        String request = PayManager.buildAlipayRequest(AppConfig.getAlipayAppId(), key, "alipay.trade.query",
                new JSONObject().put("out_trade_no", "a1x"));
        // The leading ? lets Uri parse the request as a query string, which also decodes each
        // value.
        Uri uri = Uri.parse("?" + request);
        StringBuilder content = new StringBuilder();
        // TreeSet sorts the names and sign is left out, which rebuilds the exact string the
        // signature must cover.
        for (String name : new TreeSet<>(uri.getQueryParameterNames())) {
            if (name.equals("sign")) continue;
            if (content.length() > 0) content.append('&');
            content.append(name).append('=').append(uri.getQueryParameter(name));
        }
        RSAPrivateCrtKey priv = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        // The public key is rebuilt from the private key's modulus and public exponent, so no
        // separate public key is needed.
        PublicKey pub = KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(priv.getModulus(), priv.getPublicExponent()));
        Signature verify = Signature.getInstance("SHA256WithRSA");
        verify.initVerify(pub);
        verify.update(content.toString().getBytes("UTF-8"));
        assertTrue(verify.verify(Base64.decode(uri.getQueryParameter("sign"), Base64.DEFAULT)));
        assertEquals("RSA2", uri.getQueryParameter("sign_type"));
    }

    @Test
    public void wechatDigestIsLowerCaseMd5Hex() {
        // The standard MD5 of "abc", written in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Digest.hexDigest("abc".getBytes()));
    }
}
