package com.galneto.cleaner.data.user;

import androidx.lifecycle.MutableLiveData;

/**
 * Holds the current user for the screens that observe it.
 */
public final class UserManager {
    public static final class Holder {
        public static final UserManager instance = new UserManager();
    }

    public final MutableLiveData<UserBean> userLiveData = new MutableLiveData<>(new UserBean());
}
