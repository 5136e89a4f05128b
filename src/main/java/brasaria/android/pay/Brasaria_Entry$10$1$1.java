/*
 * Runnable posted to the UI thread after a successful account bind; it re-enters the payment flow
 * through Brasaria_Entry.access$600 with the order fields held by the Brasaria_Entry$10 two levels
 * up.
 */
package brasaria.android.pay;

class Brasaria_Entry$10$1$1
  implements Runnable
{
  final Brasaria_Entry$10$1 parent;

  Brasaria_Entry$10$1$1(Brasaria_Entry$10$1 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    // The two null arguments sit in the same positions that Brasaria_Entry$10.run also passes as
    // null.
    Brasaria_Entry.access$600(this.parent.parent.entry, this.parent.parent.propId, this.parent.parent.chargeCash, this.parent.parent.currencyType, this.parent.parent.propName, this.parent.parent.propCount, this.parent.parent.propDes, this.parent.parent.Gameurl, null, null, this.parent.parent.ExtendParams, this.parent.parent.purchaseInfo, this.parent.parent.callBack);
  }
}
