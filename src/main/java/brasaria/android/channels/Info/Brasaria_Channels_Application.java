/*
 * Application subclass that prepares the process before any activity starts. attachBaseContext
 * installs MultiDex and then initialises the crash handler with the base context. onCreate loads
 * the analytics and push modules by class name through reflection, installs HelpShift and applies
 * the stored locale, in that order. Reflection failures are only logged, so a build lacking either
 * module still starts. Locale handling is also rerun on each configuration change.
 */
package brasaria.android.channels.Info;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.helpshift.Brasaria_Base_HelpShift;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Application extends Application
{

    /**
     * Fully qualified names resolved at runtime with Class.forName; if a class is not in the
     * build, a ClassNotFoundException is logged and startup continues.
     */
    private static final String Our_Application_Name = "brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application";
    private static final String Our_Application_InitMethod = "init_Analytics";
    private static final String Our_Push_Application_Name = "brasaria.android.channels.Push.Info.Brasaria_Push_Application";
    private static final String Our_Push_Application_InitMethod = "init_Push";

    /**
     * 通过反射创建类实例并调用其 init 方法
     *
     * @param classname    classname
     * @param MethodName    method
     * @param args          参数
     */
    private void init_Application(Context mContext, String classname, String MethodName, Object[] args) {
        Logs.i("info", " Brasaria_Channels_Application base init_Application ");
        try {
            Class<?> class1 = Class.forName(classname);
            if (class1 != null) {
                // The target needs a public no-argument constructor; the init method is looked up
                // with a single Context parameter and invoked with mContext.
                Object classobj = class1.newInstance();
                Method method = class1.getMethod(MethodName, Context.class);
                Logs.i("info", " Brasaria_Channels_Application base init_Application = " + classobj);
                if (classobj != null) {
                    method.invoke(classobj, mContext);
                }
            }
        } catch (InstantiationException e) {
            Logs.i("info", " Brasaria_Channels_Application base InstantiationException e = " + e.getMessage());
        } catch (IllegalAccessException e) {
            Logs.i("info", " Brasaria_Channels_Application base IllegalAccessException e = " + e.getMessage());
        } catch (ClassNotFoundException e) {
            Logs.i("info", " Brasaria_Channels_Application base ClassNotFoundException e = " + e.getMessage());
        } catch (Exception e) {
            Logs.i("info", " Brasaria_Channels_Application base Exception e = " + e.getMessage());
        }
    }

    /**
     * 初始化CrashHandler
     */
    public void Ourplam_attachBaseContext(Context context) {
        Log.i("msg", "Brasaria_Channels_Application Ourplam_attachBaseContext");
        Brasaria_CrashHandler.getInstance().init(context);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed directly after super so classes in secondary dex files can be loaded before
        // the crash handler is set up.
        MultiDex.install(base);
        Log.i("msg", "Brasaria_Channels_Application attachBaseContext");
        // Runs at attach time, so the crash handler is set up before onCreate starts the other
        // modules.
        Ourplam_attachBaseContext(base);
    }

    public void init_Analytics(Context mContext) {
        init_Application(mContext, Our_Application_Name, Our_Application_InitMethod, new Object[]{Context.class});
    }


    public void init_Push(Context mContext) {
        init_Application(mContext, Our_Push_Application_Name, Our_Push_Application_InitMethod, new Object[]{Context.class});
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration and this Application to the locale utility each time the
        // configuration changes.
        Brasaria_LocaleUtils.OurplamonConfigurationChangedLocale(newConfig, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics is started before push, and HelpShift and locale setup follow both.
        init_Analytics(this);
        init_Push(this);
        Brasaria_Base_HelpShift.installHelpShift(this);
        Brasaria_LocaleUtils.updateEnterLocale(getApplicationContext());
    }

}
