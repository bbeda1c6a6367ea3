/*
 * Returns the fixed environment name that ServerConfig compares to choose schemes and hosts.
 */
package inc.aire.minimemaker.common;

public class BuildEnv {
    public static String getEnvironment() {
        return "";
    }

}
