/*
 * Stores and fetches the shared ConnectContactsData under one fixed key in ContextManager through
 * a lazily created single instance. updateData puts the object under that key, and getData reads
 * it back typed as ConnectContactsData.
 */
package com.ch.smp.ui.contacts.connectdata;

import com.ralmerex.SocialNetwork.library.core.ContextManager;

public class ContactsDataManager {

    /**
     * Every read and write goes through this single key, so each update replaces the previous
     * data.
     */
    private static final String DATA_KEY = "contacts_shared_data";

    private static ContactsDataManager manager;

    private ContactsDataManager(){

    }

    public static ContactsDataManager getDefault(){
        if (manager == null){
            synchronized (ContactsDataManager.class){
                if (manager == null){
                    manager = new ContactsDataManager();
                }
            }
        }
        return manager;
    }

    /**
     * 跟新数据源
     * @param data
     */
    public void updateData(ConnectContactsData data){
        ContextManager.putData(DATA_KEY,data);
    }

    /**
     * 获取顶层数据
     * @return
     */
    public ConnectContactsData getData(){
        return ContextManager.optObjectData(DATA_KEY,ConnectContactsData.class);
    }
}
