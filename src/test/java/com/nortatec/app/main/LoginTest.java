/*
 * Drives UserLoginActivity through its fragments, LoginFragment for the phone form,
 * VerifyCodeLoginFragment for the four-digit code and BindPhoneFragment for WeChat accounts with
 * no phone, against ApiServer, whose main data holds the issued SMS codes and the users list. Each
 * test resets that data and signs out before building a fresh activity. A WeChat answer is
 * simulated by starting WXEntryActivity with a SendAuth.Resp wrapped by PayTest.fromWechat.
 * Helpers poll the main looper until a fragment has a view or a condition holds, and click clears
 * the app's static double-click guard before each tap.
 */
package com.nortatec.app.main;

import static com.nortatec.app.pay.PayTest.fromWechat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.AppTest;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.main.activity.ContactUsActivity;
import com.nortatec.app.main.activity.UserLoginActivity;
import com.nortatec.app.main.fragment.BindPhoneFragment;
import com.nortatec.app.main.fragment.LoginFragment;
import com.nortatec.app.main.fragment.VerifyCodeLoginFragment;
import com.nortatec.app.main.fragment.VoiceVerifyCodeDialog;
import com.nortatec.app.wxapi.WXEntryActivity;
import com.netease.nimlib.local.NimStore;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Phone login, WeChat login and bind-phone mode of the login screen (/main/Login/View).
 */
public class LoginTest extends AppTest {

    /**
     * Built fresh for each test; its fragments are found by their TAG constants.
     */
    private UserLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // Reset before the activity is built, so its first requests see clean data and no
        // signed-in user.
        ApiServer.start().reset();
        UserManager.getInstance().setUserInfo(null);
        activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    @Test
    public void smsCodeLoginSetsSessionAndNim() {
        signIn(activity, "13900000001");
        // A successful login stores the phone and a non-empty token and signs NimStore in with the
        // user's IM account.
        assertEquals("13900000001", UserManager.getInstance().getUserInfo().getPhone());
        assertFalse(UserManager.getInstance().getUserInfo().getUserToken().isEmpty());
        assertEquals(UserManager.getInstance().getUserInfo().getEaseAcountUser(), NimStore.get().getAccount());
    }

