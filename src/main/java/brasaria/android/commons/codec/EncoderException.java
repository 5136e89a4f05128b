/*
 * Checked exception that BinaryEncoder's encode methods declare, carrying only a message.
 */
package brasaria.android.commons.codec;

/**
 * 编码失败
 */
public class EncoderException extends Exception {

	public EncoderException(String message) {
		super(message);
	}
}
