/*
 * Shows a promotional detail image taken from the launching intent and, when it is clicked,
 * downloads and installs an APK named by that intent while a progress dialog tracks the download.
 * Image loading and the APK download run on background threads and report back through
 * downloadHandler, which owns all view and dialog updates on the main thread. A package-change
 * receiver, registered in onResume and unregistered in onStop, swaps between the first and second
 * image URLs when the watched packages are installed or removed. The activity also answers scene
 * queries and executes the back commands those scenes deliver.
 */
package com.lz.smart.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lz.smart.log.LogUtil;
import com.lz.smart.music.R;
import com.lz.smart.util.DownloadUtils;
import com.lz.smart.util.GetScreenSize;
import com.lz.smart.util.PackageUtil;
import com.lz.smart.util.Utils;
import com.lz.smart.view.XiriDownloadView;
import com.paster.util.JsonUtil;
import com.steel.tools.data.SteelDataType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐显示页面,本页面显示平台推荐的页面，进行分辨率适配。
 */

public class RecommandActivity extends BaseActivity implements ISceneListener {
    /**
     * The receiver filter matches both actions, so onReceive must tell them apart by comparing the
     * action string.
     */
    private static final String APP_INSTALLED_ACITON = "android.intent.action.PACKAGE_ADDED";
    private static final String APP_REMOVE_ACITON = "android.intent.action.PACKAGE_REMOVED";

    /** 解析，设置图片 **/
    private Bitmap detailImag;
    /** 显示大尺寸的详情图 **/
    private ImageView mRecommandView;
    
    /**
     * Hidden until image loading has failed on every retry; SHOW_NET_ERROR_INFO is the only code
     * that makes it visible.
     */
    private View mRecommandNetErrorView;
    
    /**
     * Read from the "downloadPath" extra each time a download starts, then passed to the
     * background download thread.
     */
    private String apkDownloadPath;
    private Dialog dialog;// 下载进度条

    private XiriDownloadView contentView;
    
    private Feedback mFeedback;
    private Scene mScene;

    /**
     * Static, so the value is shared by every instance; onResume refreshes it from the
     * installed-package check, and a successful install sets it to true.
     */
    public static boolean isDownloadXiriComplete = false;
    /**
     * Guards the receiver so it is registered and unregistered only once per resume/stop cycle;
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    public boolean isRegister = false;

    private Intent intent;

    /**
     * After onCreate this holds one URL, the one that retries reload; the receiver changes it when
     * it switches images.
     */
    private String bigImagePath;// 详情图地址
    /**
     * Set only when the "detailimg" extra contains ';'; for "a;b", index 0 is "a" (shown at start
     * or after removal) and index 1 is "b" (shown after install).
     */
    private String[] bigImageList;
    
