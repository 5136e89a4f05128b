/*
 * Bind-dialog callback in the pay flow. Flag 3 reruns the pay request on the UI thread and reports
 * a bind success. Flag 1 reports a cancel and any other flag reports a bind failure, and both of
 * these then fail the payment with code 103.
 */
package brasaria.android.pay;

import brasaria.android.account.TW.Brasaria_Account_TW_BingDialog;

class Brasaria_Entry$10$1
  implements Brasaria_Account_TW_BingDialog.Binding_callback
{
  final Brasaria_Entry$10 parent;

  Brasaria_Entry$10$1(Brasaria_Entry$10 parent)
  {
    this.parent = parent;
  }

  @Override
  public void callback(int flag)
  {
    if (flag == 3)
    {
      // The retry is posted before the listener is told, and it reads the order fields through
      // parent.parent.
      Brasaria_Entry_Model.mActivity.runOnUiThread(new Brasaria_Entry$10$1$1(this));
      if (Brasaria_Statics.mAccountBindListener != null)
        Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Brasaria_Entry_Model.getInstance().userInfo.toString());
    }
    else
    {
      if (flag == 1)
      {
        if (Brasaria_Statics.mAccountBindListener != null)
          Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindCancel();
      }
      else if (Brasaria_Statics.mAccountBindListener != null)
        Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(0);
      // This runs for every flag other than 3, including cancel, and passes the order's product id
      // with code 103.
      Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103, "", "", this.parent.propId);
    }
  }
}
