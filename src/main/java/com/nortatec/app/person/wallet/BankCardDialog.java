/*
 * Shows a bottom sheet that lists the user's bank cards for one wallet type and passes the tapped
 * card to a registered listener. newInstance puts the preselected account number and the wallet
 * type into the arguments, and onCreate reads them back. onStart sizes and anchors the window.
 * onViewCreated builds the list over an empty list that the adapter shares, then requests the
 * cards. The response refills that shared list in place and checks the row whose member account
 * number matches the preselection. A tap reaches the listener, and closes the dialog, only when a
 * listener has been set.
 */
package com.nortatec.app.person.wallet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.person.R;
import com.nortatec.app.person.adapter.WalletBankCardAdapter;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletCommonRequestModel;
import com.nortatec.app.person.http.model.response.WalletBankCardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BankCardDialog
 * @Description: 银行卡选择弹层，用于选择银行卡
 */
public class BankCardDialog extends DialogFragment {

    /**
     * Receives the chosen card; while it is null, taps on rows do nothing and the dialog stays
     * open.
     */
    private OnBankCardSelectListener listener;

    /**
     * Account number to mark as chosen, compared with getMemberAcctNo of each loaded card and also
     * handed to the adapter.
     */
    private String selectedAcctNo;

    private ListView listView;
    private WalletBankCardAdapter bankCardAdapter;
    /**
     * Created in initList and handed by reference to the adapter, so the load callback must change
     * its contents in place rather than assign a new list, or the adapter would keep showing the
     * old one.
     */
    private List<WalletBankCardModel> bankCards;

    /**
     * Sent as the request type when querying cards; stays null if the argument was not supplied.
     */
    private String walletType;

    /**
     * 设置银行卡选择回调
     * @param listener 回调
     */
    public void setOnBankCardSelectListener(OnBankCardSelectListener listener) {
        this.listener = listener;
    }

    public interface OnBankCardSelectListener {
        /**
         * 用户选择银行卡
         * @param bankCard 银行卡信息
         */
        void onSelectBankCard(WalletBankCardModel bankCard);
    }

    /**
     * 根据提供的账户信息创建对话框
     * @param selectedAcctNo 提现账户
     * @param walletType 钱包类型
     * @return 对话框
     */
    public static BankCardDialog newInstance(String selectedAcctNo, String walletType) {
        // Values travel in the arguments bundle so they are restored if the fragment is
        // re-created; the keys "data" and "type" must match the ones read in onCreate.
        BankCardDialog fragment = new BankCardDialog();
        Bundle args = new Bundle();
        args.putString("data", selectedAcctNo);
        args.putString("type", walletType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedAcctNo = getArguments().getString("data", "");
            walletType = getArguments().getString("type", null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 使对话框大小宽度占屏幕宽的100%，高度为屏幕的45%
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // Replaces the default dialog window background with a transparent one, so only the
        // inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getActivity() == null) {
            return;
        }
        // Height is taken from the activity's default display, for example a 2000-pixel-tall
        // screen gives (int)(0.45 * 2000) = 900 pixels for the sheet.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Anchored to the bottom edge at full width, with the slide animation style applied on
        // show and hide.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (0.45 * displayMetrics.heightPixels);
        layoutParams.windowAnimations = R.style.SlideAnimation;
        window.setAttributes(layoutParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The no-title feature has to be requested before the dialog's content is set, which
            // is why it is done here, before the layout is returned.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.layout_wallet_bank_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(v ->
                onCloseClick(v));
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(R.string.wallet_select_bank_card);
        // initList must run before loadBankCards, because the response callback writes into
        // bankCards and refreshes the adapter that initList creates.
        initList();
        loadBankCards();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * 初始化银行卡列表
     */
    private void initList() {
        // getView is the view returned from onCreateView; if there is none, the list and adapter
        // are left unset.
        if (getView() == null) {
            return;
        }
        bankCards = new ArrayList<>();
        listView = getView().findViewById(R.id.list_view);
        bankCardAdapter = new WalletBankCardAdapter(getContext(), bankCards);
        bankCardAdapter.setSelectedAccountNo(selectedAcctNo);
        listView.setAdapter(bankCardAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    /**
     * 列表项点击
     * @param parent   列表
     * @param view     条目View
     * @param position 条目位置
     * @param id       条目id
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The row is read back from the adapter at the tapped position, which indexes into the
            // shared bankCards list.
            WalletBankCardModel bankCard = (WalletBankCardModel) (parent.getAdapter().getItem(position));
            listener.onSelectBankCard(bankCard);
            dismiss();
        }
    }

    /**
     * 查询银行卡列表
     */
    private void loadBankCards() {
        // The request carries only the wallet type.
        WalletCommonRequestModel requestModel = new WalletCommonRequestModel();
        requestModel.setType(walletType);
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .queryCardList(requestModel)
                .enqueue(new ToastResponseCallback<List<WalletBankCardModel>>(this) {

                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, List<WalletBankCardModel> data) {
                        // A successful response replaces the whole list; null data leaves it empty
                        // and still refreshes the adapter.
                        bankCards.clear();
                        if (data != null) {
                            bankCards.addAll(data);
                        }
                        // 高亮显示已经选中的
                        highlightSelected();
                    }
                });
    }

    /**
     * 显示已经选择的值
     */
    private void highlightSelected() {
        if (bankCardAdapter != null) {
            // Scans for the first card whose member account number equals selectedAcctNo, for
            // example cards A, B, C with B selected give position 1, which is then checked; with
            // no match the position stays -1 and nothing is checked.
            int selectedPosition = -1;
            if (selectedAcctNo != null) {
                int size = bankCards.size();
                for (int i = 0; i < size; i++) {
                    WalletBankCardModel bankCard = bankCards.get(i);
                    if (bankCard != null && selectedAcctNo.equals(bankCard.getMemberAcctNo())) {
                        selectedPosition = i;
                        break;
                    }
                }
            }
            if (selectedPosition >= 0) {
                listView.setItemChecked(selectedPosition, true);
            }
            // Needed even when nothing matched, since the list was changed in place and the
            // adapter must redraw the new rows.
            bankCardAdapter.notifyDataSetChanged();
        }
    }
}
