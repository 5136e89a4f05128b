/*
 * Background task that holds back the init statistics until the advertising id appears in the
 * phone info map, polling once a second for at most ten seconds. The statistics are sent as soon
 * as the id shows up, once after the loop if it never does, or from the catch block on any
 * exception, such as an interrupted sleep.
 */
package brasaria.android.pay;

import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

class Brasaria_Entry$17$1
  implements Runnable
{
  final Brasaria_Entry$17 parent;

  Brasaria_Entry$17$1(Brasaria_Entry$17 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    int i = 0;
    try
    {
      // Wait up to 10 seconds for the advertising id before sending the init statistics
      for (; i < 10; i++)
      {
        Thread.sleep(1000L);
        if (!Brasaria_Statics.IsNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId")))
        {
          Logs.i("info", "test adid i =" + i + ",adid =" + (String)Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId"));
          Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
          break;
        }
      }
      // This check only passes when the loop ran out without finding the id, so a send made inside
      // the loop is not repeated here.
      if (Brasaria_Statics.IsNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId")))
        Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
    }
    catch (Exception e)
    {
      Logs.e("info", "test advid e =" + e);
      Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
    }
  }
}
