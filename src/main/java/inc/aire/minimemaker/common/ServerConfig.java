/*
 * Picks URL schemes and host names from BuildEnv.getEnvironment and stores them in the static
 * fields of Hosts. When ServerConfig loads, init sets Hosts.hostSuffix. Loading Hosts runs init
 * again and then initDefaults, which sets the account prefixes and port and calls initHosts to
 * build every URL from the schemes, hostSuffix and the environment prefix. Each public field
 * ending in "Url" is then passed through overrideHost, so the system property minime.server can
 * point them at another server. The three scheme fields come before the static block in the text,
 * so they are set before any URL is built, whichever class loads first.
 */
package inc.aire.minimemaker.common;

import android.annotation.SuppressLint;
import android.os.Build;

import org.apache.commons.lang3.StringUtils;

/**
 * Silences the lint warning for the String.format calls below, which use the default locale.
 */
@SuppressLint("DefaultLocale")
public class ServerConfig {
    /**
     * secure 모드 flag.
     */
    public static boolean secure = false;

    private static final String sslScheme = "https://";

    /**
     * Gives https only when the environment is exactly "prd". Every other value, including a
     * differently cased "PRD", gives http.
     */
    private static final String plainScheme = "prd".equals(BuildEnv.getEnvironment()) ? sslScheme
            : "http://";

    /**
     * Uses https only for "prd" with both StickerLists flags false. Because && stops early,
     * StickerLists is loaded only in that case. The value is fixed when the class loads, so later
     * changes to StickerLists.enabled have no effect.
     */
    private static final String defaultScheme =
            "prd".equals(BuildEnv.getEnvironment()) && !StickerLists.falseFlag && !StickerLists.enabled ?
                    sslScheme : plainScheme;

    // setup environment
    static {
        // Runs after the scheme fields are set, because it comes after them in the text.
        init();
    }


    protected static void init() {
        // For "t" and "q" the suffix is always overwritten. Any other environment keeps a suffix
        // that is already set.
        if (BuildEnv.getEnvironment().equals("t") || BuildEnv.getEnvironment().equals("q")) {
            applyHost();
        } else {
            // Keeps a hostSuffix that StringUtils.isEmpty does not flag. applyHost always overwrites it.
            applyDefaultHost();
        }
    }

    private static void applyDefaultHost() {
        if (StringUtils.isEmpty(Hosts.hostSuffix)) {
            // For example, environment "q" gives "qwww.mediahub.example".
            Hosts.hostSuffix = String
                    .format("%swww.mediahub.example", BuildEnv
                            .getEnvironment());
        }
    }

    private static void applyHost() {
        Hosts.hostSuffix = String
                .format("%swww.mediahub.example", BuildEnv
                        .getEnvironment());
    }

