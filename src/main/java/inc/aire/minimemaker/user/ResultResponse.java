/*
 * Wraps one UserData as resultData in a SerializableResult. The accessors read and replace that
 * single reference.
 */
package inc.aire.minimemaker.user;

import inc.aire.minimemaker.base.SerializableResult;

public class ResultResponse extends SerializableResult{

    private UserData resultData;

    public UserData getResultData() {
        return resultData;
    }

    public void setResultData(UserData resultData) {
        this.resultData = resultData;
    }
}
