/*
 * Holds the game's version strings and the current server and role details. A static field records
 * the game type. clean clears the server and role fields to empty strings but leaves both versions
 * as they are.
 */
package brasaria.android.info;

public class GameInfo {
	/**
	 * Static and not final, so one value is shared by all instances and can be reassigned. It
	 * starts at "1", the same as GameType_Online, while GameType_Console is "2".
	 */
	public static String GameType = "1";
	public final static String GameType_Online = "1";
	public final static String GameType_Console = "2";
	// 游戏版本
	private String gameVersion;
	// 游戏资源版本
	private String gameResVersion;

	// 游戏服务器信息
	private String gameServerId;
	private String gameServerName;

	// 角色ID
	private String roleId;
	// 角色名字
	private String roleName;
	// 角色等级
	private String roleLv;
	// vip等级
	private String roleVipLv;

	/**
	 * Sets fields to "" rather than null, so getters return "" after clean but null before any
	 * setter has run.
	 */
	public void clean() {
		gameServerId = "";
		gameServerName = "";

		roleId = "";
		roleName = "";
		roleLv = "";
		roleVipLv = "";
	}

	public String getGameResVersion() {
		return gameResVersion;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public String getGameServerName() {
		return gameServerName;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLv() {
		return roleLv;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleVipLv() {
		return roleVipLv;
	}

	public void setGameResVersion(String gameResVersion) {
		this.gameResVersion = gameResVersion;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	public void setGameServerName(String gameServerName) {
		this.gameServerName = gameServerName;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLv(String roleLv) {
		this.roleLv = roleLv;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleVipLv(String roleVipLv) {
		this.roleVipLv = roleVipLv;
	}
}
