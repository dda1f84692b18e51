// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints person code calls.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * The person endpoints: the wallet host (pay types, bank-card binding, accounts, purse, bank cards,
 * statements, cash-out with its SMS step, phone change) and the user statistics. The wallet calls
 * carry "ENCRYPT_MODE: true", but with AesCrypto's keys blank the app's encryption step fails and
 * sends the plain JSON body, and reads a plain answer (one without "mag"); so these take and give
 * plain JSON. Wallet data is kept per wallet type ("" for the personal wallet, "SH" merchant).
 */
final class PersonApi {

    private static final String WALLET = "api_wallet";
    private static final String P = "/p/app/";
    private static final int PAGE_SIZE = 10;

    private PersonApi() {
    }

    static void register(ApiServer server) {
        wallet(server, "paymentType/list", r -> store(server).getJSONArray("payTypes"));
        wallet(server, "payment/bind/card", r -> bindForm(server));
        // the bank's binding form, posted by the app's WebView to the postUrl given above
        wallet(server, "/p/bank/bindForm", r -> bindFormSubmit(server, r));
        wallet(server, "balance/list", r -> balanceList(server, r));
        wallet(server, "balance/detail", r -> balanceDetail(server, r));
        wallet(server, "accountQuery/queryCardList", r -> cards(server, type(r)));
        wallet(server, "accountQuery/queryCardDefault", r -> defaultCards(server, type(r)));
        wallet(server, "account/queryAccountInfo", r -> account(server, type(r)));
        wallet(server, "accountQuery/myBurseHome", r -> purse(server, type(r)));
        wallet(server, "accountQuery/queryBankCardList", r -> store(server).getJSONArray("banks"));
        wallet(server, "account/application", r -> openAccount(server, type(r)));
        wallet(server, "account/applicationAndBinding", r -> bindingSms(server, r));
        wallet(server, "account/applicationAndBindingSms", r -> bindCard(server, r));
        wallet(server, "account/setCardDefault", r -> setDefaultCard(server, r));
        wallet(server, "sms/sendInform", r -> transferSms(server, r));
        wallet(server, "accountUpdate/updateMobileApply", r -> mobileSms(server, r));
        wallet(server, "accountUpdate/updateMobileApplySMS", r -> updateMobile(server, r));
        wallet(server, "accountWithdrawCash/apply", r -> applyCashOut(server, r));
        wallet(server, "accountWithdrawCash/sms", r -> cashOutSms(server, r));
        wallet(server, "accountWithdrawCash/member", r -> cashOut(server, r));
        server.on("api", "GET", "/users/behaviourStatistics",
                r -> store(server).getJSONObject("behaviourStatistics").toJSONString());
    }

    /** A wallet endpoint (under the wallet host's "/p/"). */
    private static void wallet(ApiServer server, String path, ApiServer.Handler handler) {
        server.on(WALLET, "POST", path.startsWith("/") ? path : P + path, handler);
    }

    private static JSONObject store(ApiServer server) {
        return server.data.get("person");
    }

    /** The wallet type a request names; absent or null is the personal wallet (""). */
    private static String type(Request r) {
        return r.param("type") == null ? "" : r.param("type");
    }

    private static String required(Request r, String name) {
        String value = r.param(name);
        if (value == null || value.isEmpty()) {
            throw new ApiServer.ApiError(400, "缺少参数 " + name);
        }
        return value;
    }

    /** A new channel for binding a quick-pay card: the bank form's address and its fields. */
    private static Object bindForm(ApiServer server) {
        JSONObject forms = store(server).getJSONObject("bindForms");
        String orderNo = "BIND" + (forms.size() + 1);
        forms.put(orderNo, "open");
        JSONObject form = new JSONObject(true);
        form.put("postUrl", server.url(WALLET) + "/p/bank/bindForm");
        form.put("orderNo", orderNo);
        form.put("merchantNo", "M0001");
        return form;
    }

    /** The bank's form: binding the card adds it as a pay type, then the bank returns to returnurl. */
    private static Object bindFormSubmit(ApiServer server, Request r) {
        String orderNo = required(r, "orderNo");
        JSONObject forms = store(server).getJSONObject("bindForms");
        if (!"open".equals(forms.getString(orderNo))) {
            throw new ApiServer.ApiError(404, "绑卡订单不存在");
        }
        forms.put(orderNo, "bound");
        JSONArray payTypes = store(server).getJSONArray("payTypes");
        JSONObject card = new JSONObject(true);
        card.put("id", payTypes.size() + 1);
        card.put("payType", "QUICK_CARD");
        card.put("name", "快捷支付银行卡");
        card.put("enabled", true);
        payTypes.add(card);
        return r.param("returnurl");
    }

