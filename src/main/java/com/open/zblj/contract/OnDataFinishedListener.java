package com.open.zblj.contract;

/**
 * Callback that each DetailParseJson parser posts after appending its entries.
 */
public interface OnDataFinishedListener {
    void onPerformData();
}
