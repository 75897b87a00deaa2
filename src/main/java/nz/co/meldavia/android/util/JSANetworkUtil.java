package nz.co.meldavia.android.util;

/**
 * Reads the process-wide proxy settings kept in the system properties "proxySet", "proxyHost"
 * and "proxyPort".
 */
public final class JSANetworkUtil {

    private JSANetworkUtil() {
    }

    public static boolean isProxyEnabled() {
        // Only the exact string "true" enables the proxy; "TRUE" or an unset property counts as
        // off.
        return "true".equals(System.getProperty("proxySet"));
    }

    /**
     * The proxy host, or the given default when none is set.
     */
    public static String getProxyHost(String defaultHost) {
        return System.getProperty("proxyHost", defaultHost);
    }

    /**
     * The proxy port, or the given default when none is set or it is not a number.
     */
    public static int getProxyPort(int defaultPort) {
        try {
            // An unset property makes parseInt(null) throw NumberFormatException, so the default
            // is returned.
            return Integer.parseInt(System.getProperty("proxyPort"));
        } catch (NumberFormatException e) {
            return defaultPort;
        }
    }
}
