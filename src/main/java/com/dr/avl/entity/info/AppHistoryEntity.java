package com.dr.avl.entity.info;

/**
 * Row of the scan database table app_history (AppHistoryDao keeps a cache of them by key).
 */
public class AppHistoryEntity {
}
