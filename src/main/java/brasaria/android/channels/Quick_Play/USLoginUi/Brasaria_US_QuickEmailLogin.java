package brasaria.android.channels.Quick_Play.USLoginUi;

import android.content.Context;

/**
 * The e-mail binding offered by the bind prompts (returning guest, before pay): the prompt's
 * callback hears BindSuccess, or BindFail when the player closes it.
 */
public class Brasaria_US_QuickEmailLogin extends Brasaria_US_BindEmailLogin {

	public interface QuickEmailLib_Bind_callback {
		void BindSuccess();

		void BindFail();
	}

	private QuickEmailLib_Bind_callback mQuickCallback;

	public Brasaria_US_QuickEmailLogin(Context context) {
		super(context, null);
	}

	public void SetQuickEamilBindCallback(QuickEmailLib_Bind_callback callback) {
		mQuickCallback = callback;
	}

	@Override
	protected void bindSuccess(String email) {
		if (mQuickCallback != null) {
			mQuickCallback.BindSuccess();
		}
	}

	@Override
	protected void bindCancel() {
		if (mQuickCallback != null) {
			mQuickCallback.BindFail();
		}
	}
}
