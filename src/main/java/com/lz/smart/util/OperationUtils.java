/*
 * Fills the shared OperateDataUploadBiz singleton with one operation's timing, charge type,
 * network state and parent name, then asks it to upload. Every setter call comes before
 * uploadOperation, which is the last step of both full overloads. The two-argument overload only
 * records the parent name and finished activity and uploads nothing. Booleans become numeric
 * codes, 1 for true and 2 for false, for both the parent type and the child state.
 */
package com.lz.smart.util;

import android.content.Context;

import com.lz.smart.statistics.OperateDataUploadBiz;

public class OperationUtils {

    /**
     * When state is false the end time is stored as "0" instead of the current time, so only a
     * completed operation gets a real end stamp; start is stored exactly as the caller's
     * millisecond value.
     */
    public  static void operateData(Context context,String activity,boolean state,long start,boolean isChargeOperate,boolean netState,String parentOperateName){
        if(state){
            OperateDataUploadBiz.getInstance().setChildOperateOptionInfo(activity,"start",String.valueOf(start));
            OperateDataUploadBiz.getInstance().setChildOperateOptionInfo(activity,"end",String.valueOf(System.currentTimeMillis()));
        }else{
            OperateDataUploadBiz.getInstance().setChildOperateOptionInfo(activity,"start",String.valueOf(start));
            OperateDataUploadBiz.getInstance().setChildOperateOptionInfo(activity,"end",String.valueOf(0));
        }
        if(isChargeOperate){
            OperateDataUploadBiz.getInstance().setParentOperateType(1);
        }else{
            OperateDataUploadBiz.getInstance().setParentOperateType(2);
        }
        if(netState){
            OperateDataUploadBiz.getInstance().setChildOperateOptionInfo(activity,"state","1");
        }else{
            OperateDataUploadBiz.getInstance().setChildOperateOptionInfo(activity,"state","2");
        }
        OperateDataUploadBiz.getInstance().setParentOperateName(parentOperateName);
        OperateDataUploadBiz.getInstance().uploadOperation(context, true);
    }
    /**
     * Records an operation that starts now and has no end: end is "0" and state is always "2", the
     * same as passing netState false to the longer overload.
     */
    public static void operateData(Context context,String activity,boolean isChargeOperate,String parentOperateName){
        OperateDataUploadBiz.getInstance().setChildOperateOptionInfo(activity,"start",String.valueOf(System.currentTimeMillis()));
        OperateDataUploadBiz.getInstance().setChildOperateOptionInfo(activity,"end",String.valueOf(0));
        if(isChargeOperate){
            OperateDataUploadBiz.getInstance().setParentOperateType(1);
        }else{
            OperateDataUploadBiz.getInstance().setParentOperateType(2);
        }
        OperateDataUploadBiz.getInstance().setChildOperateOptionInfo(activity,"state","2");
        OperateDataUploadBiz.getInstance().setParentOperateName(parentOperateName);
        OperateDataUploadBiz.getInstance().uploadOperation(context, true);
    }
    public static void operateData(String activity,String parentOperateName){
        // Only this overload checks the singleton for null before using it.
        if(OperateDataUploadBiz.getInstance() != null){
            OperateDataUploadBiz.getInstance().setParentOperateName(parentOperateName);
            OperateDataUploadBiz.getInstance().setFinishActivity(activity);
        }
    }
}
