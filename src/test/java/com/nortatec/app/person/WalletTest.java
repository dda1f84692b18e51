/*
 * Walks each wallet screen through its routes, calling the JavaScript bridge methods as the page's
 * script would and reading the replies the bridge sends back to the WebView as javascript: calls.
 * Calls that expect a reply pass a block name, and the test then waits for the script call of that
 * name. The shared store holds accounts, purses, statements, cards, SMS orders and applications.
 * Tests read it after a step to see what the request changed, and edit it to change what the next
 * request returns. arg and answer pull the JSON argument out of such a script call, and other
 * tests use them too.
 */
package com.nortatec.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.person.activity.WalletAgreementActivity;
import com.nortatec.app.person.activity.WalletBusinessMainActivity;
import com.nortatec.app.person.activity.WalletCashOutAccountDetailActivity;
import com.nortatec.app.person.activity.WalletCashOutApplyDetailActivity;
import com.nortatec.app.person.activity.WalletDetailedListActivity;
import com.nortatec.app.person.activity.WalletMainActivity;
import com.nortatec.app.person.activity.WalletMainCheckingActivity;
import com.nortatec.app.person.jsbridge.AgreeInterface;
import com.nortatec.app.person.jsbridge.ApplySubmitInterface;
import com.nortatec.app.person.jsbridge.BankCardInterface;
import com.nortatec.app.person.jsbridge.BankInterface;
import com.nortatec.app.person.jsbridge.MobileModifyBridge;
import com.nortatec.app.person.jsbridge.SetDefaultCardInterface;
import com.nortatec.app.person.jsbridge.WalletIndexInterface;
import com.nortatec.app.person.wallet2.WalletManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The wallet: entry by account status, merchant home and statements, cash-out, bank cards and the
 * phone change, each page's bridge called as the page calls it.
 */
public class WalletTest extends PersonTest {

    /**
     * Clears the stored account status before each test so the entry route has to check the
     * account again; a status left from an earlier test would send the entry straight to a wallet
     * screen.
     */
    @Before
    public void unknownStatus() {
        WalletManager.getPreferences().clearAccountStatus();
    }

