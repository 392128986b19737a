package com.lorbevik.applock.Iterface;

/** Steps of setting a PIN or pattern, reported to the hosting SetPwdActivity. */
public interface IOnPassWordCallBack {
    void onEnterConfirmStatue();

    void onErrorToMore();

    void onPwdCorrect();

    void onPwdError();
}
