/*
 * Extends the common API result with a list of MinimeCategory entries, stored and returned as the
 * same list reference without copying.
 */
package inc.aire.minimemaker.minime;

import inc.aire.minimemaker.base.SerializableResult;

import java.util.ArrayList;

public class CategoryListResult extends SerializableResult{

    private ArrayList<MinimeCategory> resultData;

    public ArrayList<MinimeCategory> getResultData() {
        return resultData;
    }

    public void setResultData(ArrayList<MinimeCategory> resultData) {
        this.resultData = resultData;
    }

}
