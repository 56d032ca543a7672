package com.open.zblj.contract;

import com.alibaba.fastjson.JSONArray;

/**
 * Receives a fastjson JSONArray for the implementer to process.
 */
public interface StrProcessor {

    void OnParserJsonString(JSONArray jsonArray);
}
