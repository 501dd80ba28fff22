/*
 * Routes events by string key, with each key mapped to a serialized PublishSubject created on
 * first register. post only reaches a key that already has a subject, and subjects do not replay,
 * so events sent before anyone registers are lost. unregister disposes a subscription and drops
 * the key once no observers remain.
 */
package com.ralmerex.SocialNetwork.library.core;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Description:按 key 分发的事件总线
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Map<String, Subject<Object>> mSubjects = new HashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    private synchronized Subject<Object> subject(String key) {
        Subject<Object> subject = mSubjects.get(key);
        if (subject == null) {
            // Serializing the subject lets post be called from several threads at once.
            subject = PublishSubject.create().toSerialized();
            mSubjects.put(key, subject);
        }
        return subject;
    }

    public Observable<Object> register(String key) {
        return subject(key);
    }

    public synchronized void unregister(String key, Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        Subject<Object> subject = mSubjects.get(key);
        if (subject != null && !subject.hasObservers()) mSubjects.remove(key);
    }

    public void post(String key, Object value) {
        Subject<Object> subject;
        synchronized (this) {
            subject = mSubjects.get(key);
        }
        // onNext is called outside the lock, so slow observers do not block register, unregister
        // or posts on other keys.
        if (subject != null) subject.onNext(value);
    }
}
