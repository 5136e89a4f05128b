/*
 * Single static helper returning a new array; for example, three input bytes give four.
 */
package brasaria.android.commons.codec.binary;

/**
 * Base64 编码（标准字母表，带填充，不换行），交给 java.util.Base64
 */
public class Base64 {

    public static byte[] encodeBase64(byte[] binaryData) {
        return java.util.Base64.getEncoder().encode(binaryData);
    }
}
