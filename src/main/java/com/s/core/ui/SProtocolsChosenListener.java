package com.s.core.ui;

/**
 * Answer of SProtocolDialog: true when the user agrees, false when the user refuses.
 */
public interface SProtocolsChosenListener {
    void ChosenResult(boolean isAgreed);
}
