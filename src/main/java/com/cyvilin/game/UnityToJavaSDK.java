package com.cyvilin.game;

/**
 * Entry points that Unity's C# scripts call (static methods of this class, one per GameSdkBase
 * call). Results go back to Unity through JavaSdkToUnity.
 *
 * Unity calls in on its own thread, which has no Looper. The SDK shows dialogs, makes Handlers and
 * reads the activity, so every SDK call is moved to the UI thread of MainActivity (the calls of
 * BrasariaGameSdk that already post themselves then run at once). Vibrate needs no Looper and runs
 * directly.
 */
public class UnityToJavaSDK {
    private static final String TAG = "Java_UnityToJavaSDK";

    private static BrasariaGameSdk gameSdk = null;

    /**
     * Called from BrasariaLifeTime.onCreate, after MainActivity.mainActivity is set. Makes the SDK
     * bridge once; Unity's calls that arrive before it are dropped with an error log.
     */
    public static void Init_JavaBrasaria() {
        Log.i(TAG, "Init_JavaBrasaria");
        if (gameSdk == null) {
            gameSdk = new BrasariaGameSdk();
        }
    }

    private static void RunOnUiThread(String name, final Runnable runnable) {
        Log.i(TAG, name);
        if (gameSdk == null || MainActivity.mainActivity == null) {
            Log.e(TAG, name + " dropped: Init_JavaBrasaria has not run");
            return;
        }
        MainActivity.mainActivity.runOnUiThread(runnable);
    }

    public static void Init() {
        RunOnUiThread("Init", new Runnable() {
            @Override
            public void run() {
                gameSdk.Init();
            }
        });
    }

    public static void Login() {
        RunOnUiThread("Login", new Runnable() {
            @Override
            public void run() {
                gameSdk.Login();
            }
        });
    }

    public static void Logout() {
        RunOnUiThread("Logout", new Runnable() {
            @Override
            public void run() {
                gameSdk.Logout();
            }
        });
    }

    public static void SwitchAccount() {
        RunOnUiThread("SwitchAccount", new Runnable() {
            @Override
            public void run() {
                gameSdk.SwitchAccount();
            }
        });
    }

    /**
     * dataJson is the pay JSON that BrasariaGameSdk.Pay(String) reads.
     */
    public static void Pay(final String dataJson) {
        RunOnUiThread("Pay", new Runnable() {
            @Override
            public void run() {
                gameSdk.Pay(dataJson);
            }
        });
    }

    public static void SetGameInfo(final int gameInfoType, final String roleId, final String roleName,
                                   final int roleLevel, final long timeTemp, final String serverId,
                                   final String serverName, final int vipLevel) {
        RunOnUiThread("SetGameInfo", new Runnable() {
            @Override
            public void run() {
                gameSdk.SetGameInfo(gameInfoType, roleId, roleName, roleLevel, timeTemp, serverId, serverName, vipLevel);
            }
        });
    }

    public static void StatisticsAnalytics(final String dataJson) {
        RunOnUiThread("StatisticsAnalytics", new Runnable() {
            @Override
            public void run() {
                gameSdk.StatisticsAnalytics(dataJson);
            }
        });
    }

    public static void StatisticsAnalytics_akasha(final String dataJson) {
        RunOnUiThread("StatisticsAnalytics_akasha", new Runnable() {
            @Override
            public void run() {
                gameSdk.StatisticsAnalytics_akasha(dataJson);
            }
        });
    }

    public static void InitAllSkuDetails(final String dataJson) {
        RunOnUiThread("InitAllSkuDetails", new Runnable() {
            @Override
            public void run() {
                gameSdk.InitAllSkuDetails(dataJson);
            }
        });
    }

    public static void OpenUserCenter() {
        RunOnUiThread("OpenUserCenter", new Runnable() {
            @Override
            public void run() {
                gameSdk.OpenUserCenter();
            }
        });
    }

    public static void OpenCustomerService() {
        RunOnUiThread("OpenCustomerService", new Runnable() {
            @Override
            public void run() {
                gameSdk.OpenCustomerService();
            }
        });
    }

    public static void DeleteUserAccount() {
        RunOnUiThread("DeleteUserAccount", new Runnable() {
            @Override
            public void run() {
                gameSdk.DeleteUserAccount();
            }
        });
    }

    public static void Vibrate(int milliseconds) {
        Log.i(TAG, "Vibrate " + milliseconds);
        if (gameSdk == null) {
            Log.e(TAG, "Vibrate dropped: Init_JavaBrasaria has not run");
            return;
        }
        gameSdk.Vibrate(milliseconds);
    }

    public static void ExitGame() {
        RunOnUiThread("ExitGame", new Runnable() {
            @Override
            public void run() {
                gameSdk.ExitGame();
            }
        });
    }

    /**
     * Unity tells whether a game scene is open: there the back key goes to Unity (SystemBackBtn),
     * elsewhere it opens the SDK exit dialog (BrasariaLifeTime.dispatchKeyEvent).
     */
    public static void SetIsEnterGameScene(boolean isEnterGameScene) {
        Log.i(TAG, "SetIsEnterGameScene " + isEnterGameScene);
        BrasariaGameSdk.isEnterGameScene = isEnterGameScene;
    }

    /**
     * Unity hands over the login-funnel session id. Once both it and the SDK init are complete,
     * SdkInitComplete reports the init funnel step (once per process).
     */
    public static void SetSessionId(final String sessionId) {
        RunOnUiThread("SetSessionId " + sessionId, new Runnable() {
            @Override
            public void run() {
                BrasariaGameSdk.SessionId = sessionId;
                BrasariaGameSdk.IsSessionIdInitComplete = true;
                gameSdk.SdkInitComplete();
            }
        });
    }
}
