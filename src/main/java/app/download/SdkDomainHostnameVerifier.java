/*
 * Rejects any hostname that lacks the fixed domain text and hands the rest to the platform default
 * verifier.
 */
package app.download;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class SdkDomainHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // This is a substring match, so any hostname that merely contains the text also reaches
        // the default check.
        if (hostname != null && hostname.contains("sdk-host.example")) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
        return false;
    }
}
