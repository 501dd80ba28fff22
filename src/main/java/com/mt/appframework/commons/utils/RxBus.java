/*
 * Process-wide event hub with two separate channels: named subjects, created on the first register
 * and reused afterwards, and one shared subject that subscribers filter by event class. A value
 * posted to a key that nobody has registered is dropped, because post never creates a subject, and
 * subscribers see only events posted after they subscribe.
 */
package com.mt.appframework.commons.utils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线: 按 key 分发 (register/post(key, value)) 或按类型分发 (toObservable/post(event)).
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * toSerialized lets post be called from several threads.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    private final Map<String, Subject<Object>> mSubjects = new HashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized guards the HashMap, and a given key returns the same subject on every call.
     */
    public synchronized Observable<Object> register(String key) {
        Subject<Object> subject = mSubjects.get(key);
        if (subject == null) {
            subject = PublishSubject.create().toSerialized();
            mSubjects.put(key, subject);
        }
        return subject;
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return mBus.ofType(type);
    }

    /**
     * RxJava 不接受 null, 值为 null 时不分发
     */
    public void post(String key, Object value) {
        Subject<Object> subject;
        synchronized (this) {
            subject = mSubjects.get(key);
        }
        if (subject != null && value != null) subject.onNext(value);
    }

    public void post(Object event) {
        if (event != null) mBus.onNext(event);
    }
}
