/*
 * Holds the common outcome of an API call: a result string, a result code, a data count and a
 * message, each with a plain getter and setter. Until set, the code is "000" and the count is 0.
 */
package inc.aire.minimemaker.base;

/**
 * Base API 결과
 *
 * api를 수행하여 받은 결과 값을 담기위한용도로 사용함.
 */
public class ApiResult {
    private String result;
    private String resultCode = "000";
    private int resultDataCount = 0;
    private String resultMessage;

    public String getResult() {
        return this.result;
    }

    /**
     * api의 호출 결과코드.</br>
     * String 형</br>
     */
    public String getResultCode() {
        return this.resultCode;
    }

    /**
     * api의 호출 결과코드.</br>
     * Integer 형</br>
     */
    public Integer getResultCodeInt() {
        // Falls back to 0 when the code can't be parsed, for example null or "12a", after printing
        // the stack trace; "000" gives 0 and "12" gives 12, so a returned 0 can't tell a failed
        // parse from a zero code.
        int resultCode = 0;
        try {
            resultCode = Integer.parseInt(this.resultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    public int getResultDataCount() {
        return this.resultDataCount;
    }

    public String getResultDataCountString() {
        return String.valueOf(getResultDataCount());
    }

    public String getResultMessage() {
        return this.resultMessage;
    }

    public void setResult(String result) {
        this.result = result;
    }


    public void setResultCode(String code) {
        this.resultCode = code;
    }

    public void setResultDataCount(int resultDataCount) {
        this.resultDataCount = resultDataCount;
    }

    public void setResultMessage(String message) {
        this.resultMessage = message;
    }
}
