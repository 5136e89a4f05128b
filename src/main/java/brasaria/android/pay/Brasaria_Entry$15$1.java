/*
 * Bind-dialog callback on the account path. On flag 3 it opens the user center through
 * Brasaria_Account_TW_Account.UserCenter and reports success with the user token and the user info
 * text. On any other flag it reports a failure with code 0 and, unlike the pay variant, fails no
 * payment.
 */
package brasaria.android.pay;

import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.account.TW.Brasaria_Account_TW_BingDialog;

class Brasaria_Entry$15$1
  implements Brasaria_Account_TW_BingDialog.Binding_callback
{
  final Brasaria_Entry$15 parent;

  Brasaria_Entry$15$1(Brasaria_Entry$15 parent)
  {
    this.parent = parent;
  }

  @Override
  public void callback(int flag)
  {
    if (3 == flag)
    {
      Brasaria_Account_TW_Account.UserCenter();
      if (Brasaria_Statics.mAccountBindListener != null)
        Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Brasaria_Entry_Model.getInstance().userInfo.toString());
    }
    else if (Brasaria_Statics.mAccountBindListener != null)
    {
      Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(0);
    }
  }
}
