package com.open.zblj.contract;

/**
 * Single-method callback with no arguments, onPerformData, for implementers to react to.
 */
public interface ErrListener {
    void onPerformData();
}
