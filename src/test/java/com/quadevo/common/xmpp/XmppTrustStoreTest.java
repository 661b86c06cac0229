/*
 * Checks the IM trust setup from two sides: the bundled BKS keystore loaded straight from the raw
 * resource, and the hostname verifier that XmppConectionService installs on its connection. The
 * first test builds a default TrustManagerFactory over the keystore and shows that the store's own
 * certificate passes checkServerTrusted. The second test logs in to the local chat server, keeps
 * only the verifier, and shuts everything down. It then feeds that verifier a session whose only
 * answer is the keystore's certificate.
 */
package com.quadevo.common.xmpp;

import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.imlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The IM connection trusts only the certificate in res/raw/fyj_test (BKS, password as XmppConectionService gives).
 */
@RunWith(RobolectricTestRunner.class)
public class XmppTrustStoreTest {

    @Test
    public void bundledTrustStoreHoldsTheServerCertificate() throws Exception {
        KeyStore trustStore = KeyStore.getInstance("BKS");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.fyj_test)) {
            // KeyStore.load throws on a wrong password, so this step also pins the password the
            // service uses.
            trustStore.load(in, "123456".toCharArray());
        }
        // With exactly one entry, the single alias from aliases() is the server certificate used
        // below.
        assertEquals(1, trustStore.size());
        String alias = trustStore.aliases().nextElement();
        assertTrue(trustStore.isCertificateEntry(alias));

        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trustStore);
        X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        X509Certificate server = (X509Certificate) trustStore.getCertificate(alias);
        // checkServerTrusted throws CertificateException for an untrusted chain, so returning
        // normally is the pass condition. The one-certificate chain is trusted because that
        // certificate is itself an anchor in the store.
        trustManager.checkServerTrusted(new X509Certificate[]{server}, "RSA");
    }

    /** The connection logs in to the stand-in, whose certificate names the service "ai", and refuses another name. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void connectionChecksTheServiceNameAgainstTheCertificate() throws Exception {
        TestBackend.logIn("10001");
        TestChat chat = TestChat.start();
        XmppConectionService service = new XmppConectionService(RuntimeEnvironment.getApplication(), null, null);
        service.login("10001", "123456");
        // Read while connected, after login has built the configuration. verify later needs only
        // the session passed to it, so it still works after logoff.
        HostnameVerifier verifier = service.getConnection().getConfiguration().getHostnameVerifier();
        service.logoff();
        chat.stop();
        KeyStore trustStore = KeyStore.getInstance("BKS");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.fyj_test)) {
            trustStore.load(in, "123456".toCharArray());
        }
        Certificate[] chain = {trustStore.getCertificate(trustStore.aliases().nextElement())};
        // A dynamic proxy for SSLSession that answers getPeerCertificates with the keystore's
        // certificate and null for every other method. The verifier can therefore judge only by
        // that certificate.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) ->
                        "getPeerCertificates".equals(method.getName()) ? chain : null);
        // Same session, two names: only the name the certificate carries is accepted.
        assertTrue(verifier.verify("ai", session));
        assertFalse(verifier.verify("example.org", session));
    }
}