    /**
     * Counts load attempts for the current image; each call to loadBigDetailImageByImageLoader
     * with a non-empty URL adds one, and a successful load resets it to 0.
     */
    private int mDownloadNum = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_recommand_layout);

        mRecommandView = (ImageView)findViewById(R.id.main_reconmand_view);
        // Clicking does nothing when the intent carries action == 1; any other value, including a
        // missing extra (default 0), tries to start the APK download.
        mRecommandView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (intent.getIntExtra("action", 0) == 1) {
                    
                } else {
                    startDownloadTask();
                }
                
            }
        });
        mRecommandNetErrorView = (View)findViewById(R.id.recommended_neterroralert);
     
        // Assigned after the click listener is created but before any click can arrive, so the
        // listener always sees a non-null intent.
        intent = getIntent();
        mScene = new Scene(this.getApplicationContext());
        mFeedback = new Feedback(this.getApplicationContext());
        // The initial DownloadUtils only lets startDownloadTask's isLoading() check pass; each
        // actual download replaces it with a fresh instance.
        mDownloadBiz = new DownloadUtils(downloadHandler);      

        // Without the extra, nothing is loaded, so isLoadImageComplete stays false and clicking
        // never starts a download.
        if (intent.hasExtra("detailimg")) {
            // 拿到图片URL地址，加载图片
            bigImagePath = intent.getStringExtra("detailimg");
            // With "a;b", bigImageList becomes {"a","b"} and bigImagePath becomes "a"; a value
            // without ';' is used as is.
            if (bigImagePath.contains(";")) {
                bigImageList = bigImagePath.split(";");
                if (bigImageList != null && bigImageList.length >= 0) {
                    bigImagePath = bigImageList[0];
                }
            }
            String[] urls = bigImagePath.split(";");
            loadBigDetailImageByImageLoader(urls[0]);
        }
       

        // Focus goes to the image view so the first confirm key counts as a click on it.
        mRecommandView.requestFocus();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on the application context, so the receiver is not tied to this activity's
        // own context.
        if (!isRegister)
            registerApkInstalledReceiver();
        // Re-checked on every resume, so an install or removal done while the activity was in the
        // background is picked up here.
        isDownloadXiriComplete = PackageUtil.isAvilibleApplication(this.getApplicationContext(),
                "tv.yuyin");
        mScene.init(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors registration in onResume; while stopped, package changes no longer switch the
        // image.
        if (isRegister)
            unRegisterApkInstalledReceiver();

        // Closes any download dialog on stop; the handler drops the message only if onDestroy has
        // already run.
        downloadHandler.sendEmptyMessage(DISMISS_DOWNLOAD_DIALOG);

        mScene.release();
    }

    /**
     * Message codes for downloadHandler, each value distinct so the switch can route it;
     * DownloadUtils receives the same handler when it is built.
     */
    public static final int DOWNLOADPATH_NOT_ALLOW_WRITE = 10001;// 安装包位置不存在
    public static final int UPDATE_LOAD_PROGRESS = 10002;// 更新进度
    public static final int DOWNLOAD_SUCCESS_INFO = 10003;// 下载成功
    public static final int DOWNLOAD_FAIL_INFO = 10004;// 下载失败
    public static final int DISMISS_DOWNLOAD_DIALOG = 10005;
    public static final int DOWNLOADPATH_START_INFO = 10006;// 开始下载

    public static final int DOWNLOAD_START_RENEW = 10007;// 下载重试
    public static final int DOWNLOAD_RECOMANDIMAGE_SUCCESS = 10008;// 下载图片成功
    public static final int START_PALYER_URL = 10009;
    public static final int HIDE_PLAYER_WINDOWS = 10010;
    public static final int SHOW_NET_ERROR_INFO = 10011;//显示联网异常的提示

    private DownloadUtils mDownloadBiz;
    /**
     * Runs on the main thread, so every change to views and the dialog goes through here,
     * including results from the image thread and the download thread.
     */
    @SuppressLint("NewApi")
    private Handler downloadHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Background threads may post after onDestroy; this flag makes such late messages do
            // nothing.
            if (isDestory) {
                return;
            }

            switch (what) {

            case DOWNLOADPATH_NOT_ALLOW_WRITE:
                if (dialog != null && dialog.isShowing()) {
                    contentView.setProgressRate("fail不存在SD卡或者无读写权限");
                }
                break;

            case UPDATE_LOAD_PROGRESS:

                String process = (String)msg.obj;
                if (dialog != null && dialog.isShowing()) {
                    contentView.setProgressRate(process);
                }

                break;

            // Install runs only while the dialog is still showing; the dialog is then dismissed
            // 2000 ms later.
            case DOWNLOAD_SUCCESS_INFO:

                String path = (String)msg.obj;
                if (dialog != null && dialog.isShowing()) {
                    contentView.setDownloadState("正在安装中...");
                    downloadHandler.sendEmptyMessageDelayed(DISMISS_DOWNLOAD_DIALOG, 2000);
                    if (!SteelDataType.isEmpty(path)) {
                        installApplication(path);
                        isDownloadXiriComplete = true;
                    }
                }
                break;

            case DOWNLOAD_FAIL_INFO:
                if (dialog != null && dialog.isShowing()) {
                    contentView.setProgressRate("fail网络异常");
                }
                break;
            case DISMISS_DOWNLOAD_DIALOG:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

                case DOWNLOADPATH_START_INFO:
                if (dialog != null && dialog.isShowing()) {
                    contentView.setDownloadState("正在下载中...");
                }
                break;

            // Retries reload bigImagePath until three attempts have been made: the first load
            // makes the count 1, two failed retries raise it to 2 and 3, and the third failure
            // falls through to the else branch.
            case DOWNLOAD_START_RENEW:
                
                Log.d("XXX", "doanload num =" + mDownloadNum);
                if (mDownloadNum < 3) {
                    loadBigDetailImageByImageLoader(bigImagePath);
                } else {
                    // The counter resets so a later load gets three fresh attempts; the bundled
                    // background image is shown and the network error view is made visible.
                    mDownloadNum = 0;
                    if (detailImag == null || detailImag.isRecycled()) {
                        detailImag = BitmapFactory.decodeResource(getResources(), R.drawable.main_bg);
                    }
                    if (mRecommandView != null) {
                        mRecommandView.setImageBitmap(detailImag);
                    }
                    this.obtainMessage(SHOW_NET_ERROR_INFO).sendToTarget();
                }
                break;

            case DOWNLOAD_RECOMANDIMAGE_SUCCESS:
                Object imageObj = msg.obj;
                // loadImageByMvidOrUrl always posts this code, with a null bitmap when both cache
                // and network failed; null is therefore routed to the retry path.
                if (imageObj == null) {
                    this.sendEmptyMessage(DOWNLOAD_START_RENEW);
                } else {
                    if (mRecommandView != null) {
                        detailImag = (Bitmap)imageObj;
                        mRecommandView.setImageBitmap(detailImag);
                        mDownloadNum = 0;
                        // Only this line sets the flag to true, so clicking can start a download
                        // only after a real image has been shown.
                        isLoadImageComplete = true;
                    }
                }
                break;
                
            case SHOW_NET_ERROR_INFO:
                mRecommandNetErrorView.setVisibility(View.VISIBLE);
                break;
            }
        }
    };

    boolean isLoadImageComplete = false;

    private boolean isDestory = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked at the top of handleMessage, so posts that arrive after this line are ignored.
        isDestory = true;
        dialog = null;
    }

    @SuppressLint("NewApi")
    private void loadBigDetailImageByImageLoader(final String imagurl) {
        // An empty URL uses no attempt and goes straight to the bundled background image;
        // isLoadImageComplete is set false, which blocks downloads.
        if (!SteelDataType.isEmpty(imagurl)) {
            mDownloadNum++;
            new Thread() {
                @Override
                public void run() {
                    LogUtil.i("RecommandActivity", "异步加载图片=" + imagurl);
                    loadImageByMvidOrUrl(imagurl);
                };
            }.start();
        } else {
            // 不能加载任何图片，只能使用本地图片了。
            detailImag = BitmapFactory.decodeResource(getResources(), R.drawable.main_bg);
            // Runs on the calling thread, so this branch must be reached from the main thread, as
            // the handler and the receiver do.
            mRecommandView.setImageBitmap(detailImag);
            isLoadImageComplete = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // No key code has its own case yet, so every event goes on to the default dispatch
        // unchanged.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            switch (event.getKeyCode()) {
            default:
                break;
            }
        return super.dispatchKeyEvent(event);
    }

    public void startDownloadTask() {
        LogUtil.d("zhl", "== isDownloadXiriComplete = " + isDownloadXiriComplete);
        LogUtil.d("zhl", "== isLoadImageComplete = " + isLoadImageComplete);
        
        // Downloads only when the static flag says the package is absent and the detail image has
        // loaded.
        if (!isDownloadXiriComplete && isLoadImageComplete) {
            // 获取下载地址，下载
            if (intent != null)
                intent = getIntent();
            if (intent.hasExtra("downloadPath")) {
                apkDownloadPath = intent.getStringExtra("downloadPath");
                // Skips a second start while one DownloadUtils instance reports it is loading; a
                // fresh instance is built for each new download.
                if (mDownloadBiz != null && !mDownloadBiz.isLoading()) {
                    mDownloadBiz = new DownloadUtils(downloadHandler);
                    // The dialog is created before the thread starts, so progress messages find a
                    // showing dialog and a contentView to update.
                    execDownload();
                    new Thread() {
                        public void run() {
                            mDownloadBiz.downFile(apkDownloadPath);
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * Replaces any showing dialog and its contentView with new ones, so later handler messages
     * always update the latest download view.
     */
    public void execDownload() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(this, R.style.loading_dialog);
        contentView = new XiriDownloadView(this);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(GetScreenSize.autofitX(600),
                GetScreenSize.autofitY(460)));
        dialog.setCancelable(true);

        // Back or Escape is handled on key-up: it dismisses the dialog and asks the current
        // downloader to stop; returning false leaves the default key handling in place.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(final DialogInterface dialogInterface, int keyCode, KeyEvent action) {
                // 只响应按钮弹起的事件
                if (action.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                    // 返回按钮
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        if (mDownloadBiz != null) {
                            mDownloadBiz.setStopDownload(true);
                        }
                        break;

                    default:
                        break;
                    }
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Called only from the DOWNLOAD_SUCCESS_INFO case, with the path that message carried.
     */
    private void installApplication(String path) {

        Utils.installApplication(RecommandActivity.this, path);
    }

    @Override
    public void onExecute(Intent sceneIntent) {
        if (sceneIntent != null) {
            // Handles only intents whose "_scene" matches the same id that onQuery returns; other
            // scenes are ignored.
            if (sceneIntent.hasExtra("_scene")
                    && sceneIntent.getStringExtra("_scene").equals(
                            "com.smart.comprehensive.activity.RecommandActivity")) {
                if (sceneIntent.hasExtra("_command")) {
                    mFeedback.begin(sceneIntent);
                    String command = sceneIntent.getStringExtra("_command");
                    Log.d("TAG", "onexecute command == " + command);
                    if (!SteelDataType.isEmpty(command)) {
                        // "back" and "backmain" both give spoken feedback and finish the activity;
                        // other commands are ignored.
                        if (command.equals("back")) {
                            mFeedback.feedback("返回", 2);
                            finish();
                        } else if (command.equals("backmain")) {
                            mFeedback.feedback("返回主页", 2);
                            backLauncher();
                        }
                    }
                }
            }
        }
    }

    private void backLauncher() {
        finish();
    }

    /**
     * Returns the scene description as a JSON string, or "" if building it throws JSONException.
     */
    @Override
    public String onQuery() {
        JSONObject commandJson = null;
        try {
            String sceneId = "com.smart.comprehensive.activity.RecommandActivity";
            // 命令字
            HashMap<String, String[]> commands = new HashMap<String, String[]>();
            // Only "back" is offered with its three phrases, so "backmain" in onExecute is never
            // offered here; the fuzzy-word map is empty.
            commands.put("back", new String[] {
                    "返回", "退出", "返回上级界面"
            });
            // 模糊语
            HashMap<String, String[]> sportTitleFuzzayWords = new HashMap<String, String[]>();
            // 调用自定义json生成方法
            commandJson = JsonUtil
                    .makeScenceJson(sceneId, commands, sportTitleFuzzayWords, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String retStr = "";
        if (commandJson != null) {
            retStr = commandJson.toString();
        }
        Log.d("TAG", "command = " + retStr);

        return retStr;
    }

    /**
     * 注册接收器
     */

    public void registerApkInstalledReceiver() {
        // The "package" data scheme is required, because package broadcasts carry a "package:" URI
        // and a filter without a scheme would not match them.
        isRegister = true;
        IntentFilter auIntent = new IntentFilter();
        auIntent.addAction(APP_INSTALLED_ACITON);
        auIntent.addAction(APP_REMOVE_ACITON);
        auIntent.addDataScheme("package");
        this.getApplicationContext().registerReceiver(apkInstalledReceiver, auIntent);
    }

    /**
     * 注销接收器
     */

    public void unRegisterApkInstalledReceiver() {
        isRegister = false;
        this.getApplicationContext().unregisterReceiver(apkInstalledReceiver);
    }

    private BroadcastReceiver apkInstalledReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context ctx, final Intent intent) {
            // For data "package:com.x" the prefix is removed, leaving "com.x"; a value without the
            // prefix is kept as is.
            final String action = intent.getAction();
            String packageName = "";
            Log.i("XZJ", "====onReceive,action====" + intent.getDataString());
            final String reg = "package:";
            packageName = intent.getDataString();
            if (packageName != null && packageName.indexOf(reg) != -1) {
                packageName = packageName.substring(reg.length());
            }
            
            Log.i("XZJ", "====packageName====" + packageName);
            // On install of either watched package, the second URL in bigImageList is shown, if
            // there is one.
            if (APP_INSTALLED_ACITON.equals(action)) {
                // 安装一个应用,更新图片
                if ("com.iflytek.xiri".equals(packageName) || "com.iflytek.xiri2.system".equals(packageName)) {
                    if (bigImageList != null && bigImageList.length > 1) {
                        bigImagePath = bigImageList[1];
                        loadBigDetailImageByImageLoader(bigImagePath);
                    }
                }
                // Because bigImagePath never contains ';' after onCreate, this split gives one
                // entry and the length check skips the load.
                if (bigImagePath != null && (packageName.equals("tv.yuyin") || packageName.equals("com.iflytek.xiri"))) {
                    String[] urls = bigImagePath.split(";");
                    if (urls.length > 2) {
                        loadBigDetailImageByImageLoader(urls[1]);
                    }
                }
            } else if (APP_REMOVE_ACITON.equals(action)) {
                // On removal, the first URL is shown again and the static install flag is
                // refreshed, so clicking can offer the download once more.
                if ("com.iflytek.xiri".equals(packageName) || "com.iflytek.xiri2.system".equals(packageName)) {
                    if (bigImageList != null && bigImageList.length >= 1) {
                        bigImagePath = bigImageList[0];
                        loadBigDetailImageByImageLoader(bigImagePath);
                    }
                    isDownloadXiriComplete = PackageUtil.isAvilibleApplication(getApplicationContext(), "tv.yuyin");
                }

            }

        }
    };
    
    /**
     * Primary cache directory; loadImageByMvidOrUrl may replace it with an external path, and that
     * change carries over to later loads and to saveImageLocal.
     */
    private String mDownloadRecommandImgDir = "/mnt/private/com.lz.music/files/recommandImg/";

    /**
     * 加载图片，优先读取本地缓存，否则从网络下载并缓存到本地
     * 
     * @param url
     */
    public void loadImageByMvidOrUrl(String url) {

        Bitmap bitmap = null;
        // The cache file name is the URL's hashCode in decimal, for example "-1234567" for a
        // negative hash, so the same URL always maps to the same file.
        String cachePath = mDownloadRecommandImgDir + url.hashCode();

        File file = new File(cachePath);
        File dirFile = new File(mDownloadRecommandImgDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // If the primary directory cannot be created, read or written, both the directory field
        // and cachePath switch to a folder under DownloadUtils.getSaveImagePathDir(), when that
        // path is non-empty.
        if (!dirFile.exists() || !dirFile.canRead() || !dirFile.canWrite()) {
            String sdPath = DownloadUtils.getSaveImagePathDir();
            if (!SteelDataType.isEmpty(sdPath)) {

                mDownloadRecommandImgDir = sdPath + "/com.lz.smart.music/files/recommandImg/";
                cachePath = sdPath + "/com.lz.smart.music/files/recommandImg/" + url.hashCode();
            }

            // 如果不存在，判断能否创建
            file = new File(cachePath);
            File cacheDirFile = new File(mDownloadRecommandImgDir);
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdirs();
            }
        }

        // 如果本地找到了，就不进行网络下载了
        if (file.exists()) {
            // decodeFile returns null for a file it cannot decode, which then triggers the network
            // download.
            bitmap = BitmapFactory.decodeFile(cachePath);
        }

        if (bitmap == null) {

            bitmap = DownloadUtils.loadImageFromUrl(url);
        }
        // Posted before saving, so the image is shown without waiting for the file write.
        Message msg = downloadHandler.obtainMessage(DOWNLOAD_RECOMANDIMAGE_SUCCESS, bitmap);
        downloadHandler.sendMessage(msg);

        // Writes only network results, because a cached hit means the file already exists.
        if (!file.exists() && bitmap != null) {
            // 把图片保存到本地
            saveImageLocal(url, bitmap);
        }
    }

    /**
     * Writes to mDownloadRecommandImgDir plus the URL hash, the same path the lookup builds, so
     * the next load of this URL reads from the cache.
     */
    private void saveImageLocal(String url, Bitmap bm) {
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            if (outputStream != null) {
                File file = new File(mDownloadRecommandImgDir + url.hashCode());
                if (!file.exists()) {
                    file.createNewFile();
                }

                // Exceptions from compressing or writing are printed and swallowed, so a failed
                // save only means the next load downloads the image again.
                FileOutputStream fos = new FileOutputStream(file.getPath());
                fos.write(outputStream.toByteArray());
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
