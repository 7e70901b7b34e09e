/*
 * Restricts TLS host-name checks to one fixed domain and still relies on the platform's default
 * verifier to match the certificate.
 */
package app.crypto2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DomainSuffixHostnameVerifier implements HostnameVerifier {
    private static final String serviceDomain = "update-vendor.example";
    /**
     * Read once, when the class is first loaded. In HttpTools.initSsl that happens before this
     * verifier becomes the default, so this field holds the earlier default and never calls back
     * into this class.
     */
    private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public DomainSuffixHostnameVerifier() {
    }

    // Accepts only hosts under the update service's domain whose certificate matches the host name
    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (hostname == null) {
            return false;
        }
        // Requiring the dot stops names that only end in the same letters, without being a
        // subdomain, from passing the suffix test.
        boolean inDomain = hostname.equals(serviceDomain) || hostname.endsWith("." + serviceDomain);
        return inDomain && platformVerifier.verify(hostname, session);
    }
}
