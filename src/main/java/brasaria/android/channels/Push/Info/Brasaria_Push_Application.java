/*
 * Makes an application context reachable from static code for the rest of the push code. On
 * process start, onCreate stores the Application in a public static field and passes it to
 * init_Push, which logs and assigns the same value again. init_Application is a separate
 * reflective helper that creates a class by name and calls one of its methods with a Context.
 */
package brasaria.android.channels.Push.Info;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_Application extends Application{
	private final String LOG_TAG = "our_push";
	private final String LOG_MSG = "Brasaria_Push_Application >> ";
	
	/**
	 * Null until onCreate runs; code that reads it earlier in the process sees null.
	 */
	public static Context mBrasaria_Channels_Application =null;
	
	/**
	 * ObjectName must be a fully qualified class name with a public no-argument constructor and a
	 * public method named StockMethodName taking exactly one Context. Every failure is logged and
	 * swallowed, so the caller always continues.
	 */
	private void init_Application(Context context,String ObjectName,String StockMethodName,Object[] StockData){
		Log.i(LOG_TAG, LOG_MSG+" init_Application ");
		
		try {
			Class<?> cls2 = Class.forName(ObjectName);

			if (cls2 != null) {	
				Object object_constructor = cls2.newInstance();
				Method IStockMethod = null;
				IStockMethod = cls2.getMethod(StockMethodName, Context.class);
				
				Log.i(LOG_TAG, LOG_MSG+"  init_Application = "+object_constructor);
				if (object_constructor != null) {
					IStockMethod.invoke(object_constructor, context);
				}
			}
		} catch (InstantiationException e) {
			Log.i(LOG_TAG, LOG_MSG+"   InstantiationException e = "+e.getMessage());
		} catch (IllegalAccessException e) {
			Log.i(LOG_TAG, LOG_MSG+"   IllegalAccessException e = "+e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.i(LOG_TAG, LOG_MSG+"   ClassNotFoundException e = "+e.getMessage());
		} catch(Exception e){
			Log.i(LOG_TAG, LOG_MSG+"   Exception e = "+e.getMessage());
		}
	}
	
	public void init_Push(Context mContext){
		Logs.i(LOG_TAG, LOG_MSG+ " init_Push "); 
		mBrasaria_Channels_Application = mContext;
	}
	
	@Override  
    public void onCreate() {  
        super.onCreate();
        // Assigned before init_Push, so the static already holds the Application when init_Push
        // logs.
        mBrasaria_Channels_Application = this;
        
        init_Push(mBrasaria_Channels_Application);
    }
}
