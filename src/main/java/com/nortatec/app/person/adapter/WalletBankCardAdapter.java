/*
 * Provides rows for the user's list of bank cards. Each WalletBankCardModel is shown as its
 * opening-branch name plus the last four characters of its account number, with an icon chosen by
 * branch id. The icon comes from the parallel bank_branch_list and bank_icon_name arrays, with
 * bank_others as the fallback. The check mark compares the member account number with
 * selectedAccountNo, ignoring case.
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
import com.nortatec.app.person.http.model.response.WalletBankCardModel;

import java.util.List;

/**
 * @describe 我的银行卡列表项
 */

public class WalletBankCardAdapter extends BaseAdapter {

    private String[] branchNames;

    private String[] iconNames;

    private List<WalletBankCardModel> cards;

    private Context context;

    private LayoutInflater inflater;

    private String selectedAccountNo;

    public WalletBankCardAdapter(Context context, List<WalletBankCardModel> cards) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cards = cards;
        // The two arrays are matched by index: the icon at position i belongs to the branch id at
        // position i.
        branchNames = context.getResources().getStringArray(R.array.bank_branch_list);
        iconNames = context.getResources().getStringArray(R.array.bank_icon_name);
    }

    /**
     * This only stores the number. The checked state is applied the next time getView draws a row.
     */
    public void setSelectedAccountNo(String selectedAccountNo){
        this.selectedAccountNo = selectedAccountNo;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        // The same row layout and view id are used as in the bank list. The holder is kept in the
        // view tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_wallet_bank_list_item, parent, false);
            holder = new CardViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        WalletBankCardModel item = getCard(position);

        String iconName = getIconName(item.getEiconBankBranchId());
        int res = ResourceUtils.getDrawable(context, iconName);
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        String number = maskAccountNo(item);
        // For example, branch name "X Branch" with account "6222000011112233" is shown as "X
        // Branch(2233)". A null account number gives "X Branch()".
        holder.textView.setText(String.format("%s(%s)", item.getAcctOpenBranchName(), number));

        // If either the card's number or the selected number is null, the row is unchecked.
        holder.textView.setChecked(item.getMemberAcctNo() != null
                && item.getMemberAcctNo().equalsIgnoreCase(selectedAccountNo));

        return convertView;
    }

    public WalletBankCardModel getCard(int position) {
        return cards.get(position);
    }

    private String getIconName(String branchId) {
        int size = branchNames.length;
        for (int i = 0; i < size; i++) {
            // Matching is exact and case-sensitive. Any branch id not in the array, or a null one,
            // falls through to bank_others.
            if (branchNames[i].equals(branchId)) {
                return iconNames[i];
            }
        }
        return "bank_others";
    }

    private String maskAccountNo(WalletBankCardModel card) {
        if (card == null || card.getMemberAcctNo() == null) {
            return "";
        }
        String num = card.getMemberAcctNo();
        // Numbers shorter than four characters are shown in full, so "123" stays "123".
        if (num.length() < 4) {
            return num;
        }
        // Only the last four characters are kept; "6222000011112233" becomes "2233".
        return num.substring(num.length() - 4);
    }

    private static class CardViewHolder {

        CheckedTextView textView;

        CardViewHolder(View view) {
            textView = (CheckedTextView) view.findViewById(R.id.checked_text_view);
        }
    }
}
