/*
 * Declares a single-method callback that receives a String result.
 */
package inc.aire.minimemaker;

public interface StringCallback {

    void onResult(String result);
}
