/*
 * Shows staff search results with selection and highlights the keyword in each name. The base
 * class binds the row first and then calls onBindStaff. onBindStaff finds the first match of
 * keyWords in the lowercased name and replaces the text with a colored span. setStaffInfos and
 * setKeyWords do not notify, so set both before refreshing.
 */
package com.ch.smp.ui.contacts.adapter2;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.adapter.ContactsRows;
import com.ch.smp.ui.contacts.adapter2.iview.IContactsViewWithChoice;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索选人结果,姓名中的关键字高亮
 */
public class SearchContactsAdapter extends BaseContactsAdapter {

    private List<StaffInfo> staffInfos = new ArrayList<>();
    private String keyWords;

    public SearchContactsAdapter(IContactsViewWithChoice view) {
        super(view);
    }

    public List<StaffInfo> getStaffInfos() {
        return staffInfos;
    }

    public void setStaffInfos(List<StaffInfo> staffInfos) {
        this.staffInfos = staffInfos == null ? new ArrayList<>() : staffInfos;
    }

    /** 小写的关键字 */
    public void setKeyWords(String keyWords) {
        // Stored as given; only the name is lowercased before the search, so a keyword with
        // upper-case letters finds no match.
        this.keyWords = keyWords;
    }

    @Override
    protected void onBindStaff(ContactsRows.StaffHolder holder, StaffInfo info) {
        String name = info.getStaffName();
        // Example: name "Li Ming" and keyWords "ming" give lowercase "li ming", so start is 3 and
        // the span covers 3 to 7; only the first match is colored.
        int start = Checker.isEmpty(keyWords) || name == null ? -1 : name.toLowerCase().indexOf(keyWords);
        // With no match, or an empty keyword, the name bound by the base class stays as it is.
        if (start >= 0) {
            SpannableString text = new SpannableString(name);
            int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary);
            // Exclusive on both ends, so text inserted at the span edges is not colored.
            text.setSpan(new ForegroundColorSpan(color), start, start + keyWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvName.setText(text);
        }
    }

    @Override
    protected Object getItem(int position) {
        return staffInfos.get(position);
    }

    @Override
    public int getItemCount() {
        return staffInfos.size();
    }
}
