/*
 * Keeps one process-wide registry of contact screens so they can be closed together: getDefault
 * lazily builds the single instance under a class lock, addActivity records a screen in a set, and
 * clear closes the recorded screens and empties the set.
 */
package com.ch.smp.ui.contacts.adapter2;

import com.ch.smp.ui.contacts.activities.ContactBaseActivity;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.HashSet;
import java.util.Set;

public class ContactsActivityManager {
    private Set<ContactBaseActivity> activities;
    public  static ContactsActivityManager manager;
    private ContactsActivityManager(){
        activities = new HashSet<>();
    }

    public static ContactsActivityManager getDefault(){
        if (manager == null){
            synchronized (ContactsActivityManager.class){
                if (manager == null){
                    manager = new ContactsActivityManager();
                }
            }
        }
        return manager;
    }

    public <T extends ContactBaseActivity> void addActivity(T activity){
        activities.add(activity);
    }

    /**
     * Finishes each registered screen that passes the Checker.isEmpty test, then drops all
     * references so the next flow starts with an empty set.
     */
    public void clear(){
        for (ContactBaseActivity activity: activities) {
            if (!Checker.isEmpty(activity)){
                activity.finish();
            }
        }
        activities.clear();
    }
}
