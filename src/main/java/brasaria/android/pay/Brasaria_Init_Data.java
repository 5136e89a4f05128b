/*
 * Stores the cached init response and the local time of the last successful init in the host
 * activity's default shared preferences, and runs two countdowns, of two and five seconds, whose
 * remaining time can be polled. Each timer records the milliseconds left on every 500 ms tick and
 * resets the value to 0 on finish, so the getters return 0 until startInitCountDown runs.
 * Cancelling stops a timer but keeps the last value it recorded.
 */
package brasaria.android.pay;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;

public class Brasaria_Init_Data
{
  private static final String InitDataInfo_KEY = "Our_Overseas_InitDataInfo";
  private static final String LocalTime_KEY = "Our_Overseas_Init_LocalTime";
  private static Brasaria_Init_Data mBrasaria_Init_Data;
  private CountDownTimer mTimer2S;
  private CountDownTimer mTimer5S;
  private long mUnfinishedTime2S;
  private long mUnfinishedTime5S;

  public static Brasaria_Init_Data getInstance()
  {
    if (mBrasaria_Init_Data == null)
      mBrasaria_Init_Data = new Brasaria_Init_Data();
    return mBrasaria_Init_Data;
  }

  public String GetInitDataInfo()
  {
    // An empty stored string is returned as null, just like a missing one.
    String str = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).getString("Our_Overseas_InitDataInfo", "");
    if (Brasaria_Statics.IsNull(str))
      str = null;
    return str;
  }

  public long GetUserInitSuccessLocalTime()
  {
    long time = 0L;
    long saved = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).getLong("Our_Overseas_Init_LocalTime", 0L);
    // A stored value of zero or below comes back as 0, the same as having no record.
    if (saved > 0L)
      time = saved;
    return time;
  }

  public synchronized void SaveInitDataInfo(String initDataInfo)
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit();
    editor.putString("Our_Overseas_InitDataInfo", initDataInfo);
    // commit writes synchronously and returns only once the preference file is saved.
    editor.commit();
  }

  public synchronized void SaveUserInitSuccessLocalTime(long time)
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit();
    editor.putLong("Our_Overseas_Init_LocalTime", time);
    editor.commit();
  }

  public void cancelTimer2S()
  {
    if (this.mTimer2S != null)
      this.mTimer2S.cancel();
  }

  public void cancelTimer5S()
  {
    if (this.mTimer5S != null)
      this.mTimer5S.cancel();
  }

  public long getUnfinishedTime2S()
  {
    return this.mUnfinishedTime2S;
  }

  public long getUnfinishedTime5S()
  {
    return this.mUnfinishedTime5S;
  }

  public void startInitCountDown()
  {
    // Ticks every 500 ms over 2000 ms; for example, about one second after start the field holds
    // roughly 1000.
    this.mTimer2S = new CountDownTimer(2000L, 500L)
    {
      @Override
      public void onFinish()
      {
        Brasaria_Init_Data.this.mUnfinishedTime2S = 0L;
      }

      @Override
      public void onTick(long millisUntilFinished)
      {
        Brasaria_Init_Data.this.mUnfinishedTime2S = millisUntilFinished;
      }
    };
    if (this.mTimer2S != null)
      this.mTimer2S.start();
    this.mTimer5S = new CountDownTimer(5000L, 500L)
    {
      @Override
      public void onFinish()
      {
        Brasaria_Init_Data.this.mUnfinishedTime5S = 0L;
      }

      @Override
      public void onTick(long millisUntilFinished)
      {
        Brasaria_Init_Data.this.mUnfinishedTime5S = millisUntilFinished;
      }
    };
    if (this.mTimer5S != null)
      this.mTimer5S.start();
  }
}
