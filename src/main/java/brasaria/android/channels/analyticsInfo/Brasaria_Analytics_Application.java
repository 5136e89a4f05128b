/*
 * Registers itself as the app's shared static context on startup, then starts each analytics
 * channel by name through reflection. init_Application loads the named class, builds it with its
 * no-argument constructor and calls the named method with the context. A missing class or a failed
 * lookup or call is logged or printed and then swallowed, so either channel can be absent without
 * stopping the other or startup.
 */
package brasaria.android.channels.analyticsInfo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class Brasaria_Analytics_Application extends Application {

    public static Context mBrasaria_Channels_Application;

    public void init_Analytics(Context mContext){

        mBrasaria_Channels_Application = mContext;

        init_Application(mContext,"brasaria.android.channels.adjust.Brasaria_Adjust_GlobalApplication","init_adjust", new Object[]{Context.class});
        init_Application(mContext,"brasaria.android.channels.appsFlyer.Brasaria_AppsFlyer_GlobalApplication","init_appsFlyer", new Object[]{Context.class});
    }

    public void init_Application(Context mContext,String classname,String MethodName,Object[] args){

        Log.i("info"," Brasaria_Analytics_Application init_Application ");

        try {

            Class cls;
            Object obj;
            Method md;

            cls = Class.forName(classname);
            if(cls!=null){
                obj = cls.newInstance();
                // The method lookup always uses a single Context parameter, whatever the args
                // array holds.
                md = cls.getMethod(MethodName,Context.class);
                Log.i("info"," Brasaria_Analytics_Application init_Application = " + obj);

                if(obj!=null){
                    md.invoke(obj,mContext);
                }
            }

        }catch (InstantiationException e) {
            Log.i("info"," Brasaria_Analytics_Application InstantiationException e = " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.i("info"," Brasaria_Analytics_Application IllegalAccessException e = " + e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.i("info"," Brasaria_Analytics_Application ClassNotFoundException e = " + e.getMessage());

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mBrasaria_Channels_Application = this;
        init_Analytics(this);
    }
}
