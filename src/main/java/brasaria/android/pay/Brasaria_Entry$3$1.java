/*
 * Runs when the five-second login wait ends. It stops the five-second timer, and if the network
 * init has not supplied a user URL it loads the cached init data, or starts login again when there
 * is no cache. In every case it then calls Brasaria_Entry.access$000.
 */
package brasaria.android.pay;

import brasaria.tools.android.logs.Logs;

class Brasaria_Entry$3$1
  implements Runnable
{
  final Brasaria_Entry$3 parent;

  Brasaria_Entry$3$1(Brasaria_Entry$3 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()))
    {
      // Both branches cancel the timer; only the branch with no user URL consults the cache.
      Brasaria_Init_Data.getInstance().cancelTimer5S();
    }
    else
    {
      Brasaria_Init_Data.getInstance().cancelTimer5S();
      String initDataInfo = Brasaria_Init_Data.getInstance().GetInitDataInfo();
      Logs.i("info", "Brasaria_Login initDataInfo =" + initDataInfo);
      if (!Brasaria_Statics.IsNull(initDataInfo))
      {
        // Fall back to the cached init data when the network init has not delivered yet
        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()))
          Brasaria_Entry_Model.getInstance().parseNetInitData(initDataInfo);
      }
      else
      {
        this.parent.entry.startLogin();
      }
    }
    Logs.i("info", "Brasaria_Login finishedTime5S");
    Brasaria_Entry.access$000(this.parent.entry);
  }
}
