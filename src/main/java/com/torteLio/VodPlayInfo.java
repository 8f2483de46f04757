package com.torteLio;

/**
 * 录像回放信息：StreamData 只持有一个实例，暂无成员。
 */
public class VodPlayInfo {
}
