/*
 * Keeps one shared instance that starts payment, signs users in and out, and opens account
 * management for the platform SDK. login and autoLogin first register the caller's listener and
 * clear the cached account. They then either open the login screen or send a request through
 * LoginRequestManager, whose callbacks report numeric result codes through DkProCallbackListener.
 * Auto-login checks the remembered-login preference and the stored uid and session ID, shows a
 * dialog on the main handler, and sends its request two seconds later unless the dialog was closed
 * meanwhile. Account data comes from an AccountHelper chosen once by AccountHelperFactory.
 */
package com.bridetra.platform.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.entry.DkBaseUserInfo;
import com.bridetra.platform.entry.DkLoginStatus;
import com.bridetra.platform.login.LoginListener;
import com.bridetra.platform.login.LoginRequestManager;
import com.bridetra.platform.login.LoginSession;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.net.RequestListener;
import com.bridetra.platform.net.RequestManager;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.response.ClientActiveResponse;
import com.bridetra.platform.service.ServiceManager;
import com.bridetra.platform.ui.DKAccountManagerActivity;
import com.bridetra.platform.ui.DKLoginActivity;
import com.bridetra.platform.ui.DKPaymentCenterActivity;
import com.bridetra.platform.ui.UiManager;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.TextUtil;
import com.bridetra.platform.util.ToastUtil;
import com.bridetra.platform.view.LoadingDialog;
import com.bridetra.platform.view.TipView;

public class LoginManager {
	
	/**
	 * Created lazily by getInstance and never reset, so the activity and payment fields below
	 * outlive the screens that set them.
	 */
	private static LoginManager instance = null;
	/**
	 * Set only by startPayment and returned by getActivity; autoLogin stores its activity
	 * separately in hostActivity.
	 */
	private Activity activity;
	/**
	 * These five values come from the last startPayment call and are kept as strings, the form in
	 * which they go into the payment screen's Bundle.
	 */
	private String orderId;
	private String payDesc;
	private String exchangeRatio;
	private String gameBiName;
	private String amount;
	/**
	 * Replaced each time showLoginProgress runs, so dismissLoginProgress closes only the most
	 * recent dialog.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Assigned inside a runnable posted by showAutoLoginDialog, so this and autoLoginButton stay
	 * null until that runnable has run.
	 */
	private Dialog autoLoginDialog;
	private Activity hostActivity;
	private View autoLoginButton;
	/**
	 * Maps the int ID returned by an auto-login request to the uid it was sent with; access goes
	 * through the two synchronized helpers below.
	 */
	private SparseArray<String> autoLoginUserIds = new SparseArray<String>();
	/**
	 * Copies of the stored account's credentials, taken in autoLogin and read later by its delayed
	 * task.
	 */
	String uid = null;
	String sessionId = null;
	/**
	 * Built with the no-argument constructor when the singleton is created, so it posts to the
	 * Looper of the thread that first calls getInstance.
	 */
	private Handler handler = new Handler();
	private boolean autoLoginPending = true;  // 自动登录对话框被关闭后为假，此时跳过本次自动登录请求
	private AccountHelper accountHelper;
	
	/**
	 * Every login-state query in this class delegates to this one helper.
	 */
	private LoginManager() {
		accountHelper = AccountHelperFactory.getHelper();
	}
	
	/**
	 * Synchronized so two threads calling at once cannot each build an instance.
	 */
	public static synchronized LoginManager getInstance() {
		if (null == instance) {
			instance = new LoginManager();
		}
		
		return instance;
	}
	
	/**
	 * 按请求ID缓存自动登录的用户ID
     */
	private synchronized void putAutoLoginUserId(int requestId, String userId) {
		autoLoginUserIds.put(requestId, userId);
	}
	
	/**
	 * 清除请求ID对应的缓存
     */
	private synchronized void removeAutoLoginUserId(int requestId) {
		autoLoginUserIds.remove(requestId);
	}
	
