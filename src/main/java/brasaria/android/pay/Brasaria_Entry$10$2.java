/*
 * Runnable that re-enters the payment flow through Brasaria_Entry.access$600 with the order fields
 * of its enclosing Brasaria_Entry$10, passing null in two positions.
 */
package brasaria.android.pay;

class Brasaria_Entry$10$2
  implements Runnable
{
  final Brasaria_Entry$10 parent;

  Brasaria_Entry$10$2(Brasaria_Entry$10 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    Brasaria_Entry.access$600(this.parent.entry, this.parent.propId, this.parent.chargeCash, this.parent.currencyType, this.parent.propName, this.parent.propCount, this.parent.propDes, this.parent.Gameurl, null, null, this.parent.ExtendParams, this.parent.purchaseInfo, this.parent.callBack);
  }
}
