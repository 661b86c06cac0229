/*
 * Robolectric tests that the request parameter builders sign their fields with SHA1withRSA. A
 * fresh RSA key pair replaces the app's private key for this class, and each builder's output is
 * checked field by field. signatureMatches rebuilds the signed text and checks the sign value
 * against the matching public key.
 */
package com.quadevo.common.api;

import android.content.Context;
import android.util.Base64;

import com.quadevo.utilslibrary.SignUtils;
import com.zalralix.ckg.testing.TestBackend;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The request bodies are signed over all their fields: sorted "k=v&..." without "sign", SHA1withRSA with the
 * server's key. A field put after signing, or a signature over other text, fails the server's check.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedParametersTest {

    /**
     * Generated once per class. The private half signs inside the app code, and the public half
     * verifies here.
     */
    private static KeyPair keys;
    /**
     * The app's key, put back after the class so that later test classes sign with it again.
     */
    private static String savedKey;

    @BeforeClass
    public static void serverKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        savedKey = SignUtils.PRIVATE_KEY_BACK;
        // The private key is stored as Base64 text of its PKCS#8 encoding, which is what
        // getEncoded returns for an RSA private key.
        SignUtils.PRIVATE_KEY_BACK = java.util.Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
    }

    @AfterClass
    public static void restoreKey() {
        SignUtils.PRIVATE_KEY_BACK = savedKey;
    }

    /**
     * Rebuilds the signed text: keys are sorted, sign and null values are skipped, and pairs are
     * joined with '&'. Example: {b=2, a=1, sign=X} gives 'a=1&b=2'.
     */
    private static boolean signatureMatches(Map<String, String> fields, String sign) throws Exception {
        List<String> keysSorted = new ArrayList<>(fields.keySet());
        Collections.sort(keysSorted);
        StringBuilder content = new StringBuilder();
        for (String key : keysSorted) {
            if ("sign".equals(key) || fields.get(key) == null) {
                continue;
            }
            if (content.length() > 0) {
                content.append("&");
            }
            content.append(key).append("=").append(fields.get(key));
        }
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(content.toString().getBytes(StandardCharsets.UTF_8));
        // The sign value is Base64 text, so it is decoded before the RSA check.
        return verifier.verify(Base64.decode(sign, Base64.DEFAULT));
    }

    @Test
    public void formParametersCarryTheUserAndASignatureOverAllFields() throws Exception {
        // The logged-in user supplies the uid field.
        TestBackend.logIn("10001");
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> call = NetParameterUtils.callUser(context, "10002,10003", "conf-9");
        assertEquals("10001", call.get("uid"));
        assertEquals("10002,10003", call.get("member"));
        assertEquals("conf-9", call.get("conf_id"));
        assertEquals("RSA", call.get("sign_type"));
        assertEquals("android", call.get("device"));
        assertTrue(signatureMatches(call, call.get("sign")));

        // Changing a signed field after signing breaks the check, just as it would on the server.
        call.put("member", "10004");
        assertFalse("a changed field no longer matches", signatureMatches(call, call.get("sign")));
    }

    @Test
    public void signedJsonLoginBodySendsOneCredentialAndItsSignature() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RequestBody body = NetJsonParameterUtils.LoginParameter(context, "1", "", "13800000000", "secret1", "1234");
        // Writing the body to a Buffer gives the exact bytes that would be sent.
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        JSONObject json = new JSONObject(buffer.readString(StandardCharsets.UTF_8));
        assertEquals("13800000000", json.getString("account"));
        assertEquals("secret1", json.getString("password"));
        assertFalse("the code is dropped when a password is given", json.has("code"));
        assertFalse(json.has("stateCode"));

        Map<String, String> fields = new TreeMap<>();
        // Every JSON field, sign included, goes into the map as a string. signatureMatches skips
        // sign itself, so every other field in the body must be covered by the signature.
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            fields.put(key, json.getString(key));
        }
        assertTrue(signatureMatches(fields, json.getString("sign")));
    }
}
