/*
 * Single-method callback through which every SDK step and public action reports a result code, a
 * message and optional JSON data.
 */
package com.norvofen.union.common;

import org.json.JSONObject;

/**
 * 联运SDK的结果回调：结果码、信息、数据
 */
public interface DefaultCallback {
    void onCallback(int code, String msg, JSONObject data);
}
