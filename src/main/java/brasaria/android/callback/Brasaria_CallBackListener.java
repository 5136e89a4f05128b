/*
 * Main SDK callback to the game: init, login, logout, account switch and exit results; failures
 * carry an int code, successes a token and user-info JSON string.
 */
package brasaria.android.callback;

/**
 * SDK 主回调：初始化、登录、登出、切换账号、退出游戏的结果都从这里回到游戏
 */
public interface Brasaria_CallBackListener {

	public void Brasaria_InitSuccess();

	public void Brasaria_InitFail(int code);

	public void Brasaria_LoginSuccess(String tokenId, String userInfoJsonString);

	public void Brasaria_LoginFail(int code);

	public void Brasaria_LogoutSuccess();

	public void Brasaria_LogoutFail(int code);

	public void Brasaria_SwitchingAccount(boolean isSwitchAccountSuccess, String tokenId, String userInfoJsonString);

	public void Brasaria_ExitGame();
}
