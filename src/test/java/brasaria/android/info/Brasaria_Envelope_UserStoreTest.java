package brasaria.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The request envelope jsonStr=DES(json, SecretKey)&dk=DES(SecretKey, key) and its reply, and the
 * saved-user store behind the account lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_Envelope_UserStoreTest {

	/** Opens a form body the way the server does: fields split on & and =. */
	private static Map<String, String> parseForm(String body) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int index = pair.indexOf('=');
			fields.put(pair.substring(0, index), pair.substring(index + 1));
		}
		return fields;
	}

	@Test
	public void requestEnvelopeOpensWithSharedKeyAndReplyDecrypts() throws Exception {
		// as Brasaria_Entry's init: the library key, then a fresh SecretKey and its dk
		brasaria_android_SdkJni jni = new brasaria_android_SdkJni();
		jni.RunSign(RuntimeEnvironment.getApplication());
		Brasaria_Statics.Brasaria_kkey = jni.getPublicKey();
		Brasaria_Statics.UpdateSecretKey();

		String json = "{\"common\":{\"interfaceId\":\"0015\"},\"options\":{\"name\":\"玩家 a&b=c\"}}";
		// as Brasaria_Account_BaseNet.GetData
		String jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(json, Brasaria_Statics.SecretKey);
		String body = "jsonStr=" + jsonStr + "&dk=" + Brasaria_Statics.SecretDK;
		// hex text: nothing in a form body needs encoding
		assertTrue(jsonStr.matches("[0-9a-f]+"));
		assertTrue(Brasaria_Statics.SecretDK.matches("[0-9a-f]+"));

		// the server side opens it with the shared key only
		Map<String, String> fields = parseForm(body);
		String secretKey = DK_CreateSecret.DecryptByDESFromStringKey(fields.get("dk"), brasaria_android_SdkJni.PUBLIC_KEY);
		assertEquals(Brasaria_Statics.SecretKey, secretKey);
		assertEquals(json, DK_CreateSecret.DecryptByDESFromStringKey(fields.get("jsonStr"), secretKey));

		// the reply, encrypted with the request's SecretKey, is read back by the SDK
		String reply = "{\"status\":\"0\",\"reset\":\"1000\"}";
		String replyText = DK_CreateSecret.EncryptByDESFromStringKey(reply, secretKey);
		assertEquals(reply, DK_CreateSecret.DecryptByDESFromStringKey(replyText, Brasaria_Statics.SecretKey));

		// the push requests' body from the library builds the same envelope
		Map<String, String> pushFields = parseForm(jni.EncryptToDESFromKey(json, Brasaria_Statics.SecretKey));
		assertEquals(Brasaria_Statics.SecretKey,
				DK_CreateSecret.DecryptByDESFromStringKey(pushFields.get("dk"), brasaria_android_SdkJni.PUBLIC_KEY));
		assertEquals(json, DK_CreateSecret.DecryptByDESFromStringKey(pushFields.get("jsonStr"), Brasaria_Statics.SecretKey));
		assertEquals(reply, jni.DecryptByDESFromKey(
				DK_CreateSecret.EncryptByDESFromStringKey(reply, brasaria_android_SdkJni.PUBLIC_KEY)));

		// null in, null out; text that is not a reply gives null
		assertNull(DK_CreateSecret.EncryptByDESFromStringKey(null, Brasaria_Statics.SecretKey));
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey(null, Brasaria_Statics.SecretKey));
		assertNull(jni.EncryptToDESFromKey(null, Brasaria_Statics.SecretKey));
		assertNull(jni.DecryptByDESFromKey(null));
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey("<html>error</html>", Brasaria_Statics.SecretKey));
	}

	private static Brasaria_UserInfo user(String id, String name, int type, int loginFlag) {
		Brasaria_UserInfo info = new Brasaria_UserInfo();
		info.setUserID(id);
		info.setUserName(name);
		info.setUserPwd("pwd-" + id);
		info.setUserType(type);
		info.setUserLoginFlag(loginFlag);
		return info;
	}

	@Test
	public void savedUsersListNewestFirstUpdateByIdAndDelete() {
		Context context = RuntimeEnvironment.getApplication();
		Brasaria_UserInfo.save(context, user("1001", "alice", 0, 1));
		Brasaria_UserInfo.save(context, user("1002", "", 1, 1));

		List<Brasaria_UserInfo> list = Brasaria_UserInfo.getUserInfoList(context, false, true);
		assertEquals(2, list.size());
		assertEquals("1002", list.get(0).getUserID());
		assertEquals(1, list.get(0).getUserType());
		assertEquals("1001", list.get(1).getUserID());
		assertEquals("pwd-1001", list.get(1).getUserPwd());

		// logout of alice: same id saved again with login flag 0 -> one row, now the latest
		Brasaria_UserInfo.save(context, user("1001", "alice", 0, 0));
		list = Brasaria_UserInfo.getUserInfoList(context, false, false);
		assertEquals(2, list.size());
		assertEquals("1001", list.get(0).getUserID());
		assertEquals(0, list.get(0).getUserLoginFlag());
		List<Brasaria_UserInfo> last = Brasaria_UserInfo.getUserInfoList(context, true, false);
		assertEquals(1, last.size());
		assertEquals("1001", last.get(0).getUserID());

		// delete as the account list does
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		assertEquals(1, db.delete("UserInfo", "userid = ?", new String[] { "1001" }));
		db.close();
		helper.close();
		list = Brasaria_UserInfo.getUserInfoList(context, false, true);
		assertEquals(1, list.size());
		assertEquals("1002", list.get(0).getUserID());
	}
}
