package brasaria.android.view;

/**
 * 功能 提示框开关
 * 由 Brasaria_Entry.SetTipDialog 设置，游戏可关闭 SDK 的提示框
 */
public class Brasaria_TipDialog {

	/** 是否显示提示框，默认显示 */
	public static boolean show = true;
}
