/*
 * Builds the person-picker home list from two sections: frequent contacts, headed by a title
 * string when that list is not empty, then the contacts title and departments. getItem maps a
 * position into a section by offset. hasCommon decides whether the first section is counted at
 * all. Row types, binding and selection come from BaseContactsAdapter.
 */
package com.ch.smp.ui.contacts.adapter2;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.adapter2.iview.IContactsViewWithChoice;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人首页:常用联系人(有时)一节,再是"联系人"标题与部门
 */
public class AddChatPersonAdapter extends BaseContactsAdapter {

    private final List<Object> commonList = new ArrayList<>();
    private final List<Object> departmentList = new ArrayList<>();
    /**
     * False by default, so loaded frequent contacts stay hidden until setHasCommon(true); that
     * setter does not notify.
     */
    private boolean hasCommon;

    public AddChatPersonAdapter(IContactsViewWithChoice view) {
        super(view);
    }

    public void setHasCommon(boolean hasCommon) {
        this.hasCommon = hasCommon;
    }

    /**
     * @param isCommon true:常用联系人;false:标题与部门
     */
    public void setData(List<?> data, boolean isCommon) {
        List<Object> target = isCommon ? commonList : departmentList;
        target.clear();
        // The title is added only for a non-empty list, so empty data gives no rows instead of a
        // lone title; null data throws.
        if (isCommon && !data.isEmpty()) {
            target.add(StringUtils.getStringFromResouce(R.string.contacts_frequent_contacts));
        }
        target.addAll(data);
        notifyDataSetChanged();
    }

    private int commonCount() {
        return hasCommon ? commonList.size() : 0;
    }

    @Override
    protected Object getItem(int position) {
        int common = commonCount();
        // Example: hasCommon true, commonList [title, s1, s2] and departmentList [d1]: position 3
        // gives departmentList.get(0).
        return position < common ? commonList.get(position) : departmentList.get(position - common);
    }

    @Override
    public int getItemCount() {
        return commonCount() + departmentList.size();
    }
}
