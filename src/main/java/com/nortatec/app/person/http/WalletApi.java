package com.nortatec.app.person.http;

import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.person.http.model.request.PayTransferSendSMSRequestModel;
import com.nortatec.app.person.http.model.request.WalletAccountApplicationRequestModel;
import com.nortatec.app.person.http.model.request.WalletBalanceDetailRequestModel;
import com.nortatec.app.person.http.model.request.WalletBalanceListRequestModel;
import com.nortatec.app.person.http.model.request.WalletBankCardBindingGetSmsRequestModel;
import com.nortatec.app.person.http.model.request.WalletBankCardBindingRequestModel;
import com.nortatec.app.person.http.model.request.WalletCashOutApplyRequestModel;
import com.nortatec.app.person.http.model.request.WalletCashOutRequestModel;
import com.nortatec.app.person.http.model.request.WalletCashOutSendSmsRequestModel;
import com.nortatec.app.person.http.model.request.WalletCommonRequestModel;
import com.nortatec.app.person.http.model.request.WalletModifyDefaultBankCardRequestModel;
import com.nortatec.app.person.http.model.request.WalletUpdateMobileGetSmsRequestModel;
import com.nortatec.app.person.http.model.request.WalletUpdateMobileRequestModel;
import com.nortatec.app.person.http.model.response.PayBindBankCardModel;
import com.nortatec.app.person.http.model.response.PayTypesModel;
import com.nortatec.app.person.http.model.response.WalletAccountInfoModel;
import com.nortatec.app.person.http.model.response.WalletBalanceDetailedModel;
import com.nortatec.app.person.http.model.response.WalletBankCardBindingModel;
import com.nortatec.app.person.http.model.response.WalletBankCardModel;
import com.nortatec.app.person.http.model.response.WalletBankModel;
import com.nortatec.app.person.http.model.response.WalletMobileSmsModel;
import com.nortatec.app.person.http.model.response.WalletPurseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 钱包API
 */
public interface WalletApi {

    /**
     * 查询钱包种类
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/paymentType/list")
    Call<ResponseModel<List<PayTypesModel>>> queryPayTypes(@Body WalletCommonRequestModel model);

    /**
     * 创建绑卡支付通道
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/payment/bind/card")
    Call<ResponseModel<PayBindBankCardModel>> bindPayCard(@Body WalletCommonRequestModel model);

    /**
     * 查询个人钱包账户闲置金额
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/balance/list")
    Call<ResponseModel<List<WalletBalanceDetailedModel>>> getBalanceList(@Body WalletBalanceListRequestModel model);

    /**
     * 查看个人钱包账户的总金额统计参数
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/balance/detail")
    Call<ResponseModel<WalletBalanceDetailedModel>> getBalanceDetail(@Body WalletBalanceDetailRequestModel model);

    /**
     * 查询银行卡信息
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/accountQuery/queryCardList")
    Call<ResponseModel<List<WalletBankCardModel>>> queryCardList(@Body WalletCommonRequestModel model);

    /**
     * 用户查询银行卡信息,查询默认银行卡时使用
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/accountQuery/queryCardDefault")
    Call<ResponseModel<List<WalletBankCardModel>>> queryDefaultCard(@Body WalletCommonRequestModel model);

    /**
     * 查询账户信息
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/account/queryAccountInfo")
    Call<ResponseModel<WalletAccountInfoModel>> queryAccountInfo(@Body WalletCommonRequestModel model);

    /**
     * 查询钱包列表
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/accountQuery/myBurseHome")
    Call<ResponseModel<WalletPurseModel>> queryPurse(@Body WalletCommonRequestModel model);

    /**
     * 查询银行卡类型（可使用的银行卡类型）
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/accountQuery/queryBankCardList")
    Call<ResponseModel<List<WalletBankModel>>> queryBankList(@Body WalletCommonRequestModel model);

    /**
     * 申请提现账户
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/account/application")
    Call<ResponseModel<WalletAccountInfoModel>> applyAccount(@Body WalletAccountApplicationRequestModel model);

    /**
     * 申请绑定银行卡
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/account/applicationAndBindingSms")
    Call<ResponseModel<Object>> bindBankCard(@Body WalletBankCardBindingRequestModel model);

    /**
     * 查询钱包银行卡绑定情况
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/account/applicationAndBinding")
    Call<ResponseModel<WalletBankCardBindingModel>> queryBankCardBinding(@Body WalletBankCardBindingGetSmsRequestModel model);

    /**
     * 发送短信至绑定账号的手机上
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/sms/sendInform")
    Call<ResponseModel<Object>> sendTransferSms(@Body PayTransferSendSMSRequestModel model);

    /**
     * 更换手机号申请
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/accountUpdate/updateMobileApply")
    Call<ResponseModel<WalletMobileSmsModel>> applyUpdateMobile(@Body WalletUpdateMobileGetSmsRequestModel model);

    /**
     * 更换手机号
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/accountUpdate/updateMobileApplySMS")
    Call<ResponseModel<Object>> updateMobile(@Body WalletUpdateMobileRequestModel model);

    /**
     * 申请提现
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/accountWithdrawCash/apply")
    Call<ResponseModel<Object>> applyCashOut(@Body WalletCashOutApplyRequestModel model);

    /**
     * 申请发送验证码
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/accountWithdrawCash/sms")
    Call<ResponseModel<WalletMobileSmsModel>> sendCashOutSms(@Body WalletCashOutSendSmsRequestModel model);

    /**
     * 申请提现
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/accountWithdrawCash/member")
    Call<ResponseModel<Object>> cashOut(@Body WalletCashOutRequestModel model);

    /**
     * 申请修改默认银行卡保存
     */
    @Headers({"Domain-Name: api_wallet", "ENCRYPT_MODE: true"})
    @POST("app/account/setCardDefault")
    Call<ResponseModel<Object>> setDefaultBankCard(@Body WalletModifyDefaultBankCardRequestModel model);
}
