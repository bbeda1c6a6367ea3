/*
 * Converts a byte array into standard Base64 text, returned as ASCII bytes, using the alphabet
 * A–Z, a–z, 0–9, '+' and '/'. A static initializer builds the tables once when the class loads.
 * encode then turns each 3-byte group into 4 table characters, and a final 1- or 2-byte remainder
 * becomes one group padded with '='.
 */
package inc.aire.minimemaker.crypto;

/**
 * Encodes binary data to Base64.
 */
public final class Base64Encoder {

    /**
     * Maps each 6-bit value (0..63) to its Base64 character, so every index computed in encode
     * must stay in that range.
     */
    static private byte[] encodeTable;
    
    /**
     * Maps a character code back to its 6-bit value. Codes 0..254 that are not in the alphabet
     * hold -1.
     */
    static private byte[] decodeTable = new byte[255];
    
    static {
        /*
         * Fill in the conversion tables.
         */
        // Fill the from array with impossible values
        for(int i=0; i<255; i++) {
            decodeTable[i] = -1;
        };
        // Build the character to bits conversion table
        
        for(int i='Z'; i>='A'; i--) {
            decodeTable[i] = (byte)(i -'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (26 + (i - 'a'));
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (52 + (i - '0'));
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        
        
        /*
         * Build the bits to character conversion table
         */
        encodeTable = new byte[64];
        
        /*
         * Start with the capitals
         */
        for (int i = 0; i<=25; i++) {
            encodeTable[i] = (byte)('A' + i);
        }
        
        int index = 0;

        /*
         * Now the lowercase
         */
        for (int i = 26; i<=51; i++, index++) {
            encodeTable[i] = (byte)('a' + index);
        }
        
        index = 0;
        
        /* 
         * Now the digits
         */
        for (int i = 52; i<=61; i++, index++) {
            encodeTable[i] = (byte)('0' + index);
        }
        
        /*
         * Add the last 2 special characters
         */
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }
    
   
    /**
     * Encodes the given bytes as Base64 characters, padded with '='.
     */
    static public byte[] encode(byte[] asciiBytes) {

        // Output size is 4 characters per full 24-bit group, plus one padded group for any
        // remainder. For 5 input bytes there are 40 bits, so count=1 with 16 bits left over, and
        // dest is 8 bytes. Empty input gives an empty array, and a null array throws
        // NullPointerException here.
        int bitsCount = asciiBytes.length * 8;
        int remainingBitLength = bitsCount % 24;
        int sourcePos = 0;
        int count = bitsCount / 24;
        int destPos = 0;
        byte[] dest = null;
        
        if (remainingBitLength != 0) {
        	dest = new byte[4*(count+1)];
        } else {
        	dest = new byte[4*count];
        }

        for(int i=0; i<count; i++) {
            byte b1 = asciiBytes[sourcePos++];
            byte b2 = asciiBytes[sourcePos++];
            byte b3 = asciiBytes[sourcePos++];

            // r1 keeps the low 2 bits of b1 for the second character, and r2 keeps the low 4 bits
            // of b2 for the third.
            byte r1 = (byte)(b1 & 0x03);
            byte r2 = (byte)(b2 & 0x0f);
            
            // On a negative byte, >> copies the sign bit into the top bits, and the XOR clears
            // those copies so the index lands in 0..63. For b1=(byte)0xFF, -1>>2 is -1, XOR 0xc0
            // gives ...3F, and the cast yields 63.
            b1 = (b1 & 0x80) == 0 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xc0);
            b2 = (b2 & 0x80) == 0 ? (byte)(b2 >> 4) : (byte)((b2 >> 4) ^ 0xf0);
            byte b3High = (b3 & 0x80) == 0 ? (byte)(b3 >> 6) : (byte)((b3 >> 6) ^ 0xfc);

            dest[destPos++] = encodeTable[b1];
            // The high nibble of b2 (0..15) joined with r1 shifted into bits 4–5 gives a value in
            // 0..63.
            dest[destPos++] = encodeTable[b2 | (r1<<4)];
            dest[destPos++] = encodeTable[b3High | (r2<<2)];
            // Masking with 0x3f keeps the low 6 bits of b3, so no sign handling is needed.
            dest[destPos++] = encodeTable[b3 & 0x3f];
        }
        
        // With one byte left, its 8 bits fill one character plus 2 bits of a second, and two '='
        // complete the group of four.
        if (remainingBitLength == 8) { // remaining 8 bits in bytes[]
        	
        	byte b1 = asciiBytes[sourcePos];
        	byte r1 = (byte)(b1 & 0x03);
        	
        	b1 = (b1 & 0x80) == 0 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xc0);
        	
        	
        	dest[destPos++] = encodeTable[b1];
        	dest[destPos++] = encodeTable[(0x00 | (r1)<<4)];
        	dest[destPos++] = '=';
        	dest[destPos++] = '=';
	        
        } else if (remainingBitLength == 16) { // remaining 16 bits in bytes[]
        
	        byte b1 = asciiBytes[sourcePos++];
	        byte b2 = asciiBytes[sourcePos];
	        
	        byte r1 = (byte)(b1 & 0x03);
	        byte r2 = (byte)(b2 & 0x0F);
	        
	        b1 = (b1 & 0x80) == 0 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xc0);
	        b2 = (b2 & 0x80) == 0 ? (byte)(b2 >> 4) : (byte)((b2 >> 4) ^ 0xf0);
	        
	        dest[destPos++] = encodeTable[b1];
	        dest[destPos++] = encodeTable[b2 | (r1<<4)];
	        dest[destPos++] = encodeTable[(0x00 | r2<<2)];
	        dest[destPos++] = '=';
        }
        
        return dest;
    }
}
