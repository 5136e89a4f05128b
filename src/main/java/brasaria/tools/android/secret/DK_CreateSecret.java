package brasaria.tools.android.secret;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import brasaria.android.commons.codec.binary.Hex;
import brasaria.tools.android.logs.Logs;

/**
 * 与后台交互的 DES 加解密（字符串密钥）。
 * 请求体为 jsonStr=<DES(json, SecretKey)>&dk=<DES(SecretKey, 公钥)>，后台的回复用 SecretKey 加密。
 * DES/ECB/PKCS5Padding，密钥取字符串 UTF-8 字节的前 8 个字节（不足 8 个字节的密钥无法使用）；
 * 密文写成小写十六进制文本，可直接放进表单请求体，无需再做 URL 编码。
 * 传入 null 或无法加解密时返回 null。
 */
public class DK_CreateSecret {
	private static final String TAG = "DK_CreateSecret";
	private static final String DES_TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/**
	 * 用字符串密钥加密
	 * @param data 明文
	 * @param key 密钥（至少 8 个字节）
	 * @return 十六进制密文；data 或 key 为 null、或加密失败时返回 null
	 */
	public static String EncryptByDESFromStringKey(String data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, CreateKey(key));
			byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
			return new String(Hex.encodeHex(encrypted));
		} catch (Exception e) {
			Logs.e(TAG, "EncryptByDESFromStringKey is error, e == " + e);
		}
		return null;
	}

	/**
	 * 用字符串密钥解密
	 * @param data EncryptByDESFromStringKey 生成的十六进制密文（首尾空白忽略）
	 * @param key 密钥（至少 8 个字节）
	 * @return 明文；data 或 key 为 null、密文不是有效的十六进制或解密失败时返回 null
	 */
	public static String DecryptByDESFromStringKey(String data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			byte[] encrypted = FromHexString(data.trim());
			if (encrypted == null) {
				Logs.e(TAG, "DecryptByDESFromStringKey, data is not hex text");
				return null;
			}
			Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, CreateKey(key));
			return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logs.e(TAG, "DecryptByDESFromStringKey is error, e == " + e);
		}
		return null;
	}

	private static SecretKey CreateKey(String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
	}

	/** 奇数长度或含非十六进制字符时返回 null */
	private static byte[] FromHexString(String hex) {
		if (hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int high = Character.digit(hex.charAt(i * 2), 16);
			int low = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			out[i] = (byte) ((high << 4) | low);
		}
		return out;
	}
}
