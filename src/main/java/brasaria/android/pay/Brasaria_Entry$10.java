/*
 * Deferred payment request: the constructor captures the entry object, the order fields and the
 * result callback, and run hands them unchanged to Brasaria_Pay_FormSdk. The fields are final and
 * package-visible, so Brasaria_Entry$10$1, $10$1$1 and $10$2 can read them and resend the same
 * order after an account bind or on a second attempt.
 */
package brasaria.android.pay;

import brasaria.android.callback.Brasaria_PaymentCallBack;

class Brasaria_Entry$10
  implements Runnable
{
  final Brasaria_Entry entry;
  final String propId;
  final String chargeCash;
  final String currencyType;
  final String propName;
  final String propCount;
  final String propDes;
  final String Gameurl;
  final String ExtendParams;
  final String purchaseInfo;
  final Brasaria_PaymentCallBack callBack;

  Brasaria_Entry$10(Brasaria_Entry entry, String propId, String chargeCash, String currencyType, String propName, String propCount, String propDes, String Gameurl, String ExtendParams, String purchaseInfo, Brasaria_PaymentCallBack callBack)
  {
    this.entry = entry;
    this.propId = propId;
    this.chargeCash = chargeCash;
    this.currencyType = currencyType;
    this.propName = propName;
    this.propCount = propCount;
    this.propDes = propDes;
    this.Gameurl = Gameurl;
    this.ExtendParams = ExtendParams;
    this.purchaseInfo = purchaseInfo;
    this.callBack = callBack;
  }

  @Override
  public void run()
  {
    // The eighth and ninth arguments are null here, and the nested resend paths pass null in the
    // same slots.
    this.entry.Brasaria_Pay_FormSdk(this.propId, this.chargeCash, this.currencyType, this.propName, this.propCount, this.propDes, this.Gameurl, null, null, this.ExtendParams, this.purchaseInfo, this.callBack);
  }
}
