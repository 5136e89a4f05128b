/*
 * Create_MD5 digests the string's UTF-8 bytes in a single MessageDigest call and returns the
 * 16-byte digest as Hex.encodeHex text. Any exception is logged and yields null.
 */
package brasaria.tools.android.secret;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import brasaria.android.commons.codec.binary.Hex;
import brasaria.tools.android.logs.Logs;

/**
 * MD5 摘要，结果为 32 位小写十六进制文本（UTF-8 编码）。传入 null 时返回 null。
 */
public class DK_CreateMD5 {

	public static String Create_MD5(String data) {
		if (data == null) {
			return null;
		}
		try {
			// A new MessageDigest is made on every call, so concurrent callers share no digest
			// state.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return new String(Hex.encodeHex(md5.digest(data.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			Logs.e("DK_CreateMD5", "Create_MD5 is error, e == " + e);
		}
		return null;
	}
}
