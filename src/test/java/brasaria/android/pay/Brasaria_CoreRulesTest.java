package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The rules every request and screen rests on: the DES envelope of the SDK's requests, resources looked up by
 * name, and the saved-user store behind the account lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_CoreRulesTest {

	@Test
	public void envelopeOpensOnlyWithItsKeys() {
		// as Brasaria_Entry's init: the library key, then a fresh SecretKey and its dk
		Brasaria_Statics.Brasaria_kkey = new brasaria_android_SdkJni().getPublicKey();
		Brasaria_Statics.UpdateSecretKey();
		String json = "{\"interfaceId\":\"0015\",\"name\":\"玩家 a&b=c\"}";
		String jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(json, Brasaria_Statics.SecretKey);

		String secretKey = DK_CreateSecret.DecryptByDESFromStringKey(Brasaria_Statics.SecretDK, Brasaria_Statics.Brasaria_kkey);
		assertEquals(Brasaria_Statics.SecretKey, secretKey);
		assertEquals(json, DK_CreateSecret.DecryptByDESFromStringKey(jsonStr, secretKey));
		assertNotEquals(json, DK_CreateSecret.DecryptByDESFromStringKey(jsonStr, "otherkey"));
		// null in, null out; a page that is not a reply gives null
		assertNull(DK_CreateSecret.EncryptByDESFromStringKey(null, secretKey));
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey(null, secretKey));
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey("<html>error</html>", secretKey));
	}

	@Test
	public void resourcesAreFoundByName() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(com.cyvilin.game.R.layout.brasaria_exit, Brasaria_GetResId.GetId(context, "brasaria_exit", "layout"));
		assertEquals(context.getString(com.cyvilin.game.R.string.brasaria_exit_tip), Brasaria_GetResId.GetString(context, "brasaria_exit_tip"));
		assertEquals(0, Brasaria_GetResId.GetId(context, "brasaria_no_such_layout", "layout"));
	}

	@Test
	public void savedUsersUpdateByIdListNewestFirstAndDelete() {
		Context context = RuntimeEnvironment.getApplication();
		Brasaria_UserInfo.save(context, user("1001", "alice", 1));
		Brasaria_UserInfo.save(context, user("1002", "", 1));
		// alice logs out: the same id saved again is one row, now the latest
		Brasaria_UserInfo.save(context, user("1001", "alice", 0));

		List<Brasaria_UserInfo> list = Brasaria_UserInfo.getUserInfoList(context, false, true);
		assertEquals(2, list.size());
		assertEquals("1001", list.get(0).getUserID());
		assertEquals(0, list.get(0).getUserLoginFlag());
		assertEquals("1001", Brasaria_UserInfo.getUserInfoList(context, true, false).get(0).getUserID());

		// delete as the account list does
		SQLiteDatabase db = new Brasaria_SQLiteOpenHelper(context).getWritableDatabase();
		assertEquals(1, db.delete("UserInfo", "userid = ?", new String[] { "1001" }));
		db.close();
		list = Brasaria_UserInfo.getUserInfoList(context, false, true);
		assertEquals(1, list.size());
		assertEquals("1002", list.get(0).getUserID());
	}

	private static Brasaria_UserInfo user(String id, String name, int loginFlag) {
		Brasaria_UserInfo info = new Brasaria_UserInfo();
		info.setUserID(id);
		info.setUserName(name);
		info.setUserPwd("pwd-" + id);
		info.setUserLoginFlag(loginFlag);
		return info;
	}
}
