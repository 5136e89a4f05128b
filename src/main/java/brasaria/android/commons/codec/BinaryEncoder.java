/*
 * Encodes an object or a byte array, reporting failure as EncoderException.
 */
package brasaria.android.commons.codec;

/**
 * 二进制编码器
 */
public interface BinaryEncoder {

	public Object encode(Object pArray) throws EncoderException;

	public byte[] encode(byte[] pArray) throws EncoderException;
}
