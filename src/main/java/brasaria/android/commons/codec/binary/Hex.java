/*
 * Encodes bytes as lowercase hexadecimal, two characters per byte with the high nibble first. The
 * String form of encode uses the platform default charset, and the byte[] form returns the hex
 * text encoded back into bytes.
 */
package brasaria.android.commons.codec.binary;

import brasaria.android.commons.codec.BinaryEncoder;
import brasaria.android.commons.codec.EncoderException;

public class Hex implements BinaryEncoder {
    /**
     * 用于构建十六进制字符的字符数组
     */
    private static final char[] DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 将字节数组转换成十六进制字符数组
     * @param data 字节[]
     * @return 十六进制char[]
     */
    public static char[] encodeHex(byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // For byte 0xAB (-85), masking gives 0xA0 and the unsigned shift gives 10, so 'a' is
            // written; the low nibble 11 gives 'b'. Masking first drops the sign-extension bits.
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return out;
    }

    public Object encode(Object pArray) throws EncoderException {
        try {
            // Any argument other than a String or byte[] throws ClassCastException, which is
            // rethrown as EncoderException with the same message.
            byte[] array = (pArray instanceof String) ? ((String) pArray).getBytes()
                    : (byte[]) pArray;
            return encodeHex(array);
        } catch (ClassCastException e) {
            throw new EncoderException(e.getMessage());
        }
    }

    public byte[] encode(byte[] pArray) {
        return new String(encodeHex(pArray)).getBytes();
    }
}
