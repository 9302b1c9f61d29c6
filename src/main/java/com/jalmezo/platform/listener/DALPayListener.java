package com.jalmezo.platform.listener;

/**
 * Pay result listener kept in DALDataCenter.mPayListener. Payments go through Google billing in
 * the platform plugin, so nothing here reports to it.
 */
public interface DALPayListener {
}
