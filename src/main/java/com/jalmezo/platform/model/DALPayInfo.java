package com.jalmezo.platform.model;

/**
 * Pay data slot kept in DALDataCenter.mPayInfo and cleared by its reset(). Payments go through
 * Google billing in the platform plugin, so nothing fills it.
 */
public class DALPayInfo {
}
