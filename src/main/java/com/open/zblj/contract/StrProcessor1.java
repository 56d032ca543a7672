package com.open.zblj.contract;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives a fastjson JSONObject for the implementer to process.
 */
public interface StrProcessor1 {

    void OnParserJsonString(JSONObject jsonObject);
}
