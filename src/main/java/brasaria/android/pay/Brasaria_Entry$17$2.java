/*
 * Background task that waits one second and then sends the init statistics to the statistics URL
 * from the network init data. If the sleep is interrupted or the send throws, it sends again from
 * the catch block.
 */
package brasaria.android.pay;

import brasaria.android.statistics.Brasaria_Statistics_Entry;

class Brasaria_Entry$17$2
  implements Runnable
{
  final Brasaria_Entry$17 parent;

  Brasaria_Entry$17$2(Brasaria_Entry$17 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    try
    {
      Thread.sleep(1000L);
      Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
      return;
    }
    catch (Exception e)
    {
      Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
    }
  }
}
