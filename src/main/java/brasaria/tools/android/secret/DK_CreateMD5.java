package brasaria.tools.android.secret;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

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
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(data.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			Logs.e("DK_CreateMD5", "Create_MD5 is error, e == " + e);
		}
		return null;
	}
}