    @Test
    public void phoneFormRules() {
        LoginFragment login = (LoginFragment) fragment(LoginFragment.TAG);
        EditText phone = login.getView().findViewById(R.id.phone_number_et);
        phone.setText("1390000000123456");
        // 11 is the cap under the default area code, so the 16-digit text is cut to 11.
        assertEquals(11, phone.length());
        // Another area code (as the picker returns it, an int) lifts the limit to 20.
        login.onActivityResult(100, android.app.Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA_AREA_CODE", 852));
        // The label shows the code with a plus sign: 852 becomes +852.
        assertEquals("+852", ((TextView) login.getView().findViewById(R.id.area_code_tv)).getText().toString());
        phone.setText("1390000000123456");
        // Under +852 all 16 digits fit within the cap of 20.
        assertEquals(16, phone.length());
        // Without privacy consent no code is requested.
        click(login.getView().findViewById(R.id.verify_code_btn));
        // idle() runs posted work without moving the clock, enough for the consent dialog to show.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(codes().isEmpty());
    }

    @Test
    public void wrongCodeIsRefused() {
        requestCode(activity, "13900000002");
        VerifyCodeLoginFragment code = waitFor(VerifyCodeLoginFragment.TAG);
        String right = issuedCode("13900000002");
        // The wrong code is derived from the issued one so it never matches: 0000, or 1111 when
        // 0000 is the issued code.
        typeCode(code, right.equals("0000") ? "1111" : "0000");
        TextView tip = code.getView().findViewById(R.id.tv_please_tip);
        until(() -> "验证码错误".contentEquals(tip.getText()));
        // The user stays signed out and the screen stays open after the refusal.
        assertNull(UserManager.getInstance().getUserInfo());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void countdownThenVoiceCodeThenContactUs() {
        requestCode(activity, "13900000003");
        VerifyCodeLoginFragment code = waitFor(VerifyCodeLoginFragment.TAG);
        TextView time = code.getView().findViewById(R.id.tv_time_tips);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds into the countdown the tip reads 20 seconds left.
        assertTrue(time.getText().toString().startsWith("20"));
        // 21 more seconds, 31 in all, run past the end of the countdown, after which the tip is a
        // spanned text with a clickable link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Spanned text = (Spanned) time.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Codes are cleared so the check below sees only what the voice-code request issues.
        codes().clear();
        // The span's onClick is called directly, as tapping its text would.
        spans[0].onClick(time);
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(VoiceVerifyCodeDialog.TAG) != null);
        assertFalse(codes().isEmpty());
        TextView call = code.getView().findViewById(R.id.tv_call_tips);
        // The call tip names the number with its +86 area code.
        assertTrue(call.getText().toString().contains("+86 13900000003"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After another 31 seconds the tip switches to the failure text, and tapping it opens
        // ContactUsActivity.
        assertEquals(activity.getString(R.string.login_verify_code_fail), call.getText().toString());
        click(call);
        Intent next = poll(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ContactUsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wechatLoginWithoutWechatApp() {
        LoginFragment login = (LoginFragment) fragment(LoginFragment.TAG);
        click(login.getView().findViewById(R.id.wechat_login_tv));
        // No WeChat app is installed in the test environment, so the screen answers with this
        // toast and stays open.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wechatAnswerSignsABoundAccountInAndACancelledOneIsNotExchanged() {
        // The final check expects wx-code-2 still listed in ApiServer's wechat codes after this
        // cancelled answer.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, "wx-code-2");
        // The seed user bound this WeChat account before.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        // Signing in finishes the screen; the uid shows which account wx-code-1 resolved to.
        until(activity::isFinishing);
        assertEquals("10001", UserManager.getInstance().getUserInfo().getUid());
        assertTrue(ApiServer.start().data.get("wechat").getJSONObject("codes").containsKey("wx-code-2"));
    }

    @Test
    public void wechatAccountWithoutPhoneBindsInsteadOfLogin() {
        VerifyCodeLoginFragment code = bindCodeForm();
        typeCode(code, issuedCode("13900000004"));
        until(activity::isFinishing);
        assertEquals("13900000004", UserManager.getInstance().getUserInfo().getPhone());
        // The bound phone is stored on the user at index 1 of the users list, the one carrying
        // unionid wx-union-2.
        JSONObject user = (JSONObject) ApiServer.start().data.get("main").getJSONArray("users").get(1);
        assertEquals("wx-union-2", user.getString("unionid"));
    }

    /**
     * The account WeChat hands back has no phone yet: the bind form is shown, takes 13900000004
     * and asks for its code.
     */
    private VerifyCodeLoginFragment bindCodeForm() {
        // wx-code-2 resolves to an account with no phone, so the screen shows the bind form
        // instead of finishing.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-2");
        BindPhoneFragment bind = waitFor(BindPhoneFragment.TAG);
        ((EditText) bind.getView().findViewById(R.id.et_phone_number)).setText("13900000004");
        // The bind form's button requests a code for the typed number and moves on to the code
        // fragment.
        click(bind.getView().findViewById(R.id.send_verify_code_btn));
        return waitFor(VerifyCodeLoginFragment.TAG);
    }

    @Test
    public void keyboardSendOnLastCodeBoxBindsPhoneInBindMode() {
        VerifyCodeLoginFragment code = bindCodeForm();
        // "Send" is pressed right after the last digit, before the form submits by itself.
        String digits = issuedCode("13900000004");
        // The boxes are filled without typeCode's 200 ms idle, so the editor action is handled
        // before any queued submit runs.
        int[] boxes = {R.id.edit_text_1, R.id.edit_text_2, R.id.edit_text_3, R.id.edit_text_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) code.getView().findViewById(boxes[i])).setText(digits.substring(i, i + 1));
        }
        ((EditText) code.getView().findViewById(R.id.edit_text_4)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        until(activity::isFinishing);
        // The result must match the automatic path: phone and unionid end up on the same record.
        JSONObject user = (JSONObject) ApiServer.start().data.get("main").getJSONArray("users").get(1);
        assertEquals("13900000004", user.getString("phone"));
        assertEquals("wx-union-2", user.getString("unionid"));
    }

    /** Signs in on the login screen's phone form with the SMS code the server sends. */
    public static void signIn(UserLoginActivity login, String phone) {
        requestCode(login, phone);
        // A fragment is accepted only once it has a view, since typeCode reaches into its boxes;
        // signIn returns when the login screen finishes.
        VerifyCodeLoginFragment code = (VerifyCodeLoginFragment) poll(() -> {
            Fragment f = login.getSupportFragmentManager().findFragmentByTag(VerifyCodeLoginFragment.TAG);
            return f != null && f.getView() != null ? f : null;
        });
        typeCode(code, issuedCode(phone));
        until(login::isFinishing);
    }

    /** WeChat answers the app's SendAuth.Req as it does: by starting WXEntryActivity. */
    private static void wechatAnswers(int errCode, String code) {
        // setup runs WXEntryActivity's whole start-up, which is where the response in the intent
        // is handled.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat(resp, WXEntryActivity.class)).setup();
    }

    private static void requestCode(UserLoginActivity login, String phoneNumber) {
        LoginFragment form = (LoginFragment) login.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        ((EditText) form.getView().findViewById(R.id.phone_number_et)).setText(phoneNumber);
        ((android.widget.CheckBox) form.getView().findViewById(R.id.privacy_check_box)).setChecked(true);
        // Consent is ticked before the request, as without it no code is requested, as
        // phoneFormRules checks.
        click(form.getView().findViewById(R.id.verify_code_btn));
    }

    private static void typeCode(VerifyCodeLoginFragment fragment, String code) {
        // Exactly four characters are read, so a shorter code throws from substring.
        int[] boxes = {R.id.edit_text_1, R.id.edit_text_2, R.id.edit_text_3, R.id.edit_text_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) fragment.getView().findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        // The 200 ms idle lets work queued by filling the last box run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Taps view. The app drops a click within 500 ms of the last one (static time), while
     * Robolectric restarts the clock for each test: the last click time is cleared first.
     */
    public static void click(android.view.View view) {
        try {
            java.lang.reflect.Field last = Class.forName(
                    "com.nortatec.app.commonapp.widget.listener.OnViewClickListener$ClickTime").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // null is passed as the target because the field is static.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the test here instead of letting the click be
            // silently dropped.
            throw new IllegalStateException(e);
        }
        // 600 ms on the looper's clock also clears the 500 ms window for clicks timed by that
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    private static JSONObject codes() {
        return ApiServer.start().data.get("main").getJSONObject("codes");
    }

    private static String issuedCode(String phone) {
        // Codes are keyed by area code, a space and the phone, for example "86 13900000002".
        return codes().getString("86 " + phone);
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T waitFor(String tag) {
        return (T) poll(() -> {
            // A fragment counts as shown only once its view exists, since callers reach into it at
            // once.
            Fragment f = fragment(tag);
            return f != null && f.getView() != null ? f : null;
        });
    }

    static void until(BooleanSupplier done) {
        // The condition is mapped to TRUE or null so poll can wait on it.
        poll(() -> done.getAsBoolean() ? Boolean.TRUE : null);
    }

    /** Runs the main looper until value answers non-null (up to ~5 s). */
    static <T> T poll(java.util.function.Supplier<T> value) {
        // Each round runs pending main-looper work at the current clock, then sleeps 50 ms of real
        // time so other threads can answer; unlike LiveTestBase.waitFor the clock is not advanced,
        // so timed work such as countdowns is moved on with idleFor.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Thrown as AssertionError so a timeout reports as a test failure.
        throw new AssertionError("timed out");
    }
}
