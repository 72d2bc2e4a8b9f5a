/*
 * Accepts a host only when HostnameChecker.check passes for the server's certificate. Any
 * SSLException is shown through DialogHost.error and turns into a rejection.
 */
package app.melveno;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import app.util.DialogHost;
import app.util.LogMessages;

public class StrictHostnameVerifier implements HostnameVerifier {
    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String host, SSLSession session) {
        try {
            Certificate[] peerCertificates = session.getPeerCertificates();
            // Index 0 holds the peer's own certificate. An unverified peer makes
            // getPeerCertificates throw SSLPeerUnverifiedException, which is an SSLException, so
            // that case also returns false.
            X509Certificate x509Certificate = (X509Certificate) peerCertificates[0];
            HostnameChecker.check(host, x509Certificate, true);
            return true;
        } catch (SSLException e) {
            DialogHost.error("", LogMessages.start("SSLException : ").append(e.getMessage()).toString());
            return false;
        }
    }
}