    @Test
    public void entryChecksAccountThenAgreementOpensWallet() {
        // With no status stored, the entry opens the checking screen, which starts the agreement
        // screen and records the account as closed.
        Activity checking = open("/person/Wallet/Main");
        assertTrue(checking instanceof WalletMainCheckingActivity);
        Intent next = nextStarted();
        assertEquals(WalletAgreementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(WalletManager.getPreferences().isAccountClosed());

        FragmentActivity agreement = (FragmentActivity) start(next);
        AgreeInterface bridge = bridge(webView(agreement));
        // Agreeing with an empty JSON object opens the account, stores a sub-account number and
        // starts the wallet main screen.
        bridge.JD_Agree("{}");
        assertEquals(WalletMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(WalletManager.getPreferences().isAccountOpen());
        assertFalse(store().getJSONObject("accounts").getJSONObject("").getString("subAcctNo").isEmpty());
    }

    @Test
    public void openAccountGoesStraightToWallet() {
        // With the open status already stored, the entry route skips the checking screen.
        WalletManager.getPreferences().setAccountOpen();
        assertTrue(open("/person/Wallet/Main") instanceof WalletMainActivity);
    }

    @Test
    public void merchantHomeGivesPurseAndLinksStatements() {
        // type=SH selects the merchant home instead of the wallet main screen.
        FragmentActivity home = (FragmentActivity) open("/person/Wallet/Main?type=SH");
        assertTrue(home instanceof WalletBusinessMainActivity);
        WebView webView = webView(home);
        WebBridge bridge = bridge(webView);
        // The reply comes back as a javascript: call to onPurse, the name given in the block
        // field.
        bridge.JD_GetResponse("{\"block\":\"onPurse\"}");
        JSONObject purse = answer(awaitJs(webView, "onPurse"));
        assertEquals("1280.50", purse.getString("balance"));
        assertEquals("13900139000", purse.getString("mobile"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TextView) home.findViewById(com.nortatec.app.person.R.id.tv_info)).performClick();
        Intent statements = nextStarted();
        assertEquals(WalletDetailedListActivity.class.getName(), statements.getComponent().getClassName());
    }

    @Test
    public void statementListPagesAndDetail() {
        FragmentActivity list = (FragmentActivity) open("/person/Wallet/DetailedList?type=SH");
        WebView webView = webView(list);
        WebBridge bridge = bridge(webView);
        bridge.JD_GetResponse("{\"block\":\"onList\"}");
        // The first page holds ten statements.
        assertEquals(10, JSON.parseArray(arg(awaitJs(webView, "onList"))).size());

        ViewGroup refresh = list.findViewById(com.nortatec.app.person.R.id.refresh_layout);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) refresh.getChildAt(0)).autoLoadMore();
        // Load-more runs asynchronously, so each try advances the looper by 100 ms, and the lambda
        // returns null until the list has 12 items (ten from the first page plus two more); await
        // then hands back that list.
        JSONArray all = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            JSONArray items = JSON.parseArray(arg(awaitJs(webView, "onList")));
            return items.size() == 12 ? items : null;
        });
        // Index 11 is the twelfth item, so id 12 there shows the second page was appended after
        // the first, in order.
        assertEquals("12", all.getJSONObject(11).getString("id"));

        // The detail screen takes the statement id from the route query; statement 4 carries the
        // amount -50.00.
        FragmentActivity detail = (FragmentActivity) open("/person/Wallet/DetailedDetail?type=SH&id=4");
        WebView detailView = webView(detail);
        WebBridge detailBridge = bridge(detailView);
        detailBridge.JD_GetResponse("{\"block\":\"onDetail\"}");
        assertEquals("-50.00", answer(awaitJs(detailView, "onDetail")).getString("amount"));
    }

    @Test
    public void statementsOfAPageThatFailedToLoadComeWithTheNextLoadMore() throws Exception {
        FragmentActivity list = (FragmentActivity) open("/person/Wallet/DetailedList?type=SH");
        WebView webView = webView(list);
        WebBridge bridge = bridge(webView);
        bridge.JD_GetResponse("{\"block\":\"onList\"}");
        assertEquals(10, JSON.parseArray(arg(awaitJs(webView, "onList"))).size());

        // The server fails the next request: its statements are gone for a moment.
        Object statements = store().remove("statements");
        ViewGroup refresh = list.findViewById(com.nortatec.app.person.R.id.refresh_layout);
        SmartRefreshLayout layout = (SmartRefreshLayout) refresh.getChildAt(0);
        layout.autoLoadMore();
        // A second of looper time and awaitAnswers let the failing request finish before the
        // statements are put back, so that request cannot see the restored data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitAnswers();
        store().put("statements", statements);

        // autoLoadMore returns false until the layout accepts a new load, so it is retried every
        // 100 ms until one actually starts.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return layout.autoLoadMore();
        });
        // Reaching 12 items with id 12 last means this load asked again for the page that failed
        // instead of moving past it.
        JSONArray all = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            JSONArray items = JSON.parseArray(arg(awaitJs(webView, "onList")));
            return items.size() == 12 ? items : null;
        });
        assertEquals("12", all.getJSONObject(11).getString("id"));
    }

    @Test
    public void cashOutCardChoiceSmsAndSuccess() {
        // The mobile number travels in the route query, and the account page's bridge answers
        // onCards with the default card.
        FragmentActivity account = (FragmentActivity) open("/person/Wallet/CashOutAccount?type=SH&mobile=13900139000");
        WebView webView = webView(account);
        BankCardInterface bridge = bridge(webView);
        bridge.JD_GetResponse("{\"block\":\"onCards\"}");
        assertEquals("6217001234561234", answer(awaitJs(webView, "onCards")).getJSONObject("defaultCard").getString("memberAcctNo"));

        // Choosing a card opens the card sheet with the default card passed in; the sheet lists
        // two cards and its first row is a different card, so the onCard reply proves the pick
        // came from the click.
        bridge.JD_ChooseBankCard("{\"block\":\"onCard\",\"card\":{\"memberAcctNo\":\"6217001234561234\"}}");
        DialogFragment sheet = await(() -> (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("WalletSelectBankCardDialog"));
        ListView cards = await(() -> {
            ListView view = sheet.getDialog().findViewById(com.nortatec.app.person.R.id.list_view);
            return view.getAdapter() != null && view.getAdapter().getCount() == 2 ? view : null;
        });
        cards.performItemClick(null, 0, 0);
        assertEquals("6222021234567890", answer(awaitJs(webView, "onCard")).getJSONObject("card").getString("memberAcctNo"));

        bridge.JD_VerifyCodeDialog("{\"tranAmt\":\"100\",\"bankCardNo\":\"6222021234567890\",\"acctOpenBranchName\":\"工商银行\"}");
        DialogFragment sms = await(() -> (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("WalletCashOutDialog"));
        // The dialog requests an SMS code as it opens; the wait lasts until the store holds
        // exactly one SMS order and the countdown text contains a digit.
        TextView countdown = await(() -> {
            TextView view = sms.getDialog().findViewById(com.nortatec.app.person.R.id.tv_remaining_time);
            return store().getJSONObject("smsOrders").size() == 1 && view.getText().toString().matches(".*\\d+.*") ? view : null;
        });
        assertFalse(countdown.getText().toString().isEmpty());
        ((TextView) sms.getDialog().findViewById(com.nortatec.app.person.R.id.et_verify_code)).setText("123456");
        // Confirming with the right code pays out 100 from a balance of 1280.50, leaving 1180.50,
        // and starts the success screen.
        sms.getDialog().findViewById(com.nortatec.app.person.R.id.btn_confirm).performClick();

        Intent success = nextStarted();
        assertEquals(WalletCashOutAccountDetailActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("1180.50", store().getJSONObject("purses").getJSONObject("SH").getString("balance"));
        FragmentActivity detail = (FragmentActivity) start(success);
        WalletIndexInterface back = bridge(webView(detail));
        // The success screen hands its request parameters to its page, where the amount from the
        // dialog appears as cashAmt.
        assertEquals("100", JSON.parseObject(back.JD_GetRequestParams("")).getString("cashAmt"));
        // Returning to the wallet index with type SH opens the merchant home again.
        back.JD_GoWalletIndex("{\"type\":\"SH\"}");
        assertEquals(WalletBusinessMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cashOutApplyRefusesEmptyAmountAndRecordsApply() {
        FragmentActivity apply = (FragmentActivity) open("/person/Wallet/CashOutApply?type=SH");
        ApplySubmitInterface bridge = bridge(webView(apply));
        // An empty tranAmt is refused with a toast asking for the amount, and no application is
        // recorded.
        bridge.JD_ApplySubmit("{\"tranAmt\":\"\"}");
        assertEquals("请输入提现金额", await(ShadowToast::getTextOfLatestToast));
        assertTrue(store().getJSONArray("applications").isEmpty());

        // A real amount records one application with that amount and opens the apply detail
        // screen.
        bridge.JD_ApplySubmit("{\"tranAmt\":\"200\"}");
        Intent detail = nextStarted();
        assertEquals(WalletCashOutApplyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("200", store().getJSONArray("applications").getJSONObject(0).getString("tranAmt"));
    }

    @Test
    public void cashOutSmsWrongCodeIsRefusedAndNothingPaid() {
        FragmentActivity account = (FragmentActivity) open("/person/Wallet/CashOutAccount?type=SH&mobile=13900139000");
        BankCardInterface bridge = bridge(webView(account));
        // This opens the same dialog as the card test, this time for a code that does not match
        // the SMS order.
        bridge.JD_VerifyCodeDialog("{\"tranAmt\":\"100\",\"bankCardNo\":\"6222021234567890\",\"acctOpenBranchName\":\"工商银行\"}");
        DialogFragment sms = await(() -> (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("WalletCashOutDialog"));
        // The code is typed only after the SMS order exists, so the refusal below comes from the
        // code itself.
        await(() -> store().getJSONObject("smsOrders").size() == 1);
        ((TextView) sms.getDialog().findViewById(com.nortatec.app.person.R.id.et_verify_code)).setText("000000");
        android.view.View confirm = sms.getDialog().findViewById(com.nortatec.app.person.R.id.btn_confirm);
        confirm.performClick();
        // The button is disabled while the code is checked and enabled again once it is refused;
        // waiting on isEnabled waits for that answer.
        assertFalse(confirm.isEnabled());
        await(confirm::isEnabled);
        // No screen starts and the balance stays 1280.50, so a wrong code moves no money.
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("1280.50", store().getJSONObject("purses").getJSONObject("SH").getString("balance"));
    }

    @Test
    public void bankCardAddListDefaultAndPhoneChange() {
        FragmentActivity add = (FragmentActivity) open("/person/Wallet/BankCardAdd?type=SH");
        WebView addView = webView(add);
        BankInterface bank = bridge(addView);
        // Choosing a bank opens a sheet of five banks; the fifth row, index 4, is the one whose
        // branch id is 308.
        bank.JD_ChooseBank("{\"block\":\"onBank\",\"bank\":{}}");
        DialogFragment banks = await(() -> (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("WalletSelectBankDialog"));
        ListView list = await(() -> {
            ListView view = banks.getDialog().findViewById(com.nortatec.app.person.R.id.list_view);
            return view.getAdapter() != null && view.getAdapter().getCount() == 5 ? view : null;
        });
        list.performItemClick(null, 4, 4);
        assertEquals("308", answer(awaitJs(addView, "onBank")).getString("eiconBankBranchId"));
        // The code request carries card number, holder name, mobile, bank and branch id; flag true
        // in onCode means the request was accepted.
        bank.JD_GetVerifyCode("{\"block\":\"onCode\",\"params\":{\"memberAcctNo\":\"6225880000001111\",\"memberName\":\"示例商户\","
                + "\"mobile\":\"13900139000\",\"acctOpenBranchName\":\"招商银行\",\"eiconBankBranchId\":\"308\"}}");
        assertTrue(answer(awaitJs(addView, "onCode")).getBooleanValue("flag"));
        // Confirming with the code finishes the add screen and stores the card, making three where
        // the cash-out test's sheet listed two.
        bank.JD_AddBankCardConfirm("{\"memberAcctNo\":\"6225880000001111\",\"messageCheckCode\":\"123456\"}");
        await(add::isFinishing);
        assertEquals(3, store().getJSONArray("cards").size());

        FragmentActivity cards = (FragmentActivity) open("/person/Wallet/BankCardList?type=SH");
        WebView cardsView = webView(cards);
        SetDefaultCardInterface cardBridge = bridge(cardsView);
        cardBridge.JD_GetResponse("{\"block\":\"onCards\"}");
        assertEquals(3, JSON.parseArray(arg(awaitJs(cardsView, "onCards"))).size());
        // Setting the new card as default is answered with that card, and the stored third card,
        // index 2, then has bindingDefault "0".
        cardBridge.JD_SetDefaultCard("{\"block\":\"onDefault\",\"memberAcctNo\":\"6225880000001111\"}");
        assertEquals("6225880000001111", answer(awaitJs(cardsView, "onDefault")).getString("memberAcctNo"));
        assertEquals("0", store().getJSONArray("cards").getJSONObject(2).getString("bindingDefault"));

        FragmentActivity phone = (FragmentActivity) open("/person/Wallet/RelevantPhone?type=SH");
        WebView phoneView = webView(phone);
        MobileModifyBridge mobile = bridge(phoneView);
        // The phone change first asks for a code for the new number, then confirms with it;
        // afterwards the stored SH account carries the new mobile.
        mobile.JD_GetVerifyCode("{\"block\":\"onPhoneCode\",\"params\":{\"newMobile\":\"13700137000\"}}");
        assertTrue(answer(awaitJs(phoneView, "onPhoneCode")).getBooleanValue("flag"));
        mobile.JD_ModifyConfirm("{\"newMobile\":\"13700137000\",\"messageCheckCode\":\"123456\"}");
        await(phone::isFinishing);
        assertEquals("13700137000", store().getJSONObject("accounts").getJSONObject("SH").getString("mobile"));
    }

    /** The argument of a javascript:fn(arg) call. */
    static String arg(String js) {
        // Cuts between the first '(' and the last ')', so brackets inside the argument survive:
        // javascript:f({"a":"(1)"}) yields {"a":"(1)"}. With no ')' in the script, lastIndexOf
        // gives -1 and substring throws.
        return js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
    }

    /**
     * Parses that argument as a JSON object; replies that carry an array go through arg and
     * JSON.parseArray instead.
     */
    static JSONObject answer(String js) {
        return JSON.parseObject(arg(js));
    }
}
