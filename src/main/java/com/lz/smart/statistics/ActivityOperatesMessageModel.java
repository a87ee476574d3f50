/*
 * Holds two sets of option records. In each, an outer key names an operation and its inner map
 * holds that operation's option keys and values. The getters hand back the live maps, so callers
 * add, rename and clear entries in place. clone gives a separate two-level copy that another
 * thread can read while the live maps keep changing.
 */
package com.lz.smart.statistics;

import java.util.HashMap;
import java.util.Map;

public class ActivityOperatesMessageModel implements Cloneable {
    /**
     * 每个操作的Map集合，其中key值为父操作，比如开始初始化，请求权限等，其中每一个Map值，表示该操作开始执行的信息集合，
     */
    private Map<String, Map<String, String>> operatesInfoMap = new HashMap<String, Map<String, String>>();
    /**
     * 每个操作的Map集合，其中key值为父操作，比如开始初始化，请求权限等，其中每一个Map值，表示该操作结束时执行的信息集合，
     */
    private Map<String, Map<String, String>> keepTimeInfoMap = new HashMap<String, Map<String, String>>();

    /**
     * Rebuilds every inner map entry by entry, so later puts, removals or clears on this model do
     * not show in the copy. The String keys and values themselves are shared. For example, {"play"
     * -> {"start" -> "10"}} clones to a new outer map whose "play" entry is a new HashMap holding
     * the same single pair.
     */
    @Override
    public Object clone() {
        Object stu = null;
        try {
            stu = super.clone();
            Map<String, Map<String, String>> newInfoMap = new HashMap<String, Map<String, String>>();
            for (Map.Entry<String, Map<String, String>> outEntry : operatesInfoMap.entrySet()) {
                Map<String, String> innerMap = new HashMap<String, String>();
                newInfoMap.put(outEntry.getKey(), innerMap);
                for (Map.Entry<String, String> innerEntry : outEntry.getValue().entrySet()) {
                    innerMap.put(innerEntry.getKey(), innerEntry.getValue());
                }
            }
            Map<String, Map<String, String>> newInfoMapFinish = new HashMap<String, Map<String, String>>();
            for (Map.Entry<String, Map<String, String>> outEntry : keepTimeInfoMap.entrySet()) {
                Map<String, String> innerMap = new HashMap<String, String>();
                newInfoMapFinish.put(outEntry.getKey(), innerMap);
                for (Map.Entry<String, String> innerEntry : outEntry.getValue().entrySet()) {
                    innerMap.put(innerEntry.getKey(), innerEntry.getValue());
                }
            }
            ((ActivityOperatesMessageModel) stu).operatesInfoMap = newInfoMap;
            ((ActivityOperatesMessageModel) stu).keepTimeInfoMap = newInfoMapFinish;
            return stu;
        } catch (Exception e) {
        }
        // Reached only after a swallowed exception. uploadOperation and uploadOperationByFinish
        // check the result for null and send nothing in that case.
        return stu;
    }

    public Map<String, Map<String, String>> getOperatesInfoMap() {
        return operatesInfoMap;
    }

    public Map<String, Map<String, String>> getKeepTimeInfoMap() {
        return keepTimeInfoMap;
    }
}
