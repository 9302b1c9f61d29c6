package com.jalmezo.platform.model;

/**
 * What DALOverSeasSDK.destroyAccount asks the server for: lock the account for deletion, or
 * cancel a pending lock.
 */
public enum DALAccountLockStatus {
    DAL_KOREA_ACCOUNT_LOCK,
    DAL_KOREA_ACCOUNT_LOCK_CANCEL
}
