/*
 * Wraps a platform SDK in a lazily created shared manager. The constructor configures and
 * initializes the platform, builds a handler for login and forum requests, and registers a logout
 * listener that calls native goLogout. gologin posts a message so dkLogin runs on the handler's
 * thread, and on success the uid and session id go to native login. The login flag blocks repeat
 * requests until the login callback or XLogout clears it.
 */
package com.valvivex.common;

import android.os.Handler;
import android.os.Message;

import com.baidu.tiebasdk.TiebaSDK;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.DkProCallbackListener;

public class DKSDKManager extends CommonSdkManager {
	// class member variable
	private Handler mHandler =null;
	private final int MSG_LOGIN = 0;
	private final int MSG_PAY = 1;
	private final int MSG_TO_LOGIN = 2;
	private final int MSG_TO_OPEN_BAR = 3;
	public final String appid = "YOUR_APP_ID";
	private final String appkey = "YOUR_APP_KEY";
	private final String appSecret = "YOUR_APP_SECRET";
	private boolean login = false;
	public DKSDKManager(){
		DkPlatformSettings info = new DkPlatformSettings();
		// 是否是单机或者网络游戏
		info.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		info.setmAppid(appid);
		info.setmAppkey(appkey);
		DkPlatform.getInstance().init(ProjectTK.getContext(), info);
		DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
		// The handler binds to the looper of the constructing thread, so the first instance call
		// must come from a thread with a looper, such as the main thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case MSG_TO_LOGIN:
					DkPlatform.getInstance().dkLogin((ProjectTK)ProjectTK.getContext(), new DkProCallbackListener.OnLoginProcessListener() {
						
						@Override
						public void onLoginProcess(int resultCode) {
							// Every callback clears the flag so gologin can retry; only result
							// code 1021 sets it again and hands the uid and session to native
							// code.
							login = false;
							switch (resultCode) {
							case 1021:
								// 把uid和session交给游戏登录
								login = true;
								// roleName holds the login uid, which getRoleName returns.
								roleName = DkPlatform.getInstance().dkGetLoginUid();
								String sessionId = DkPlatform.getInstance().dkGetSessionId();
								login(roleName,sessionId);
								break;
							}
						}
					});
					break;
				case MSG_TO_OPEN_BAR:
					TiebaSDK.openBar(ProjectTK.getContext(), "三国志15");
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {
			
			@Override
			public void onUserLogout() {
				goLogout();
			}
		});
	}
	
	public static DKSDKManager instance(){
		// Builds the manager on the first call only; the shared field is typed as the base class,
		// hence the cast.
		if (mSharedManager == null)
			mSharedManager = new DKSDKManager();
		return (DKSDKManager) mSharedManager;
	}
	
	public void gologin() {
		try {
			// If gologin runs twice before the callback arrives, the second call sees login true
			// and posts nothing.
			if(!login){
				login = true;
				mHandler.sendEmptyMessage(MSG_TO_LOGIN);
			}
		}
		catch (Exception e) {
			return;
		}
	}
	
	public void XLogout(){
		login = false;
	}
	
	public void logout() {
		DkPlatform.getInstance().dkLogout((ProjectTK)ProjectTK.getContext());
		//注销
	}
	
	public void openBBS() {
		mHandler.sendEmptyMessage(MSG_TO_OPEN_BAR);
	}
	@Override
	public String getRoleName(){
		return roleName;
	}
	public void GoManager() {
		DkPlatform.getInstance().dkAccountManager((ProjectTK)ProjectTK.getContext());
	}
	public void pay(int paynum,String charid,String info) {	
		DkPlatform.getInstance().dkUniPayForCoin((ProjectTK)ProjectTK.getContext(), 10, "元宝", charid, paynum,info, new DkProCallbackListener.OnExitChargeCenterListener() {
			
			@Override
			public void doOrderCheck(boolean paid, String orderId) {
			}
		});
	}

	
	@Override
	public void destroySDK(ProjectTK context) {
		DkPlatform.getInstance().dkReleaseResource((ProjectTK)ProjectTK.getContext());
	}

	public native void login(String roleId, String sessionId);

	public native void payCancel();

	public native void payFail();

	public native void goLogout();

	@Override
	public void exit() {
		DkPlatform.getInstance().dkReleaseResource((ProjectTK)ProjectTK.getContext());
	}

}
