/*
 * Signs a purchase-like JSON with a freshly generated RSA key under SHA1withRSA and checks that
 * verifyPurchase accepts only that exact data with the matching key. The test encodes with
 * java.util.Base64 while Security decodes with android.util.Base64; both use the standard alphabet
 * with padding, so the strings agree.
 */
package ss.amongbee.imposterkiller.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    @Test
    public void verifiesOnlyTheSignedDataWithAValidKey() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String data = "{\"productId\":\"bee.role\",\"purchaseState\":1}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Replacing '1' with '2' turns "purchaseState":1 into 2, so the same signature no longer
        // fits.
        assertFalse(Security.verifyPurchase(key, data.replace('1', '2'), signature));
        assertFalse(Security.verifyPurchase(key, "", signature));
        assertFalse(Security.verifyPurchase("", data, signature));
        assertFalse(Security.verifyPurchase(key, data, ""));
        // Keys that don't yield a valid X.509 RSA key throw IOException instead of returning
        // false.
        assertThrows(IOException.class, () -> Security.verifyPurchase("YOUR_BASE64_LICENSE_KEY", data, signature));
        assertThrows(IOException.class, () -> Security.verifyPurchase("AAAA", data, signature));
    }
}
