/*
 * Brings up the platform layer on Android. init stores the context and callback in static fields,
 * runs an optional Miit setup by reflection, and may hand the rest of setup to a headless fragment
 * that first asks for READ_PHONE_STATE. Both routes end in PlatformContext.init and
 * initWithConfig, which starts PTController and then builds the singleton, either a base
 * PTPlatform or a proxy subclass loaded by name. The fragment and notifyInitComplete read the
 * static fields, so init must run first. The polling methods post or remove the EventReporter
 * heartbeat on PTController's main handler.
 */
package com.cyroza.platform;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cyroza.PlatformContext;
import com.cyroza.listener.ResultListener;
import com.cyroza.controller.PTController;
import com.cyroza.report.impl.EventReporter;
import com.cyroza.utils.LogFacade;
import com.cyroza.utils.Logger;
import com.cyroza.utils.Marker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PTPlatform implements Marker {
	
	/**
	 * Set by init and read later by the static PermissionFragment, which reaches the context and
	 * callback through these fields.
	 */
	protected static Context appContext;
	protected static PTPlatform instance;
	protected static PlatformInitCallback initCallback;
	protected ResultListener platformApi;
	/**
	 * init only ever sets this to true, so once enabled it stays on for later init calls in the
	 * same process.
	 */
	public static boolean miitEnabled;
	/**
	 * The base constructor uses neither argument; it only calls createPlatformApi, which a
	 * subclass can override to supply its own ResultListener.
	 */
	protected PTPlatform(InitConfig config, PlatformInitCallback callback) {
		createPlatformApi();
	}

	 public interface PlatformInitCallback extends Marker {
	    public void onPlatformInitComplete(int resultCode);
	}
	 
	 @SuppressLint("NewApi")
	 public static void init(Context context,PlatformInitCallback callback) {
		appContext=context;
		initCallback = callback;
		 //初始化日志工具
        LogFacade.setTag("CyroZa");
        LogFacade.clear();
        LogFacade.generateId("INIT");
        InitConfig config = InitConfig.getInstance(context);
		if (config.isMiitEnabled()) {
			miitEnabled=true;
		}
		if (miitEnabled) {
			Logger.debug("PTPlatform", "Init Miit SDK begin");
			// Reflection keeps the Miit library and MiitHelper out of compile-time dependencies;
			// any failure is logged and init goes on without them.
			try {
					Class<?> JLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
					Object _mJlibrary = JLibrary.getDeclaredConstructor().newInstance();
					Method _initEntry = JLibrary.getDeclaredMethod("InitEntry", Context.class);
					_initEntry.invoke(_mJlibrary, context);
					Class<?> classMiit = Class.forName("com.cyroza.miit.MiitHelper");
					Constructor cs  = classMiit.getDeclaredConstructor(Context.class);
					cs.setAccessible(true);
					Object miitHelper = cs.newInstance(context);
					Method initMethod = classMiit.getDeclaredMethod("init",Context.class);
					initMethod.invoke(miitHelper, context);

			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("=======isMiitSwitch failed========");
				//miitSDK failed
			}
		}
        //开启动态权限检查且android6.0及以上时走动态权限检测
		if (config.isPermissionCheckEnabled() && context.getApplicationInfo().targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23 && !config.isPermissionCheckSkipped()&& context.getApplicationInfo().targetSdkVersion < 28) {
			//动态检测
			if (!hasPhonePermission()) {
			// Reached only when permission checking is enabled and not skipped, the device runs
			// API 23 or later, the target SDK is 23 to 27, and READ_PHONE_STATE is denied; a
			// target SDK of 28, for example, goes straight to PlatformContext.init below.
			android.app.FragmentManager fm = ((android.app.Activity)context).getFragmentManager();
			//注意这里用的android.app.FragmentTransaction而不是android.support.v4.app.FragmentTransaction
			String TAG = "990";
			FragmentTransaction frangTran = fm.beginTransaction();
			PermissionFragment permissionFragment = new PermissionFragment();
			frangTran.add(permissionFragment,TAG);
			// commit() only schedules the fragment. Init finishes later from the fragment, which
			// calls PlatformContext.init and initWithConfig; the Miit step above has run already.
			frangTran.commit();
			
			// On this path the callback result and Logger.debugMode are set later by the fragment,
			// not during this call.
			return;
			}
		}
        PlatformContext.init(context);
        
        initWithConfig(config, callback);
		// Copied only after initWithConfig returns; the fragment's completion paths copy it the
		// same way.
		Logger.debugMode = PTController.debugMode;

	}

	 public static void initWithConfig(InitConfig config, PlatformInitCallback callback) {
		 PTController.start(config);
		 String extraSdk = config.getValue("extraSDK");
		 // A non-blank extraSDK other than "Rgame" (in any case) selects the class
		 // com.cyroza.engine.sdkproxy.<extraSDK>PlatformProxy. That class must extend
		 // PTPlatform and have a public (InitConfig, PlatformInitCallback) constructor.
		 if(extraSdk != null && !extraSdk.trim().equals("") && !extraSdk.equalsIgnoreCase("Rgame")) {
			 try {
		            // With extraSDK "Foo" this loads FooPlatformProxy; unlike the else branch,
		            // notifyInitComplete is not called here, so completion is up to the proxy.
		            instance = (PTPlatform) Class.forName("com.cyroza.engine.sdkproxy." + extraSdk + "PlatformProxy").getConstructor(InitConfig.class, PlatformInitCallback.class).newInstance(config, callback);
		            
		        } catch (Exception e) {
		            Logger.debug("PTPlatform", "Init SDK Failed : " + extraSdk);
		            Logger.printException(e);
		            // Reports -2 and leaves instance unchanged, so on a first run getInstance
		            // still throws.
		            callback.onPlatformInitComplete(-2);
		        }
		 } else {
		        instance = new PTPlatform(config, callback);
		        // The base path always reports 0.
		        instance.notifyInitComplete(config.isLoginSwitchOn());
		 }
	 }

	@SuppressLint("NewApi")
	@TargetApi(23)
	public static class PermissionFragment extends Fragment {

	/**
	 * A first denial re-requests once by itself; a second denial shows the dialog, whose Retry
	 * button resets this to 0.
	 */
	private int permissionRetryCount = 0;

	private void requestPhonePermission(Activity context) {
		// Asks only when the state is exactly PERMISSION_DENIED; otherwise it completes init at
		// once, as a grant would.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
			requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 723);
		} else {
			PlatformContext.init(appContext);
			initWithConfig(InitConfig.getInstance(appContext), initCallback);
			Logger.debugMode = PTController.debugMode;
		}
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		LogFacade.setSubTag("PermissionFragment").debug("onAttach() invoked!");
		// Runs once the committed transaction attaches the fragment.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
		LogFacade.setSubTag("PermissionFragment").debug("shouldShowRequestPermissionRationale： " + ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE));
		ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.READ_PHONE_STATE);
		requestPhonePermission((Activity)context);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		LogFacade.setSubTag("PermissionFragment").debug("onRequestPermissionsResult() invoked!"+" requestCode = "+ requestCode);
		LogFacade.setSubTag("PermissionFragment").debug("================================");
		if (permissions.length > 0) {
			for (int i = 0; i < permissions.length; i++) {
				LogFacade.setSubTag("PermissionFragment").debug(permissions[i]);
			}
		}
		if (grantResults.length > 0) {
			for (int i = 0; i < grantResults.length; i++) {
				LogFacade.setSubTag("PermissionFragment").debug(String.valueOf(grantResults[i]));
			}
		}
		LogFacade.setSubTag("PermissionFragment").debug("================================");
		// Only request code 723, the code used by requestPhonePermission, is handled; results for
		// any other code are ignored.
		switch (requestCode) {
		case 723:
			if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			//用户接受了权限
			PlatformContext.init(appContext);
			initWithConfig(InitConfig.getInstance(appContext), initCallback);
			Logger.debugMode = PTController.debugMode;
			} else {
			// For example, a first denial moves the count from 0 to 1 and asks again; a second
			// denial finds 1 and falls through to the dialog.
			if(permissionRetryCount < 1){
			permissionRetryCount = 1;
			requestPhonePermission(getActivity());
			} else{
			//提示用户权限被拒绝，可重试或直接关闭程序。
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setTitle("权限申请");
			alertDialog.setMessage("由于 android 6.0 以上版本进行游戏，需要允许所需权限。请至设定中=>应用程序信息=>允许所有权限许可，即可进行游戏。");
			alertDialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				permissionRetryCount = 0;
				requestPhonePermission(getActivity());
				dialog.dismiss();
			}
			});

			alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel ends the whole process, so init never reports a result in that case.
				System.exit(0);
			}
			});

			// Not cancelable, so the user has to choose Retry or Cancel.
			alertDialog.setCancelable(false);
			alertDialog.create().show();
			}
			}
		break;
		}

	}
}
	 
	/**
	 * Returns true for any state other than PERMISSION_DENIED; it reads the static appContext, so
	 * init must have stored it first.
	 */
	private static boolean hasPhonePermission() {
		//检查是否允许相应的权限
		return ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED;
	}
	
    /**
     * Throws until initWithConfig has assigned instance, which includes the case where loading the
     * proxy failed.
     */
    public static PTPlatform getInstance() {
        if (instance == null) {
            throw new RuntimeException("PTPlatform has not init.");
        }
        return instance;
    }
    
    protected  void createPlatformApi() {
        platformApi = new EventReporter();
    }
    
    protected void notifyInitComplete(boolean loginSwitch) {

        // Uses the static initCallback rather than the callback given to initWithConfig; init and
        // the fragment pass the same object, so both refer to one callback.
        initCallback.onPlatformInitComplete(0);
    }

    public ResultListener getPlatformApi() {
        return platformApi;
    }
    
    public void schedulePolling() {
    	// Does nothing while heartbeatRunnable is null; ensureMainHandler runs before mainHandler
    	// is used so the post has a handler.
    	if(EventReporter.heartbeatRunnable != null) {
    		PTController.ensureMainHandler();
    		PTController.mainHandler.postDelayed(EventReporter.heartbeatRunnable, EventReporter.heartbeatIntervalMs);
    	}
    }
    
    public void cancelPolling() {
    	// Removes pending heartbeat posts from the same handler that schedulePolling posts to.
    	if(EventReporter.heartbeatRunnable != null) {
    		PTController.ensureMainHandler();
    		PTController.mainHandler.removeCallbacks(EventReporter.heartbeatRunnable);
    	}
    }
    
}