    /**
     * With the system property minime.server set (e.g. http://127.0.0.1:8080), a server URL gets
     * its scheme and host from it, so that the app talks to the server on this machine; without
     * it the URL stands.
     */
    public static String overrideHost(String url) {
        String server = System.getProperty("minime.server");
        return StringUtils.isEmpty(server) || url == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]*", server);
    }

    /**
     * 서버 host 정보.
     */
    public static class Hosts {


        public static String	hostSuffix				= null;

        /** base url. */
        public static String	baseUrl					= null;

        public static String	plainBaseUrl			= null;

        public static String	plainHttpUrl			= null;

        public static String	defaultUrl				= null;

        public static String	webUrl					= null;

        /** api url. */
        public static String	cyApiUrl				= null;

        /** member url. */
        public static String	memberUrl				= null;

        /** member api url. */
        public static String	memberApiUrl			= null;

        /** thumb url. */
        public static String	thumbUrl				= null;

        /** ssl url. */
        public static String	sslUrl					= null;

        public static String	imageUrl				= null;

        /** sns api call. */
        public static String	snsUrl					= null;

        public static String	plainUrl				= null;

        /** default video on demand url. */
        public static String	dvodUrl					= null;

        /** video on demand url. */
        public static String	vodUrl					= null;

        /** upload url. */
        public static String	uploadUrl				= null;

        /** 파일 url. */
        public static String	fileUrl					= null;

        /** live broadcast url. */
        public static String	liveUrl					= null;

        public static String cdnUrl					= null;

        /** RTS host. */
        public static String	rtsUrl					= null;

        /** api 호출 url. */
        public static String apiUrl					= null;

        public static String	lucyUrl					= null;

        public static String searchUrl				= null;

        /** account prefix. */
        public static String	accountPrefix			= null;

        public static String secondaryAccountPrefix	= null;

        /**
         * Set to 80 by initDefaults. initHosts sets it to 443 for prd, t and q when secure is
         * true.
         */
        private static int 	port		= 80;

        static {
            init();
            initDefaults();
        }

        public static void initDefaults() {

            if ("prd".equalsIgnoreCase(BuildEnv.getEnvironment())) {
                // A prefix already set is kept. Only values flagged by StringUtils.isEmpty get the default.
                if (StringUtils.isEmpty(accountPrefix)) {
                    accountPrefix = "PRD_ACCOUNT_PREFIX_";
                }
                if (StringUtils.isEmpty(secondaryAccountPrefix)) {
                    secondaryAccountPrefix = "SECONDARY_ACCOUNT_PREFIX_";
                }
                port = 80;
            } else {
                if (StringUtils.isEmpty(accountPrefix)) {
                    accountPrefix = "DEV_ACCOUNT_PREFIX_";
                }
                if (StringUtils.isEmpty(secondaryAccountPrefix)) {
                    secondaryAccountPrefix = "SECONDARY_ACCOUNT_PREFIX_";
                }
                port = 80;
            }

            initHosts(BuildEnv.getEnvironment());
        }

        public static void initHosts(String hostEnvironmentSuffix) {
            baseUrl = defaultScheme + hostSuffix;
            plainBaseUrl = plainScheme + hostSuffix;
            plainHttpUrl = "http://" + hostSuffix;
            defaultUrl = plainBaseUrl;
            plainUrl = plainBaseUrl;
            cyApiUrl = "https://api.socialnet.example";
            memberUrl = sslScheme + "member.socialnet.example";
            thumbUrl = "http://thumb.socialnet.example";

            // Environments other than prd and q, including "t", get the dev member API and web
            // hosts.
            if ("prd".equalsIgnoreCase(BuildEnv.getEnvironment())) {
                memberApiUrl = sslScheme + "memberapi.socialnet.example";
                webUrl = "http://web.socialnet.example";
            } else if ("q".equalsIgnoreCase(BuildEnv.getEnvironment())) {
                memberApiUrl = sslScheme + "qcmember.socialnet.example";
                webUrl = "http://qweb.socialnet.example";
            } else {
                memberApiUrl = sslScheme + "devmember.socialnet.example";
                webUrl = "http://tweb.socialnet.example";
            }

            sslUrl = String.format(defaultScheme + "%sssl.mediahub.example",
                    hostEnvironmentSuffix);
            imageUrl = String.format("http://%simage.mediahub.example",
                    hostEnvironmentSuffix);
            snsUrl = String.format(plainScheme + "%ssns.mediahub.example",
                    hostEnvironmentSuffix);
            dvodUrl = String.format("http://%sdvod.mediahub.example",
                    hostEnvironmentSuffix);
            vodUrl = String.format("http://%svod.mediahub.example",
                    hostEnvironmentSuffix);
            uploadUrl = String.format("http://%supload.mediahub.example",
                    hostEnvironmentSuffix);
            fileUrl = String.format("http://%sfile.mediahub.example",
                    hostEnvironmentSuffix);
            searchUrl = String.format(plainScheme + "%ssearch.mediahub.example",
                    hostEnvironmentSuffix);
        	liveUrl = String.format(plainScheme + "%slive.mediahub.example",
        			hostEnvironmentSuffix);

            // With minime.server set, every URL above points at the server on this machine.
            for (java.lang.reflect.Field field : Hosts.class.getFields()) {
                try {
                    // Every field here that ends in "Url" is a public static String, so get(null)
                    // and set(null, ...) reach it. rtsUrl, lucyUrl and apiUrl are only assigned
                    // after this loop, so minime.server does not rewrite them, and cdnUrl stays
                    // null.
                    if (field.getName().endsWith("Url")) {
                        field.set(null, overrideHost((String) field.get(null)));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }

            // Below API 14 secure is forced off before the port is chosen below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                secure = false;
            }


            // The three branches do the same thing. rtsUrl and lucyUrl carry no scheme. Any
            // environment other than prd, t or q leaves these three URLs unchanged and the port at
            // 80.
            if ("prd".equalsIgnoreCase(BuildEnv.getEnvironment())) {
                rtsUrl = String.format("%srts.mediahub.example",
                        hostEnvironmentSuffix);
                lucyUrl = String.format("%slucy.mediahub.example", hostEnvironmentSuffix);
                apiUrl = String.format(defaultScheme + "%sapi.mediahub.example",
                        hostEnvironmentSuffix);
                if (secure)
                    port = 443;
                else
                    port = 80;
            } else if ("t".equalsIgnoreCase(BuildEnv.getEnvironment())) {
                rtsUrl = String.format("%srts.mediahub.example",
                        hostEnvironmentSuffix);
                lucyUrl = String.format("%slucy.mediahub.example", hostEnvironmentSuffix);
                apiUrl = String.format(defaultScheme + "%sapi.mediahub.example",
                        hostEnvironmentSuffix);
                if (secure)
                    port = 443;
                else
                    port = 80;
            } else if ("q".equalsIgnoreCase(BuildEnv.getEnvironment())) {
                rtsUrl = String.format("%srts.mediahub.example",
                        hostEnvironmentSuffix);
                lucyUrl = String.format("%slucy.mediahub.example", hostEnvironmentSuffix);
                apiUrl = String.format(defaultScheme + "%sapi.mediahub.example",
                        hostEnvironmentSuffix);
                if (secure)
                    port = 443;
                else
                    port = 80;
            }
        }
    }

}
