/*
 * Declares a single-method callback that receives an int result.
 */
package inc.aire.minimemaker;

public interface IntCallback {

    void onResult(int result);
}
