/*
 * Collects timing and state options per operation in one ActivityOperatesMessageModel and posts
 * them on a background thread. Callers record options with setChildOperateOptionInfo into the step
 * map, or with setChildOperateOptionInfoByFinish into the finish map. They may also set the parent
 * name, the type and the all-time key, and then call uploadOperation or uploadOperationByFinish.
 * Each upload snapshots the model with clone, may clear the live map, stops the earlier upload
 * thread and posts the snapshot with company, version and activity id fields. The activity id is
 * made once and reused by later uploads until resetActivityId clears it.
 */
package com.lz.smart.statistics;

import android.content.Context;

import com.valvilin.base.tools.ValvilinTools;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.music.R;
import com.lz.smart.net.VoiceRequestTools;
import com.steel.tools.data.SteelDataType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OperateDataUploadBiz {
    private static OperateDataUploadBiz instance = null;
    /**
     * The most recently started upload thread; each new upload stops it before replacing it.
     */
    private Thread uploadThread = null;

    private String companyName = null;
    private String companyCoversion = null;
    private String apkVersion = null;
    private String activityId = null;


    /**
     * Parent operation name attached to uploads. It is changed only through setParentOperateName,
     * which ignores null, and through the clearing in uploadOperation.
     */
    private String tempParentOperateName = null;
    /**
     * Stays -1 until setParentOperateType is called or a reset with needClearOldData sets it to
     * HONGWAI_OPERATION.
     */
    private int parentOperateType = -1;
    /**
     * Key used in place of DEFAULT_ALL_REQUEST_TIME by setChildOperateOptionInfo. Until
     * setAllTimeName is called it is null, and those records go under a null key.
     */
    private String allTimeName = null;
    private ActivityOperatesMessageModel model = null;
    /**
     * Monitor held while either setChildOperateOptionInfo method writes to the model maps.
     */
    private Object lock = new Object();
    private String finishActivity = null;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards. The
     * constructor is public, so an instance built directly gets its own separate model.
     */
    public static OperateDataUploadBiz getInstance() {
        if (instance == null) {
            instance = new OperateDataUploadBiz();
        }
        return instance;
    }

    public OperateDataUploadBiz() {
        model = new ActivityOperatesMessageModel();
    }

    public void checkOperateDataIsUploaded(Context mContext) {
    }

    /**
     * 将结束的msg根据id重新进行命名。
     *
     * @param name
     */
    public void modifyAllRequestTimeName(String name) {
        try {
            String result = null;
            Map<String, Map<String, String>> operateInfoMap = model.getOperatesInfoMap();
            Set<String> keySet = operateInfoMap.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                // This is a substring test, so any key containing "all_" qualifies. The first
                // match in HashMap iteration order that differs from name is taken.
                if (!SteelDataType.isEmpty(str) && str.contains("all_")) {
                    if (!str.equals(name)) {
                        result = str;
                        break;
                    }
                }
            }
            if (!SteelDataType.isEmpty(result)) {
                // Moves the map to name, replacing any map already stored there. Keys {"all_a",
                // "music_play"} with name "all_b" become {"all_b", "music_play"}, and "all_b"
                // holds what "all_a" held. When nothing matched, the map is left unchanged.
                operateInfoMap.put(name, operateInfoMap.get(result));
                operateInfoMap.remove(result);
            }
        } catch (Exception e) {
        }

    }

    public ActivityOperatesMessageModel getMessageModel() {
        return model;
    }

    /**
     * Matches by substring, not by equality: isContainKey("play") is true when "music_play" is
     * stored. An empty map gives false.
     */
    public boolean isContainKey(String key) {
        boolean result = false;
        Map<String, Map<String, String>> tempMap = model.getOperatesInfoMap();
        Set<String> set = tempMap.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            if (!SteelDataType.isEmpty(str) && str.contains(key)) {
                return true;
            }
        }
        return result;
    }

    public void setParentOperateName(String name) {
        // A null name is ignored and the previous name stays in place.
        if (name != null) {
            tempParentOperateName = new String(name);
        }
    }

    public String getParentOperateName() {
        return tempParentOperateName;
    }

    public void setParentOperateType(int type) {
        parentOperateType = type;
    }

    public String getFinishActivity() {
        return finishActivity;
    }

    public void setFinishActivity(String finishActivity) {
        this.finishActivity = finishActivity;
    }


    /**
     * Records one option for a step operation and creates the operation's inner map on first use.
     * A repeated option key overwrites the earlier value.
     */
    public void setChildOperateOptionInfo(String childOperateName, String childOperateOptionKey,
                                          String childOperateOptionValue) {
        try {
            synchronized (lock) {
                // The "alltime" marker is replaced by allTimeName. Its "start" first drops an
                // older "all_" record, so the new record begins empty. Its "end" renames the
                // stored "all_" record to allTimeName, so the end value lands beside its start.
                // For example, with "all_a" holding start and allTimeName set to "all_b", an "end"
                // moves that map to "all_b" and then adds end to it.
                if (OperateMessageContansts.DEFAULT_ALL_REQUEST_TIME.equals(childOperateName)) {
                    childOperateName = allTimeName;
                    if ("start".equals(childOperateOptionKey)) {
                        removeOldData();
                    } else if ("end".equals(childOperateOptionKey)) {
                        modifyAllRequestTimeName(childOperateName);
                    }
                }
                Map<String, String> optionMap = model.getOperatesInfoMap().get(childOperateName);
                if (optionMap == null) {
                    optionMap = new HashMap<String, String>();
                    model.getOperatesInfoMap().put(childOperateName, optionMap);
                }
                optionMap.put(childOperateOptionKey, childOperateOptionValue);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same insert-or-overwrite step as setChildOperateOptionInfo, but writes to the
     * finish map and has no "alltime" handling.
     */
    public void setChildOperateOptionInfoByFinish(String childOperateName, String
            childOperateOptionKey, String childOperateOptionValue) {
        try {
            synchronized (lock) {
                Map<String, String> optionMap = model.getKeepTimeInfoMap().get(childOperateName);
                if (optionMap == null) {
                    optionMap = new HashMap<String, String>();
                    model.getKeepTimeInfoMap().put(childOperateName, optionMap);
                }
                optionMap.put(childOperateOptionKey, childOperateOptionValue);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the first key containing "all_" in iteration order. When several such keys exist, one
     * goes per call.
     */
    private void removeOldData() {
        try {
            String result = null;
            Map<String, Map<String, String>> tempMap = model.getOperatesInfoMap();
            Set<String> set = tempMap.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                if (!SteelDataType.isEmpty(str) && str.contains("all_")) {
                    result = str;
                    break;
                }
            }
            // When nothing matched, result is null, and HashMap.remove(null) removes only an entry
            // whose key is null.
            tempMap.remove(result);
        } catch (Exception e) {

        }
    }

    public void setAllTimeName(String name) {
        allTimeName = name;
    }

    /**
     * 重置活动id的值。
     */
    public void resetActivityId() {
        activityId = null;
    }

    /**
     * Clears only the step map. With needClearOldData set, the parent type also goes back to
     * HONGWAI_OPERATION (2).
     */
    public void resetOperateMessage(boolean needClearOldData) {
        model.getOperatesInfoMap().clear();
        if (needClearOldData) {
            parentOperateType = OperateMessageContansts.HONGWAI_OPERATION;
        }
    }

    /**
     * The finish-map counterpart of resetOperateMessage; it leaves the step map as it is.
     */
    public void resetOperateMessageByFinish(boolean needClearOldData) {
        model.getKeepTimeInfoMap().clear();
        if (needClearOldData) {
            parentOperateType = OperateMessageContansts.HONGWAI_OPERATION;
        }
    }

    /**
     * Nothing is sent when no company name can be found or the step map is empty.
     */
    public void uploadOperation(final Context mContext, boolean needClearOldData) {
        if (SteelDataType.isEmpty(companyName) && mContext != null) {
            getDeviceInfo(mContext);
        }
        if (SteelDataType.isEmpty(companyName)) {
            return;
        }
        if (SteelDataType.isEmpty(model.getOperatesInfoMap())) {
            return;
        }
        // The thread reads this snapshot, so clearing the live map below or adding new records
        // cannot change what gets posted.
        Object tempObject = model.clone();
        if (tempObject == null) {
            return;
        }
        final ActivityOperatesMessageModel messageModel = (ActivityOperatesMessageModel)
                tempObject;
        // Type and name are captured before the reset below, which can turn the type into
        // HONGWAI_OPERATION.
        final int tempParentOperateType = parentOperateType;
        final String parentName = tempParentOperateName;
        if (needClearOldData) {
            resetOperateMessage(needClearOldData);
        }
        // Only one thread is tracked, so starting either kind of upload stops whichever upload was
        // running.
        if (uploadThread != null) {
            try {
                uploadThread.stop();
                uploadThread = null;
            } catch (Exception e) {
            }
        }
        try {
            final Map<String, String> baiscInfoPara = new HashMap<String, String>();
            baiscInfoPara.put("oldcompany", companyName);
            baiscInfoPara.put("oldcoversion", companyCoversion);
            // A non-empty company resource string is sent as company, and the stored name still
            // goes as oldcompany. An empty resource sends the stored name in both fields.
            // coversion follows the same rule.
            baiscInfoPara.put("company", mContext.getString(R.string.company).equals("") ?
                    companyName : mContext.getString(R.string.company));
            baiscInfoPara.put("coversion", mContext.getString(R.string.coversion).equals("") ?
                    companyCoversion : mContext.getString(R.string.coversion));
            baiscInfoPara.put("apkversion", apkVersion);
            // Made on the first upload and kept, so every upload until resetActivityId shares one
            // id.
            if (SteelDataType.isEmpty(activityId)) {
                activityId = getRandomCharId();
            }
            final String tempActivityId = new String(activityId);
            baiscInfoPara.put("id", tempActivityId);
            uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Posts code 7 with the captured parent fields, the basic info and the
                    // snapshot's step map.
                    synchronized (this) {
                        VoiceRequestTools.getInstance().httpPostOpera(
                                7, parentName, tempParentOperateType,
                                baiscInfoPara, messageModel.getOperatesInfoMap());
                    }
                }
            });
            uploadThread.start();
            // The shared parent name is cleared once a step upload starts, so the next
            // record must set it again. The finish upload does not clear it.
            tempParentOperateName = null;
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors uploadOperation with the same checks, snapshot, thread replacement and basic fields,
     * but sends the finish map.
     */
    public void uploadOperationByFinish(final Context mContext, boolean needClearOldData) {
        if (SteelDataType.isEmpty(companyName) && mContext != null) {
            getDeviceInfo(mContext);
        }
        if (SteelDataType.isEmpty(companyName)) {
            return;
        }
        if (SteelDataType.isEmpty(model.getKeepTimeInfoMap())) {
            return;
        }
        Object tempObject = model.clone();
        if (tempObject == null) {
            return;
        }
        final ActivityOperatesMessageModel messageModel = (ActivityOperatesMessageModel)
                tempObject;
        final int tempParentOperateType = parentOperateType;
        if (needClearOldData) {
            resetOperateMessageByFinish(needClearOldData);
        }
        if (uploadThread != null) {
            try {
                uploadThread.stop();
                uploadThread = null;
            } catch (Exception e) {
            }
        }
        try {
            final Map<String, String> baiscInfoPara = new HashMap<String, String>();
            baiscInfoPara.put("oldcompany", companyName);
            baiscInfoPara.put("oldcoversion", companyCoversion);
            baiscInfoPara.put("company", mContext.getString(R.string.company).equals("") ?
                    companyName : mContext.getString(R.string.company));
            baiscInfoPara.put("coversion", mContext.getString(R.string.coversion).equals("") ?
                    companyCoversion : mContext.getString(R.string.coversion));
            baiscInfoPara.put("apkversion", apkVersion);
            if (SteelDataType.isEmpty(activityId)) {
                activityId = getRandomCharId();
            }
            final String tempActivityId = new String(activityId);
            baiscInfoPara.put("id", tempActivityId);
            uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        // Unlike uploadOperation, the parent name is read from the field when the
                        // thread runs rather than captured beforehand, and it is not cleared
                        // afterwards.
                        VoiceRequestTools.getInstance().httpPostOpera(
                                7, tempParentOperateName, tempParentOperateType,
                                baiscInfoPara, messageModel.getKeepTimeInfoMap());
                    }
                }
            });
            uploadThread.start();
        } catch (Exception e) {
        }
    }

    /**
     * 生成16位随机字符id。
     */
    private static String getRandomCharId() {
        String result = "";
        result = ValvilinTools.getRandomChar(16);
        return result;
    }

    /**
     * Fills only the empty fields from the MusicApplication statics and keeps values already set.
     * Uploads call it only while companyName is empty and a context is given.
     */
    private void getDeviceInfo(Context mContext) {
        if (SteelDataType.isEmpty(companyName)) {
            companyName = MusicApplication.COMPANY_NAME;
        }
        if (SteelDataType.isEmpty(companyCoversion)) {
            companyCoversion = MusicApplication.COMPANY_VERSION;
        }
        if (SteelDataType.isEmpty(apkVersion)) {
            apkVersion = MusicApplication.APK_VERSION;
        }
    }
}
