/*
 * Provides list rows for picking a bank. Each WalletBankModel is shown as its bank name with an
 * icon and a checked state. The icon is found by matching the bank's branch id against the
 * bank_branch_list array and taking the entry at the same index in bank_icon_name. A row is
 * checked when its branch id matches selectedBankId, ignoring case.
 */
package com.nortatec.app.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.nortatec.app.common.utils.ResourceUtils;
import com.nortatec.app.person.R;
import com.nortatec.app.person.http.model.response.WalletBankModel;

import java.util.List;

/**
 * @describe 选择开户银行列表项
 */

public class WalletBankAdapter extends BaseAdapter {

    private String[] branchNames;

    private String[] iconNames;

    private List<WalletBankModel> banks;

    private String selectedBankId;

    private Context context;

    private LayoutInflater inflater;

    public WalletBankAdapter(Context context, List<WalletBankModel> banks) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.banks = banks;
        // Both arrays are read once and used as parallel lists, so entry i of one must belong with
        // entry i of the other.
        branchNames = context.getResources().getStringArray(R.array.bank_branch_list);
        iconNames = context.getResources().getStringArray(R.array.bank_icon_name);
    }

    /**
     * This only stores the id. Rows already on screen keep their old check mark until the list
     * draws them again.
     */
    public void setSelectedBankId(String selectedBankId){
        this.selectedBankId = selectedBankId;
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int position) {
        return getBank(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids describe places in the list, not particular
        // banks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankViewHolder holder;
        // New rows get a BankViewHolder stored as the view's tag. Recycled rows reuse that holder
        // instead of calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_wallet_bank_list_item, parent, false);
            holder = new BankViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BankViewHolder) convertView.getTag();
        }

        WalletBankModel item = getBank(position);

        String iconName = getIconName(item.getEiconBankBranchId());
        int res = ResourceUtils.getDrawable(context, iconName);
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        holder.textView.setText(item.getBankName());

        // A null branch id never matches. A null selectedBankId leaves every row unchecked,
        // because equalsIgnoreCase(null) returns false.
        holder.textView.setChecked(item.getEiconBankBranchId() != null && item.getEiconBankBranchId().equalsIgnoreCase(selectedBankId));

        return convertView;
    }

    public WalletBankModel getBank(int position) {
        return banks.get(position);
    }

    private String getIconName(String branchId) {
        int size = branchNames.length;
        for (int i = 0; i < size; i++) {
            // This comparison is case-sensitive, while the check in getView ignores case. A branch
            // id such as "abc" can therefore be shown as selected but still get the fallback icon.
            if (branchNames[i].equals(branchId)) {
                return iconNames[i];
            }
        }
        // The fallback is used for unknown or null branch ids, since equals(null) is false.
        return "bank_others";
    }


    private static class BankViewHolder {

        CheckedTextView textView;

        BankViewHolder(View view) {
            textView = (CheckedTextView) view.findViewById(R.id.checked_text_view);
        }
    }
}