	/**
	 * The int ratio and amount become decimal strings, for example amount 600 becomes "600", and
	 * all five values are passed under fixed Bundle keys that the payment screen must read by the
	 * same names.
	 */
	public void startPayment(Activity activity, int exchangeRatio, String gameBiName, String orderId, int amount, String payDesc) {
		this.activity = activity;
		this.orderId = orderId;
		this.payDesc = payDesc;
		this.exchangeRatio = String.valueOf(exchangeRatio);
		this.gameBiName = gameBiName;
		this.amount = String.valueOf(amount);
		Intent intent = new Intent(activity, DKPaymentCenterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("cpOrderId", this.orderId);
		bundle.putString("cpAmount", this.amount);
		bundle.putString("cpPayDesc", this.payDesc );
		bundle.putString("cpExchageRatio", this.exchangeRatio);
		bundle.putString("cpGameBiName", this.gameBiName);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public Activity getActivity() {
		return activity;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public String getExchangeRatio() {
		return exchangeRatio;
	}

	public String getGameBiName() {
		return gameBiName;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * Overwrites only the stored value; the next startPayment replaces it again.
	 */
	public void setExchangeRatio(String exchangeRatio) {
		this.exchangeRatio = exchangeRatio;
	}
	
	public void setGameBiName(String gamebiName) {
		this.gameBiName = gamebiName;
	}
	
	public boolean isLoggedIn() {
		return accountHelper.isLoggedIn();
	}
	
	public String getLoginName() {
		return accountHelper.getLoginName();
	}
	
	public String getUserId() {
		return accountHelper.getUserId();
	}
	
	public DkLoginStatus getLoginStatus(String userId) {
		return accountHelper.getLoginStatus(userId);
	}
	
	public String getSessionId() {
		return accountHelper.getSessionId();
	}
	
	public DkBaseUserInfo getUserInfo() {
		return accountHelper.getUserInfo();
	}
	
	// 判断是否绑定手机号码
	public boolean isPhoneBound() {
		String userId = accountHelper.getUserId();
		return accountHelper.isPhoneBound(userId);
	}
	
	/**
	 * Posts to a new Handler on the calling thread's Looper, so the caller needs a Looper.
	 * Cancelling the dialog cancels the in-flight login request. Any exception while building or
	 * showing the dialog is caught and ignored, and the login request still goes ahead.
	 */
	private void showLoginProgress(final Activity activity, String message) {
		new Handler().post(new Runnable() {  
            @Override 
            public void run() {  
                try {
					progressDialog = new LoadingDialog(activity);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							LoginRequestManager.getInstance().cancelRequest();//取消登录响应请求
						}
					});
					progressDialog.showMessage("正在登录...");
				} catch (Exception e) {
				}
                
            }  
        });  
	}
	
	/**
	 * Posted the same way, so it runs after an earlier posted show on the same Looper; it does
	 * nothing when no dialog exists or it is already closed.
	 */
	private void dismissLoginProgress() {
		new Handler().post(new Runnable() {  
            @Override 
            public void run() {  
            	if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
            }  
        });  
	}
	
	/**
	 * In both branches the listener and callbackActivity are stored in DkProCallbackListener
	 * statics before anything else happens, and the account cache is cleared.
	 */
	public void login(final Activity activity, DkProCallbackListener.OnLoginProcessListener listener, String loginName, String password, final boolean showProgress) {
		
		// A null or empty name or password, for example loginName "", opens DKLoginActivity
		// instead of sending a request.
		if (null == loginName || "".equals(loginName) || null == password || "".equals(password)) {
			DkProCallbackListener.setOnLoginProcessListener(listener);
			clearAccountCache();
			Intent it = new Intent(activity, DKLoginActivity.class);
			activity.startActivity(it);
			DkProCallbackListener.callbackActivity = activity;
		} else {
			DkProCallbackListener.setOnLoginProcessListener(listener);
			clearAccountCache();
			DkProCallbackListener.callbackActivity = activity;
			// Written before the outcome is known; onLoginFailed writes false again, so only a
			// successful login leaves the flag true.
			PreferenceUtil.getInstance(DkPlatform.getInstance().getApplicationContext()).put("dk_remember_login_state", true);
			//登录进度开始
			if (showProgress) {
				showLoginProgress(activity, activity.getString(ResourceUtil.getStringId(activity, "dk_loading")));
			}
			LoginRequestManager.getInstance().login(new LoginListener() {
				
				@Override
				public void onLoginSuccess(int requestId, Object responseData) {
					if (showProgress) {
						dismissLoginProgress();//登录进度结束
					}
					DkProCallbackListener.onLoginProcess(1021);
					UiManager.getInstance().onLoginFinished();
				}
				
				@Override
				public void onLoginFailed(int requestId, int error, String message) {
					if (showProgress) {
						dismissLoginProgress();//登录进度结束
					}
					PreferenceUtil.getInstance(activity).put("dk_remember_login_state", false);
					// Request errors become callback codes: 1011 and 1003 both report 1101, 1001
					// reports 1102, 504 reports 1103, 1000 reports 1104, and any other value, such
					// as 1002, reports 1105.
					switch (error) {
					case 1011:
					case 1003:
						DkProCallbackListener.onLoginProcess(1101);
						break;
					case 1001:
						DkProCallbackListener.onLoginProcess(1102);
						break;
					case 504:
						DkProCallbackListener.onLoginProcess(1103);
						break;
					case 1000:
						DkProCallbackListener.onLoginProcess(1104);
						break;
					default:
						DkProCallbackListener.onLoginProcess(1105);
						break;
					}
					UiManager.getInstance().onLoginFinished();
				}
			}, loginName, password, 1, "", "", "", "");
			
			
		}
	}

	/**
	 * Branches in order: flag not remembered opens the login screen; no stored user info clears
	 * the flag and opens the login screen; a null uid or session ID opens the login screen without
	 * clearing the flag; otherwise the dialog is shown and the request is sent two seconds later.
	 * callbackActivity is set at the end in every branch.
	 */
	public void autoLogin(final Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
		
		DkProCallbackListener.setOnLoginProcessListener(listener);
		clearAccountCache();
		boolean autoLoginChecked = PreferenceUtil.getInstance(activity).getBoolean("dk_remember_login_state");
		hostActivity = activity;
		if (!autoLoginChecked) { // 跳转到登录界面
			activity.startActivity(new Intent(activity, DKLoginActivity.class));
		} else { // 已记住登录状态
			autoLoginPending = true;
			String preUserName = accountHelper.getLastUserName();
			final DkBaseUserInfo usrInfo = accountHelper.getUserInfoByName(preUserName);
			if (usrInfo != null) { // 存在默认登录账户示例对象
				uid = usrInfo.getUid();
				sessionId = usrInfo.getSessionId();
				if (uid == null || sessionId == null) { 
					//默认账号信息不完整
					activity.startActivity(new Intent(activity, DKLoginActivity.class));
				} else { // 默认账号信息完整
					// showAutoLoginDialog posts to the same handler before this delayed task is
					// posted, so the dialog and autoLoginButton exist by the time the task runs.
					this.showAutoLoginDialog();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Disabled whether or not the request is sent, so once the wait ends
							// the button no longer cancels anything.
							autoLoginButton.setEnabled(false);
							if (autoLoginPending) { // 对话框仍在显示，继续自动登录
								int requestId = LoginRequestManager.getInstance().autoLogin(new LoginListener() {
									
									@Override
									public void onLoginSuccess(int requestId, Object responseData) {
										dismissAutoLoginDialog();
										DkProCallbackListener.onLoginProcess(1021);
										// The background service starts only after a successful
										// auto-login, and the tip shows the session's user name
										// followed by the welcome text.
										ServiceManager.getInstance().startService(activity);
										TipView.show(activity, LoginSession.getInstance().getUserName() + " , ", activity.getString(ResourceUtil.getStringId(activity, "dk_user_welcome_back_info")));
									}
									
									@Override
									public void onLoginFailed(int requestId, int error, String message) {
										dismissAutoLoginDialog();
										// The failure message is read as the request ID. Spaces
										// are stripped and the rest must parse as an int, matching
										// the key stored by putAutoLoginUserId after the request was
										// issued.
										int failedRequestId = Integer.parseInt(message.trim().replace(" ", ""));
										switch (error) {
										case 1004: {
											String failedUserId = autoLoginUserIds.get(failedRequestId);
											break;
										}
										default:
											break;
										}
										// The cached entry for the failed request is removed
										// before the login screen opens.
										removeAutoLoginUserId(failedRequestId);
										Intent intent = new Intent(activity, DKLoginActivity.class);
										activity.startActivity(intent);
									}
								}, uid, sessionId);
								
								// Stored under the ID the request call returned; in the code
								// shown, only the failure callback removes the entry.
								putAutoLoginUserId(requestId, uid);
							} else {
								// A skipped request restores the flag so the next auto-login
								// starts from true.
								autoLoginPending = true;
							}
						}
					}, 2000);
				}
			} else {
				PreferenceUtil.getInstance(DkPlatform.getInstance().getApplicationContext()).put("dk_remember_login_state", false);
				activity.startActivity(new Intent(activity, DKLoginActivity.class));
			}
		}
		DkProCallbackListener.callbackActivity = activity;
	}
	
	/**
	 * The label depends on the last login type: types 2 and 3 also pass the name through
	 * formatAccountName, while type 1 and any other value show the raw name. The button cancels
	 * the request, logs out, closes the dialog and opens the login screen.
	 */
	protected void showAutoLoginDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The same layout name is passed for both orientations, so createAutoLoginDialog
				// picks the same layout either way.
				autoLoginDialog = createAutoLoginDialog(
							"dk_user_auto_login_dialog_progress",
							"dk_user_auto_login_dialog_progress");
				TextView idTypeTextView = autoLoginDialog.findViewById(ResourceUtil.getId(hostActivity, "dk_user_auto_login_id_type"));
				int loginType = AccountHelperFactory.getHelper().getLastLoginType();
				String idValue = AccountHelperFactory.getHelper().getLastLoginName();
        		// Types 2 and 3 show the name through formatAccountName. Type 1 and any unknown
        		// type use the bridetra label with the raw name.
        		if (loginType == 1) {
        			idTypeTextView.setText(ResourceUtil.getStringId(hostActivity, "dk_user_auto_login_dialog_msg_bridetra"));
        		} else if (loginType == 2) {
        			idTypeTextView.setText(ResourceUtil.getStringId(hostActivity, "dk_user_auto_login_dialog_msg_baidu"));
        			idValue=TextUtil.formatAccountName(idValue);
        		} else if (loginType == 3) {
        			idTypeTextView.setText(ResourceUtil.getStringId(hostActivity, "dk_user_auto_login_dialog_msg_sina"));
        			idValue=TextUtil.formatAccountName(idValue);
        		}else {
        			idTypeTextView.setText(ResourceUtil.getStringId(hostActivity, "dk_user_auto_login_dialog_msg_bridetra"));
        		}
				TextView idTextView = autoLoginDialog.findViewById(ResourceUtil.getId(hostActivity, "dk_user_auto_login_name"));
				idTextView.setText(idValue);
				autoLoginButton = autoLoginDialog.findViewById(ResourceUtil.getId(hostActivity, "dk_user_auto_login_btn"));
				// Re-enabled each time a dialog is built, because the delayed task disables it.
				autoLoginButton.setEnabled(true);
				
				autoLoginButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LoginRequestManager.getInstance().cancelRequest();  // 尝试取消自动登录操作
						DkPlatform.getInstance().dkLogout(hostActivity);
						dismissAutoLoginDialog();
						Intent intent = new Intent(hostActivity, DKLoginActivity.class);
						hostActivity.startActivity(intent);
					}
				});
				autoLoginDialog.show();
			}
		});
	}

	/**
	 * Posted, so it runs after a pending show; autoLoginPending becomes false only when a dialog
	 * was actually showing, which is what makes the delayed task skip its request.
	 */
	protected void dismissAutoLoginDialog() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (autoLoginDialog != null && autoLoginDialog.isShowing()) {
					autoLoginPending = false;
					autoLoginDialog.dismiss();
				}
			}
			
		});
	}
	
	/**
	 * Portrait uses portraitRes and landscape uses landscapeRes; with any other orientation value
	 * no content view is set.
	 */
	protected AutoLoginDialog createAutoLoginDialog(String portraitRes,
			String landscapeRes) {
		AutoLoginDialog dialog = new AutoLoginDialog(hostActivity,
				ResourceUtil.getStyleId(hostActivity, "payment_dialog_style"));
		if (DkPlatform.getInstance().getGameSettings().getmOrient() == DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT) {
			dialog.setContentView(ResourceUtil.getLayoutId(hostActivity, portraitRes));
		} else if (DkPlatform.getInstance().getGameSettings().getmOrient() == DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE) {
			dialog.setContentView(ResourceUtil.getLayoutId(hostActivity, landscapeRes));
		}
		return dialog;
	}
	
	/**
	 * Returns true for Back so the key cannot close the dialog; for every other key it returns
	 * false without calling Dialog's own handling.
	 */
	class AutoLoginDialog extends Dialog {
		
		public AutoLoginDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK)
				return true;
			return false;
		}
	}
	
	/**
	 * 打开账号管理界面
	 */
	public void openAccountManager(Activity activity) {
		boolean bindPhone = isPhoneBound();
		String userId = getUserId();
		if (userId != null) {
			DkLoginStatus status = getLoginStatus(userId);
			if (status == DkLoginStatus.AccountLogin) {  // 正式账号登录
				Intent intent = new Intent(activity,
						DKAccountManagerActivity.class);
				AccountInfo accountInfo = accountHelper.getAccountInfo(userId);
				String phone_number = accountInfo.getPhoneNumber();
				String user_name = accountInfo.getUserName();
				String session_id = accountInfo.getSessionId();
				int loginType = accountInfo.getLoginType();
				intent.putExtra("if_bind_phone", bindPhone);
				intent.putExtra("bind_phone", phone_number);
				intent.putExtra("userid", userId);
				intent.putExtra("sessionid", session_id);
				intent.putExtra("user_name", user_name);
				intent.putExtra("login_type", loginType);
				DkProCallbackListener.callbackActivity = activity;
				activity.startActivity(intent);
			} else {
				ToastUtil.show(activity, "当前账户不支持账户管理功能，请注册或登录正式账户");
			}
		} else {
			ToastUtil.show(activity, "您当前处于未登录状态，不支持账户管理功能!");
		}
	}
	
	/**
	 * 登出
	 */
	public void logout(Activity activity) {
		clearLoginState();
		ServiceManager.getInstance().stopService(activity);
		DkProCallbackListener.onUserLogout();
	}
	
	/**
	 * 停止游戏平台后台服务
	 */
	public void stopService(Activity activity) {
		ServiceManager.getInstance().stopService(activity);
	}
	
	/**
	 * 清除当前登录账号的记录和记录登录状态信息
	 */
	public void clearLoginState() {
		// With the flag false, the next autoLogin goes straight to the login screen.
		PreferenceUtil.getInstance(DkPlatform.getInstance().getApplicationContext()).put("dk_remember_login_state", false);
		clearAccountCache();
	}
	
	
	/**
	 * 上报终端安装激活
	 */
	public void reportClientActive() {
		
		String reqParams = RequestBuilder.getInstance().buildClientActiveParams();
		String reqUrl = "https://gamesdk.m.platform.example/gamesdk/clientActive";
		
		RequestManager.getInstance().sendRequest(reqUrl, 100, reqParams, new RequestListener(){

			@Override
			public void onRequestFailed(int type, int taskId, int errInfo, String msg) { }

			@Override
			public void onRequestSuccess(int type, BaseResponse responseData, int what) {
				ClientActiveResponse response = (ClientActiveResponse)responseData;
				PreferenceUtil preferences = PreferenceUtil.getInstance(DkPlatform.getInstance().getApplicationContext());
				preferences.put("cmcc", response.getCmcc());
				preferences.put("cucc", response.getCucc());
				preferences.put("ctcc", response.getCtcc());
				preferences.put("all", response.getAll());
				preferences.put("strategy", response.getStrategy());
				preferences.put("format", response.getFormat());
			}

			@Override
			public void onStateChanged(RequestListener.State where, int stateInfo) { }

			@Override
			public void onProgress(long fileSize, long doneSize, int resCode) { }
		});
		
	}
	
	/**
	 * 清除当前账户信息缓存
	 */
	public void clearAccountCache() {
		// Called at the start of login, autoLogin and clearLoginState, so each attempt begins with
		// no cached account.
		accountHelper.clearCache();
	}
}
