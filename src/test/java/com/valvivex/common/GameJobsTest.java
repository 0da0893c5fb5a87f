/*
 * Drives the game activity and the platform together under Robolectric against a PlatformServer,
 * whose accounts, sessions and request paths the tests set and read. Each test checks what the
 * engine was told through ShadowDKSDKManager.calls, which screens and services were started or
 * stopped, and what the server saw. Replies come from background threads posted to the main
 * looper, so the tests idle the looper through settle. A later game start is simulated by start,
 * which resets the SDK's static state but keeps the preferences.
 */
package com.valvivex.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.tiebasdk.TiebaSDK;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.PlatformServer;
import com.bridetra.platform.account.AccountHelperFactory;
import com.bridetra.platform.account.LoginManager;
import com.bridetra.platform.login.LoginRequestManager;
import com.bridetra.platform.service.DkPlatformService;
import com.bridetra.platform.ui.DKAccountManagerActivity;
import com.bridetra.platform.ui.DKLoginActivity;
import com.bridetra.platform.ui.DKPaymentCenterActivity;
import com.bridetra.platform.ui.UiManager;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	/**
	 * Every login result code seen, appended by the wrapper that gologinToScreen installs.
	 */
	private final List<Integer> codes = new ArrayList<>();
	private PlatformServer server;
	private ProjectTK game;

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer();
		server.addAccount("player", "secret", "13800000000");
		// Each client-active field gets a distinct value, such as cmcc-0, so the first test can
		// tell the fields apart in preferences.
		String[] keys = {"cmcc", "cucc", "ctcc", "all", "strategy", "format"};
		for (int i = 0; i < keys.length; i++) {
			server.clientActive.put(keys[i], keys[i] + "-" + i);
		}
		ShadowDKSDKManager.calls.clear();
		start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// A new start of the game's process: the SDK's singletons begin again, the app's preferences stay.
	private void start() throws Exception {
		Class<?>[] singletons = {CommonSdkManager.class, DkPlatform.class, DkProCallbackListener.class, LoginManager.class,
				AccountHelperFactory.class, LoginRequestManager.class, PreferenceUtil.class, UiManager.class};
		for (Class<?> type : singletons) {
			for (Field field : type.getDeclaredFields()) {
				// Only static slots that can hold null are cleared: final fields can't be set, and
				// primitives can't take null. Example: DkPlatform.instance and
				// PreferenceUtil.instance become null, so the next getInstance builds new ones.
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// setup runs the activity through to resumed, so ProjectTK.onCreate creates the SDK
		// manager afresh.
		game = Robolectric.buildActivity(ProjectTK.class).setup().get();
	}

	// Runs the main looper until the platform's replies have arrived and done holds.
	private void settle(BooleanSupplier done) throws InterruptedException {
		// Gives up silently after 500 rounds of 10 ms, about five seconds, and leaves the
		// assertion that follows to fail.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
	}

	private Intent nextStarted(Class<?> screen) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private DKLoginActivity gologinToScreen() {
		DKSDKManager.instance().gologin();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = nextStarted(DKLoginActivity.class);
		// Wrapped only after gologin, so the wrapper forwards to whatever listener is in place
		// once gologin has run.
		final DkProCallbackListener.OnLoginProcessListener gameListener = DkProCallbackListener.loginProcessListener;
		DkProCallbackListener.setOnLoginProcessListener(code -> {
			codes.add(code);
			gameListener.onLoginProcess(code);
		});
		return Robolectric.buildActivity(DKLoginActivity.class, intent).setup().get();
	}

	private void submit(DKLoginActivity screen, String name, String password) {
		// Relies on the form order that DKLoginActivity builds: name, password, then the button.
		ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(name);
		((EditText) form.getChildAt(1)).setText(password);
		form.getChildAt(2).performClick();
	}

	private DKLoginActivity login() throws InterruptedException {
		DKLoginActivity screen = gologinToScreen();
		submit(screen, "player", "secret");
		settle(() -> !codes.isEmpty());
		return screen;
	}

	// After a login through the screen, the game starts again and asks for a login, which finds it remembered.
	private void gologinOnALaterStart() throws Exception {
		login();
		// Cleared before the restart so that calls shows only what the second start causes.
		ShadowDKSDKManager.calls.clear();
		start();
		DKSDKManager.instance().gologin();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String engineLogin() {
		// The line the engine is expected to receive: the word login, then the role name and the
		// session id.
		return "login " + DKSDKManager.instance().getRoleName() + " " + DkPlatform.getInstance().dkGetSessionId();
	}

	private String shown(Activity activity) {
		return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void startSetsUpTiebaAndPlatformAndKeepsTheInstallReport() throws Exception {
		// Expects the settings from init and TiebaSDK.from to be in place right after start. It
		// then waits until the last client-active field, format, appears in the dk_platform
		// preferences and checks each field against the server's value.
		assertEquals("sanguozhi15", TiebaSDK.from);
		assertEquals("YOUR_APP_ID", DkPlatform.getInstance().getGameSettings().getmAppid());
		assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT, DkPlatform.getInstance().getGameSettings().getmOrient());
		assertSame(game, ProjectTK.getContext());
		SharedPreferences preferences = game.getSharedPreferences("dk_platform", 0);
		settle(() -> preferences.contains("format"));
		for (String key : server.clientActive.keySet()) {
			assertEquals(server.clientActive.get(key), preferences.getString(key, null));
		}
	}

	@Test
	public void loginScreenLogsInAndTellsTheEngine() throws Exception {
		// A successful login must yield only code 1021, a server session under the role name and
		// session id, one login line to the engine, and a finishing screen.
		DKLoginActivity screen = login();
		assertEquals(List.of(1021), codes);
		assertEquals("player", server.sessions.get(DKSDKManager.instance().getRoleName() + " " + DkPlatform.getInstance().dkGetSessionId())[0]);
		assertEquals(List.of(engineLogin()), ShadowDKSDKManager.calls);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void loginFailuresGiveMappedCodesAndGologinCanRetry() throws Exception {
		// A wrong password, an unknown name and an unreachable server must give 1102, 1101 and
		// 1103 in that order, each through a fresh gologin. Nothing may be told to the engine, and
		// no role name may be set.
		submit(gologinToScreen(), "player", "wrong");
		settle(() -> codes.size() == 1);
		submit(gologinToScreen(), "nobody", "secret");
		settle(() -> codes.size() == 2);
		server.stop();
		submit(gologinToScreen(), "player", "secret");
		settle(() -> codes.size() == 3);
		assertEquals(List.of(1102, 1101, 1103), codes);
		assertTrue(ShadowDKSDKManager.calls.isEmpty());
		assertNull(DKSDKManager.instance().getRoleName());
	}

	@Test
	public void emptyPasswordOpensLoginScreenWithoutRequest() throws Exception {
		// An empty password must bring the login screen back, and after 100 ms the server must
		// still have had no login request.
		submit(gologinToScreen(), "player", "");
		nextStarted(DKLoginActivity.class);
		Thread.sleep(100);
		assertFalse(server.paths.contains("/gamesdk/login"));
	}

	@Test
	public void laterStartLogsInAutomaticallyAfterTwoSeconds() throws Exception {
		gologinOnALaterStart();
		// The auto-login dialog shows the account type label followed by the remembered name.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView type = dialog.findViewById(ResourceUtil.getId(game, "dk_user_auto_login_id_type"));
		TextView name = dialog.findViewById(ResourceUtil.getId(game, "dk_user_auto_login_name"));
		assertEquals("Bridetra账号：player", type.getText().toString() + name.getText());
		// idleFor moves the looper clock two seconds on, which is when the auto-login goes out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle(() -> !ShadowDKSDKManager.calls.isEmpty());
		assertEquals(List.of(engineLogin()), ShadowDKSDKManager.calls);
		// The auto-login must also start the platform service and toast a welcome back.
		assertEquals(DkPlatformService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
		assertEquals("player , 欢迎回来", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void refusedSessionOpensLoginScreen() throws Exception {
		gologinOnALaterStart();
		// With no sessions left, the server refuses the remembered one, so the auto-login must
		// fall back to the login screen and leave no uid.
		server.sessions.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertTrue(server.paths.contains("/gamesdk/autoLogin"));
		nextStarted(DKLoginActivity.class);
		assertNull(DkPlatform.getInstance().dkGetLoginUid());
	}

	@Test
	public void switchAccountCancelsAutoLoginAndLogsOut() throws Exception {
		gologinOnALaterStart();
		// Pressing the dialog's button before the two seconds pass must stop the auto-login from
		// being sent, log out and reopen the login screen.
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "dk_user_auto_login_btn")).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Thread.sleep(100);
		assertFalse(server.paths.contains("/gamesdk/autoLogin"));
		assertEquals(List.of("goLogout"), ShadowDKSDKManager.calls);
		nextStarted(DKLoginActivity.class);
	}

	@Test
	public void logoutTellsTheEngineAndForgetsTheLogin() throws Exception {
		login();
		ShadowDKSDKManager.calls.clear();
		// Logout must tell the engine goLogout and stop the platform service; after XLogout, a new
		// gologin must still reach the login screen.
		DKSDKManager.instance().logout();
		assertEquals(List.of("goLogout"), ShadowDKSDKManager.calls);
		assertEquals(DkPlatformService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
		DKSDKManager.instance().XLogout();
		gologinToScreen();
	}

	@Test
	public void accountManagerNeedsALoginAndShowsTheAccount() throws Exception {
		// Without a login, the account manager opens no screen and toasts that a login is needed;
		// after a login it shows the name and the bound phone.
		DKSDKManager.instance().GoManager();
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("您当前处于未登录状态，不支持账户管理功能!", ShadowToast.getTextOfLatestToast());
		login();
		DKSDKManager.instance().GoManager();
		Activity screen = Robolectric.buildActivity(DKAccountManagerActivity.class, nextStarted(DKAccountManagerActivity.class)).setup().get();
		assertEquals("账号：player\n绑定手机：13800000000", shown(screen));
	}

	@Test
	public void payShowsTheOrderAndLeavingAnswersUnpaid() {
		DKSDKManager.instance().pay(60, "order-1", "60 元宝");
		DkProCallbackListener.OnExitChargeCenterListener gameListener = DkProCallbackListener.exitChargeCenterListener;
		// The listener that pay installs must be declared inside DKSDKManager; it is wrapped here
		// to record each order check.
		assertEquals(DKSDKManager.class, gameListener.getClass().getEnclosingClass());
		List<String> checks = new ArrayList<>();
		DkProCallbackListener.exitChargeCenterListener = (paid, orderId) -> {
			checks.add(paid + " " + orderId);
			gameListener.doOrderCheck(paid, orderId);
		};
		Activity centre = Robolectric.buildActivity(DKPaymentCenterActivity.class, nextStarted(DKPaymentCenterActivity.class)).setup().get();
		// The ratio of 10 is supplied by pay itself, since the test passes only the amount, the
		// order and the description; leaving must report the order as unpaid.
		assertEquals("订单：order-1\n60 元宝\n金额：60 元\n1 元 = 10 元宝", shown(centre));
		centre.finish();
		assertEquals(List.of("false order-1"), checks);
	}

	@Test
	public void openBBSViewsTheBar() {
		// openBBS must start a view intent whose URL carries the kw and from values checked below.
		DKSDKManager.instance().openBBS();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("三国志15", intent.getData().getQueryParameter("kw"));
		assertEquals("sanguozhi15", intent.getData().getQueryParameter("from"));
	}

	@Test
	public void exitStopsThePlatformService() {
		// Exit must stop the platform service.
		DKSDKManager.instance().exit();
		assertEquals(DkPlatformService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
	}
}