    private static Object balanceList(ApiServer server, Request r) {
        String type = type(r);
        int pageNo = r.intParam("pageNo", 1);
        int balanceType = r.intParam("balanceType", 0);
        JSONArray page = new JSONArray();
        int index = 0;
        for (Object item : store(server).getJSONArray("statements")) {
            JSONObject statement = (JSONObject) item;
            if (!type.equals(statement.getString("type"))
                    || balanceType != 0 && balanceType != statement.getIntValue("balanceType")) {
                continue;
            }
            if (index >= (pageNo - 1) * PAGE_SIZE && index < pageNo * PAGE_SIZE) {
                page.add(statement);
            }
            index++;
        }
        return page;
    }

    private static Object balanceDetail(ApiServer server, Request r) {
        String id = required(r, "id");
        for (Object item : store(server).getJSONArray("statements")) {
            JSONObject statement = (JSONObject) item;
            if (id.equals(statement.getString("id")) && type(r).equals(statement.getString("type"))) {
                return statement;
            }
        }
        throw new ApiServer.ApiError(404, "流水不存在");
    }

    private static JSONArray cards(ApiServer server, String type) {
        JSONArray cards = new JSONArray();
        for (Object item : store(server).getJSONArray("cards")) {
            if (type.equals(((JSONObject) item).getString("type"))) {
                cards.add(item);
            }
        }
        return cards;
    }

    /** The default card ("bindingDefault" "0", as the app reads it), as a list of at most one. */
    private static Object defaultCards(ApiServer server, String type) {
        JSONArray cards = new JSONArray();
        for (Object item : cards(server, type)) {
            if ("0".equals(((JSONObject) item).getString("bindingDefault"))) {
                cards.add(item);
            }
        }
        return cards;
    }

    private static JSONObject account(ApiServer server, String type) {
        JSONObject account = store(server).getJSONObject("accounts").getJSONObject(type);
        if (account == null) {
            throw new ApiServer.ApiError(404, "钱包不存在");
        }
        return account;
    }

    /** Opens the wallet account (the agreement signed): it gets a sub-account number, the mark of an open one. */
    private static Object openAccount(ApiServer server, String type) {
        JSONObject account = account(server, type);
        if (account.getString("subAcctNo").isEmpty()) {
            account.put("subAcctNo", "88000000000000" + (store(server).getJSONObject("accounts").size() + 10));
        }
        return account;
    }

    private static Object purse(ApiServer server, String type) {
        JSONObject account = account(server, type);
        JSONObject purse = store(server).getJSONObject("purses").getJSONObject(type).clone();
        purse.put("mobile", account.getString("mobile"));
        purse.put("memberName", account.getString("memberName"));
        purse.put("cardCount", cards(server, type).size());
        return purse;
    }

    /** A new SMS order to the given mobile; the code sent is the seed's smsCode. */
    private static JSONObject smsOrder(ApiServer server, String purpose, JSONObject data) {
        JSONObject orders = store(server).getJSONObject("smsOrders");
        String orderNo = "SMS" + (orders.size() + 1);
        data.put("purpose", purpose);
        orders.put(orderNo, data);
        JSONObject answer = new JSONObject(true);
        answer.put("messageOrderNo", orderNo);
        answer.put("receiveMobile", data.getString("mobile"));
        return answer;
    }

    /** Checks the code of an SMS order made for purpose, and uses the order up. */
    private static JSONObject useSmsOrder(ApiServer server, String orderNo, String purpose, String code) {
        JSONObject order = orderNo == null ? null : store(server).getJSONObject("smsOrders").getJSONObject(orderNo);
        if (order == null || !purpose.equals(order.getString("purpose"))) {
            throw new ApiServer.ApiError(450, "短信订单无效");
        }
        if (!store(server).getString("smsCode").equals(code)) {
            throw new ApiServer.ApiError(443, "验证码错误");
        }
        store(server).getJSONObject("smsOrders").remove(orderNo);
        return order;
    }

    /** Binding a withdraw card, step one: the card's details are kept and a code is sent. */
    private static Object bindingSms(ApiServer server, Request r) {
        JSONObject card = new JSONObject(true);
        card.put("type", type(r));
        card.put("memberAcctNo", required(r, "memberAcctNo"));
        card.put("memberName", required(r, "memberName"));
        card.put("mobile", required(r, "mobile"));
        card.put("acctOpenBranchName", r.param("acctOpenBranchName"));
        card.put("eiconBankBranchId", r.param("eiconBankBranchId"));
        card.put("memBerGlobalId", r.param("memBerGlobalId"));
        card.put("bankType", r.param("bankType"));
        store(server).getJSONObject("pendingBindings").put(card.getString("memberAcctNo"), card);
        return card;
    }

