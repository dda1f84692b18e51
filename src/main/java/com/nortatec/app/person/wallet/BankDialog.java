/*
 * Shows a bottom sheet for picking the bank where an account is opened, and passes the chosen bank
 * to a listener. The preselected branch id and the wallet type travel through the arguments into
 * onCreate. onStart then makes the window a full-width sheet at the bottom. onViewCreated wires up
 * the close button, builds the list on a list that the adapter shares, and requests the banks for
 * the wallet type. The response refills that list, checks the row whose branch id matches the
 * preselection, and refreshes the adapter. A tap reports the bank and dismisses the dialog, but
 * only when a listener is registered.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.person.R;
import com.nortatec.app.person.adapter.WalletBankAdapter;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletCommonRequestModel;
import com.nortatec.app.person.http.model.response.WalletBankModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BankDialog
 * @Description: 银行选择弹层，用于选择开户银行
 */
public class BankDialog extends DialogFragment {

    /**
     * Receives the chosen bank; when it is null, taps are ignored and the dialog stays open.
     */
    private OnBankSelectListener listener;

    /**
     * Branch id used to find and check the already-chosen bank, compared with getEiconBankBranchId
     * of each loaded entry.
     */
    private String selectedBranchId;

    private ListView listView;
    private WalletBankAdapter bankAdapter;
    /**
     * Shared with the adapter from initList onward; it is only ever cleared and refilled, never
     * replaced, so the adapter keeps seeing the current data.
     */
    private List<WalletBankModel> banks;

    /**
     * Sent as the request type for the bank query; null if the argument is missing.
     */
    private String walletType;

    /**
     * 设置银行选择回调
     * @param listener 回调
     */
    public void setOnBankSelectListener(OnBankSelectListener listener) {
        this.listener = listener;
    }

    public interface OnBankSelectListener {
        /**
         * 用户选择银行
         * @param bank 银行信息
         */
        void onSelectBank(WalletBankModel bank);
    }

    public static BankDialog newInstance(String selectedBranchId, String walletType) {
        BankDialog fragment = new BankDialog();
        Bundle args = new Bundle();
        // The keys "eiconBankBranchId" and "walletType" must stay in step with the reads in
        // onCreate, or the values come back as their defaults.
        args.putString("eiconBankBranchId", selectedBranchId);
        args.putString("walletType", walletType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedBranchId = getArguments().getString("eiconBankBranchId", "");
            walletType = getArguments().getString("walletType", null);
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
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // With a display 1600 pixels tall, the sheet height becomes (int)(0.45 * 1600) = 720
        // pixels, at full width and anchored to the bottom.
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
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
            // Title removal must happen before the content view exists, so it is requested while
            // the view is being created.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.layout_wallet_bank_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(v1 ->
                onCloseClick(v1));
        // List setup comes first because loadBanks' callback fills banks and notifies bankAdapter,
        // both created in initList.
        initList();
        loadBanks();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * 初始化银行列表
     */
    private void initList() {
        if (getView() == null) {
            return;
        }
        banks = new ArrayList<>();
        listView = getView().findViewById(R.id.list_view);
        // The adapter also receives the selected branch id.
        bankAdapter = new WalletBankAdapter(getContext(), banks);
        bankAdapter.setSelectedBankId(selectedBranchId);
        listView.setAdapter(bankAdapter);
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
        // Without a listener nothing is reported and the dialog is not dismissed.
        if (listener != null) {
            // Item comes from the adapter at the tapped position, matching the index in banks.
            WalletBankModel bank = (WalletBankModel) (parent.getAdapter().getItem(position));
            listener.onSelectBank(bank);
            dismiss();
        }
    }

    /**
     * 查询银行列表
     */
    private void loadBanks() {
        WalletCommonRequestModel requestModel = new WalletCommonRequestModel();
        requestModel.setType(walletType);
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .queryBankList(requestModel)
                .enqueue(new ToastResponseCallback<List<WalletBankModel>>(this) {

                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, List<WalletBankModel> data) {
                        // On success the list is emptied and refilled; a null payload leaves it
                        // empty.
                        banks.clear();
                        if (data != null) {
                            banks.addAll(data);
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
        if (bankAdapter != null) {
            // Picks the first bank with a matching branch id, for example ids X, Y, Z with Z
            // selected give position 2; -1 means no row is checked.
            int selectedPosition = -1;
            if (selectedBranchId != null) {
                int size = banks.size();
                for (int i = 0; i < size; i++) {
                    WalletBankModel bank = banks.get(i);
                    if (bank != null && selectedBranchId.equals(bank.getEiconBankBranchId())) {
                        selectedPosition = i;
                        break;
                    }
                }
            }
            if (selectedPosition >= 0) {
                listView.setItemChecked(selectedPosition, true);
            }
            // The adapter is notified whether or not a match was found, because its backing list
            // has new contents.
            bankAdapter.notifyDataSetChanged();
        }
    }
}
