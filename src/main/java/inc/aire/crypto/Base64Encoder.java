package inc.aire.crypto;

public class Base64Encoder
{
    private static char[] alphabet;
    private static byte[] decodeTable;

    /**
     * Builds the encoding alphabet and the decoding table.
     */
    static {

        int scan;

        // create the base64 encoding bytes
        alphabet = new char[64];
        scan = 0;

        for (char c='A'; c<='Z'; c++) {
            alphabet[scan++] = c;
        }
        for (char c='a'; c<='z'; c++) {
            alphabet[scan++] = c;
        }
        for (char c='0'; c<='9'; c++) {
            alphabet[scan++] = c;
        }

        alphabet[scan++] = '+';
        alphabet[scan++] = '/';

        // create the base64 decoding bytes
        decodeTable = new byte[128];

        for (scan=0; scan<decodeTable.length; scan++) {
            decodeTable[scan] = -1;
        }

        for (scan=0; scan<64; scan++) {
            decodeTable[alphabet[scan]] = (byte) scan;
        }
    }

    /**
     * Convert binary data to char array in base64.
     *
     * @param data the source data array
     * @return a char array containing the data in base64
     */
    public static char[] encode(byte[] data) {
        return encode(data, data.length);
    }

    /**
     * Convert binary data to char array in base64.
     *
     * @param data the source data array
     * @param count the number of data bytes to encode
     * @return a char array containing the data in base64
     */
    public static char[] encode(byte[] data, int count) {

        int cpos;
        int temp;
        int scan;
        char[] buffer;

        // prepare the output array
        buffer = new char[((count + 2) / 3) * 4];

        // convert the source data
        cpos = 0;
        scan = 0;

        while (scan < count) {

            temp = data[scan++] & 0xFF;
            buffer[cpos++] = alphabet[temp >>> 2];
            temp = (temp & 0x03) << 4;

            if (scan < count) {

                temp |= (data[scan] & 0xFF) >>> 4;
                buffer[cpos++] = alphabet[temp];
                temp = (data[scan++] & 0x0F) << 2;

                if (scan < count) {

                    temp |= (data[scan] & 0xFF) >>> 6;
                    buffer[cpos++] = alphabet[temp];
                    buffer[cpos++] = alphabet[data[scan++] & 0x3F];
                } else {
                    buffer[cpos++] = alphabet[temp];
                    buffer[cpos++] = '=';
                }
            } else {
                buffer[cpos++] = alphabet[temp];
                buffer[cpos++] = '=';
                buffer[cpos++] = '=';
            }
        }

        return buffer;
    }
}