    /** Binding a withdraw card, step two: the code confirms the pending card, which is added. */
    private static Object bindCard(ApiServer server, Request r) {
        String acctNo = required(r, "memberAcctNo");
        JSONObject card = store(server).getJSONObject("pendingBindings").getJSONObject(acctNo);
        if (card == null) {
            throw new ApiServer.ApiError(450, "请先获取验证码");
        }
        if (!store(server).getString("smsCode").equals(r.param("messageCheckCode"))) {
            throw new ApiServer.ApiError(443, "验证码错误");
        }
        store(server).getJSONObject("pendingBindings").remove(acctNo);
        JSONArray cards = store(server).getJSONArray("cards");
        card.put("id", cards.size() + 1);
        card.put("bindingStatus", "1");
        card.put("bindingDefault", cards(server, card.getString("type")).isEmpty() ? "0" : "1");
        cards.add(card);
        return null;
    }

    private static Object setDefaultCard(ApiServer server, Request r) {
        String acctNo = required(r, "memberAcctNo");
        JSONObject chosen = null;
        for (Object item : store(server).getJSONArray("cards")) {
            if (acctNo.equals(((JSONObject) item).getString("memberAcctNo"))) {
                chosen = (JSONObject) item;
            }
        }
        if (chosen == null) {
            throw new ApiServer.ApiError(404, "银行卡不存在");
        }
        for (Object item : cards(server, chosen.getString("type"))) {
            ((JSONObject) item).put("bindingDefault", item == chosen ? "0" : "1");
        }
        return null;
    }

    private static Object transferSms(ApiServer server, Request r) {
        JSONObject sent = new JSONObject(true);
        sent.put("mobile", required(r, "mobile"));
        sent.put("uniqueSequence", required(r, "uniqueSequence"));
        store(server).getJSONArray("transferSms").add(sent);
        return null;
    }

    private static Object mobileSms(ApiServer server, Request r) {
        JSONObject data = new JSONObject(true);
        data.put("type", type(r));
        data.put("mobile", required(r, "newMobile"));
        return smsOrder(server, "mobile", data);
    }

    private static Object updateMobile(ApiServer server, Request r) {
        JSONObject order = useSmsOrder(server, r.param("messageOrderNo"), "mobile", r.param("messageCheckCode"));
        if (!order.getString("mobile").equals(r.param("newMobile"))) {
            throw new ApiServer.ApiError(400, "手机号与验证码不符");
        }
        account(server, order.getString("type")).put("mobile", order.getString("mobile"));
        return null;
    }

    /** A positive amount of at most the purse's balance; anything else is refused. */
    private static BigDecimal amount(ApiServer server, String type, String value) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError(400, "提现金额有误");
        }
        BigDecimal balance = store(server).getJSONObject("purses").getJSONObject(type).getBigDecimal("balance");
        if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
            throw new ApiServer.ApiError(400, "提现金额有误");
        }
        return amount;
    }

    private static Object applyCashOut(ApiServer server, Request r) {
        String type = type(r);
        BigDecimal amount = amount(server, type, required(r, "tranAmt"));
        JSONArray applications = store(server).getJSONArray("applications");
        JSONObject application = new JSONObject(true);
        application.put("id", String.valueOf(applications.size() + 1));
        application.put("type", type);
        application.put("tranAmt", amount.toPlainString());
        application.put("status", "0");
        applications.add(application);
        return null;
    }

    private static Object cashOutSms(ApiServer server, Request r) {
        String type = type(r);
        amount(server, type, required(r, "tranAmt"));
        JSONObject data = new JSONObject(true);
        data.put("type", type);
        data.put("bankCardNo", required(r, "bankCardNo"));
        data.put("tranAmt", r.param("tranAmt"));
        data.put("mobile", account(server, type).getString("mobile"));
        return smsOrder(server, "cashOut", data);
    }

    /** The cash-out itself: the code is checked, the purse pays out and a statement is added. */
    private static Object cashOut(ApiServer server, Request r) {
        JSONObject order = useSmsOrder(server, r.param("messageOrderNo"), "cashOut", r.param("messageCheckCode"));
        String type = order.getString("type");
        if (!order.getString("tranAmt").equals(r.param("cashAmt"))
                || !order.getString("bankCardNo").equals(r.param("takeCashAcctNo"))) {
            throw new ApiServer.ApiError(400, "提现信息与验证码不符");
        }
        BigDecimal amount = amount(server, type, r.param("cashAmt"));
        JSONObject purse = store(server).getJSONObject("purses").getJSONObject(type);
        purse.put("balance", purse.getBigDecimal("balance").subtract(amount).toPlainString());
        JSONArray statements = store(server).getJSONArray("statements");
        JSONObject statement = new JSONObject(true);
        statement.put("id", String.valueOf(statements.size() + 1));
        statement.put("type", type);
        statement.put("title", "提现");
        statement.put("amount", "-" + amount.toPlainString());
        statement.put("takeCashAcctNo", order.getString("bankCardNo"));
        statements.add(0, statement);
        return null;
    }
}
