/*
 * Runs the launch screen: it makes sure the storage permission is granted, hashes the file at the
 * path from ObbZip.getMainObbFile() on a worker thread, and then either opens AppActivity or
 * downloads that file first. The worker thread reports back to the main thread through handler
 * messages: what 1 means the hash matched and what 2 means a download is due. The download path
 * shows progress in tw1 and pb1 and loops background music. On success it opens AppActivity at
 * once; on failure it offers a retry that can be repeated. Landscape is requested, and while
 * system auto-rotate is on the listener switches between landscape and reverse landscape.
 */
package com.calvator.fbr;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.melretec.vjpsdk.agent.util.AppInfo;
import com.myr.zip.ObbZip;
import com.rekoo.senkistrike.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.FileDownloadUtils;

public class SplashActivity extends AppCompatActivity {
    protected static final String TAG = "SplashActivity";
    /**
     * API level compared with SDK_INT in onCreate; at 9 and above landscape orientation is
     * requested.
     */
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    public SplashActivity instance;

    //这是splash显示的时间
    private final int SPLASH_DISPLAY_LENGTH = 2000;

    /**
     * Built in the instance initializer, which runs while the framework constructs the activity on
     * the main thread, so the no-argument Handler binds to the main looper and checkObb's worker
     * thread can hand results back to the UI through it.
     */
    private Handler handler;

    private TextView tw1, tw2;
    /**
     * Base URL for the download; onCreate replaces it with the obb_base_url meta-data when that is
     * non-empty, and downloadObb appends the expansion file name to it.
     */
    private String obburl = "https://res.example/obb/";
    /**
     * Expected hex MD5 of the local file; checkObb compares it with equals to getFileMD5's
     * lowercase output, so only an exact lowercase match skips the download.
     */
    private String obbmd5 = "ff03dc94a635ebbc841296075ea4f5f9";
    /**
     * Written by checkObb on the worker thread just before message 2 is sent, and read later by
     * delayDownobb on the main thread.
     */
    private String obbfileurl = "";
    private ProgressBar pb1;
    private MediaPlayer mediaPlayer;
    /**
     * Request code for the permission dialog; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private int REQUEST_CODE_PERMISSION = 153;
    /**
     * Passed when the app details settings are opened; onActivityResult does not check it and
     * re-runs the permission check for any result.
     */
    private int REQUEST_PERMISSION_SETTING = 90;
    //所有需要的动态权限
    private static final String[] FP_SDK_Required_PERMISSIONS2 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Pairs with onPause: music paused there resumes here, and before downloadObb has created the
     * player this does nothing.
     */
    protected void onResume() {
        super.onResume();
        resumeBackgroundMusic();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        String obbSetting = AppInfo.getMetaData(this, "obb_base_url");
        if (!obbSetting.isEmpty()) obburl = obbSetting;
        setContentView(R.layout.activity_splash);
        //保持屏幕的亮度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        myOrientationListener = new MyOrientationListener(this);
        // Reads the system auto-rotate setting, defaulting to 0 when it is unset; the listener is
        // enabled only for 1, so with auto-rotate off the screen stays in the landscape requested
        // above.
        int isOpen = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (isOpen == 1) {
            //存在 enable() onOrientationChanged 才会回调
            myOrientationListener.enable();
        }
        tw1 = findViewById(R.id.splashTextView1);
        tw2 = findViewById(R.id.splashTextView2);
        pb1 = findViewById(R.id.splashProgressBarTop);
        // Progress text, bar and wait message stay hidden until downloadObb shows them, so the
        // path where the hash matches never shows them.
        tw1.setVisibility(View.INVISIBLE);
        pb1.setVisibility(View.INVISIBLE);
        tw2.setVisibility(View.INVISIBLE);
        tw1.setText("");
        tw2.setText("追加データをダウンロードしますので、しばらくお待ちください。");
        // Starts the whole chain; FileDownloader.setup runs later in this same call, while a
        // download can only begin after the delayed post in delayDownobb.
        requestPermission();
        FileDownloader.setup(this);
    }
    public void requestPermission() {
        // Already granted, or below API 23: go straight to the file check; otherwise the system
        // dialog answers in onRequestPermissionsResult.
        if (checkPermissions(FP_SDK_Required_PERMISSIONS2)) {
            startGame();
        } else {
            ActivityCompat.requestPermissions(this, FP_SDK_Required_PERMISSIONS2, REQUEST_CODE_PERMISSION);
        }
    }
    /**
     * 判断权限集合
     *
     * @param permissions
     * @return true-表示权限已开启 false-表示权限没有全部开启
     */
    public boolean checkPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 低于23 不需要特殊处理
            return true;
        }
        // Returns false at the first permission that is not granted; an empty array passes.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen re-checks the permission, so the flow continues if
        // the user granted it there, and the denial path repeats otherwise.
        requestPermission();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Only the first result is checked because the array holds a single permission; an
            // empty result array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startGame();
            } else {
                final SplashActivity activity = this;
                new AlertDialog.Builder(this)
                        .setTitle("ご注意")
                        .setMessage("ゲームデータの読み取りにはストレージ権限が必要となります、ストレージの設定を変更してからゲームを継続してください")
                        .setNegativeButton("次へ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // True when the user denied without choosing not to be asked
                                // again, so the system dialog can be shown once more; otherwise
                                // the app's settings page opens and onActivityResult re-checks on
                                // return.
                                boolean result = ActivityCompat.shouldShowRequestPermissionRationale(activity, FP_SDK_Required_PERMISSIONS2[0]);
                                if (result) {
                                    requestPermission();
                                } else {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                }
                            }
                        }).show();
            }
        }
    }
    //获取文件md5
    public String getFileMD5(File file) {
        // A missing path or a directory gives an empty string, which does not equal obbmd5, so
        // checkObb schedules a download.
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks and hashes only len bytes of each, so a short last chunk
            // is hashed correctly.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O or digest failure also gives an empty string and so leads to a download.
            return "";
        }
        return bytesToHexString(digest.digest());
    }
    //字节转字符串
    public String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return "";
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps negative bytes to 0..255: byte -1 becomes 255, "ff", and byte
            // 10 gives "a", padded below to "0a", so every byte yields two lowercase characters.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
    //检测文件是否存在或者需不需要下载
    public void checkObb(String url, String md5) {
        // Runs on the thread started by startGame; it only hashes and posts a message, so all UI
        // work happens later in handleMessage on the main thread.
        ObbZip zip = new ObbZip(this);
        String str = zip.getMainObbFile();
        File file = new File(str);
        String fileMd5 = this.getFileMD5(file);
        Log.d("SplashActivity", "md5========" + fileMd5 + "----" + obbmd5);
        Log.d("SplashActivity", "md5========" + fileMd5 + "----" + md5);
        // A matching hash sends what 1, to enter the game after a delay; any other value stores
        // url and sends what 2, to download after a delay.
        if (fileMd5.equals(md5)) {
            Log.d("SplashActivity", "obb已经存在");
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            obbfileurl = url;
            Message message = Message.obtain();
            message.what = 2;
            handler.sendMessage(message);
        }
    }
    {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message codes come only from checkObb: 1 for a matching file and 2 for a needed
                // download; any other code is ignored.
                switch (msg.what) {
                    case 1:
                        //游戏进入开始引导
                        startGameEnter();
                        break;
                    case 2:
                        //延迟进行下载
                        delayDownobb();
                        break;
                    default:
                        break;
                }
            }
        };
    }
    //背景音乐==============================================================================================
    private boolean mIsPaused = false;
    private void handleActionMusic() {
        // Creates and starts the looping player only once; later calls, such as a retry after a
        // download error, leave the music as it is.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.start);
            //设置为循环播放
            mediaPlayer.setLooping(true);
            //开始播放
            mediaPlayer.start();
        }
    }
    //停止背景音乐
    public void stopBackgroundMusic() {
        // Called from onDestroy; it stops and releases the player and clears the paused flag.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mIsPaused = false;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        pauseBackgroundMusic();
    }
    //暂停背景音乐
    public void pauseBackgroundMusic() {
        // Only a player that is actually playing is paused and flagged, which is what lets
        // onResume restart it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mIsPaused = true;
        }
    }
    //恢复播放
    public void resumeBackgroundMusic() {
        if (mediaPlayer != null && mIsPaused) {
            mediaPlayer.start();
            mIsPaused = false;
        }
    }
    //背景音乐==============================================================================================
    //延迟进行下载
    public void delayDownobb() {
        // Waits SPLASH_DISPLAY_LENGTH (2000 ms), then skips the download if the activity was
        // destroyed during the wait.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) downloadObb(obbfileurl);
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
    /**
     * 转换下载文件的大小
     *
     * @param byteNum 字节数
     * @return
     */
    private String byteToMB(long byteNum) {
        String byteNumFormat = "%d B";
        String afterFormat = null;
        // Thresholds are 1024^3 for GB and 1024^2 for MB; for example 5,242,880 bytes gives "5.0
        // MB", and 157,286,400 gives "150 MB" because sizes over 100 drop the decimal.
        if (byteNum >= 1048576L * 1024) { // 超过1GB的单位换算为GB
            afterFormat = String.format("%.1f GB", byteNum * 1.0f / (1048576L * 1024));
        } else if (byteNum >= 1048576) { // 超过1MB的单位换算为MB
            float size = byteNum * 1.0f / 1048576;
            byteNumFormat = size > 100 ? "%.0f MB" : "%.1f MB";
            afterFormat = String.format(byteNumFormat, size);
        } else if (byteNum > 1024) { // 超过1KB的单位换算为KB
            float size = byteNum * 1.0f / 1024;
            byteNumFormat = size > 100 ? "%.0f KB" : "%.1f KB";
            afterFormat = String.format(byteNumFormat, size);
        } else {
            // %d with the long argument prints the raw byte count.
            afterFormat = String.format(byteNumFormat, byteNum);
        }
        return afterFormat;
    }
    //进行obb文件的下载操作
    public void downloadObb(String url) {
        // Music starts along with the download; if the asset image cannot be opened, the exception
        // is swallowed and the layout's own image stays.
        handleActionMusic();
        AssetManager am = getAssets();
        InputStream is = null;
        try {
            is = am.open(String.format("res/asset/csb/common/load.png"));
            Drawable bgimage = Drawable.createFromStream(is, "load.png");
            is.close();
            ImageView imageViewTop = findViewById(R.id.splashImageView1);
            imageViewTop.setImageDrawable(bgimage);
        } catch (Exception e) {
        }
        tw1.setVisibility(View.VISIBLE);
        pb1.setVisibility(View.VISIBLE);
        tw2.setVisibility(View.VISIBLE);
        ObbZip zip = new ObbZip(this);
        String fullobbPath = zip.getMainObbFile();
        // The download URL is obburl plus the file name from ObbZip, and the target is the same
        // local path that checkObb hashed.
        String fullurl = url + ObbZip.getExpansionAPKFileName(this, true);
        Log.d("SplashActivity", "md5========" + fullurl);
        FileDownloadUtils.getInstance().startDownLoadFileSingle(fullurl, fullobbPath, new FileDownloadUtils.FileDownLoaderCallBack() {
            @Override
            public void downLoadCompleted(BaseDownloadTask task) {
                // The bar is set to full and AppActivity opens at once, without hashing the
                // downloaded file again.
                pb1.setProgress(100);
                startGameEnterNodelay();
            }
            @Override
            public void downLoadError(BaseDownloadTask task, Throwable throwable) {
                Log.d("SplashActivity", "下载出错========" + throwable.toString());
                // No dialog is built when the activity is already finishing.
                if (isFinishing()) return;
                // Not cancelable, so Back cannot dismiss it; its only button restarts downloadObb
                // with the same url, and the user can retry as often as needed.
                new AlertDialog.Builder(SplashActivity.this)
                        .setTitle("ご注意")
                        .setMessage("データのダウンロードに失敗しました。通信環境をご確認の上、再試行してください")
                        .setCancelable(false)
                        .setNegativeButton("再試行", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadObb(url);
                            }
                        }).show();
            }
            @Override
            public void downLoadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.d("SplashActivity", "setProgress========" + soFarBytes + " " + totalBytes);
                // Percentage of bytes received, e.g. 512 of 2048 gives 25; a totalBytes of 0 makes
                // the double quotient infinite or NaN, which intValue turns into Integer.MAX_VALUE
                // or 0.
                int percents = new Double(1.0 * soFarBytes / totalBytes * 100).intValue();
                Log.d("SplashActivity", "setProgress========" + percents);
                pb1.setProgress(percents);
                String sofar = byteToMB(soFarBytes);
                String total = byteToMB(totalBytes);
                tw1.setText("データダウンロード中 "+sofar+"/"+total);
            }
        });
    }
    /*
    开始检测是否存在obb文件，没有就下载
     */
    public void startGame() {
        // Hashing runs off the main thread because it reads the whole file; its result returns
        // through handler messages.
        Runnable task = new Runnable() {
            public void run() {
                checkObb(obburl, obbmd5);
            }
        };
        Thread thread = new Thread(task);
        thread.start();
        //延迟加载背景资源
        Handler handler = new Handler();
        // Separately from the check, the background image from the assets is swapped in after 2000
        // ms; failure to open it is ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AssetManager am = getAssets();
                InputStream is = null;
                try {
                    is = am.open(String.format("res/asset/csb/common/load.png"));
                    Drawable bgimage = Drawable.createFromStream(is, "load.png");
                    is.close();
                    ImageView imageView = findViewById(R.id.splashImageView1);
                    imageView.setImageDrawable(bgimage);
                } catch (Exception e) {
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
    /*
    开始游戏并加载游戏进入过程，自动延时
     */
    public void startGameEnter() {
        //延时进入
        Handler handler = new Handler();
        // AppActivity opens 2000 ms after a matching hash, and finish removes the splash screen
        // from the back stack.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, AppActivity.class);
                startActivity(intent);
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
    /**
     * Used after a finished download, which has already made the user wait, so no extra delay is
     * added before AppActivity opens.
     */
    public void startGameEnterNodelay() {
        Intent intent = new Intent(SplashActivity.this, AppActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.i("SplashActivity", "onDestroy");
        // Music is stopped and released before the superclass teardown, and the listener is
        // disabled afterwards so it stops receiving sensor callbacks.
        stopBackgroundMusic();
        super.onDestroy();
        myOrientationListener.disable();
    }
    // ----------------------------------------------------------------------------------
    // 加个监听转屏
    // ----------------------------------------------------------------------------------
    MyOrientationListener myOrientationListener;
    /**
     * Maps the device angle in degrees to a requested orientation: 226 to 314 gives landscape and
     * 46 to 134 gives reverse landscape, each set only when it differs from the current request.
     * Both portrait bands only log, so the listener never requests portrait, and the borders 45,
     * 135, 225, 315 and the unknown value -1 match no branch.
     */
    class MyOrientationListener extends OrientationEventListener {
        public MyOrientationListener(Context context) {
            super(context);
        }
        public MyOrientationListener(Context context, int rate) {
            super(context, rate);
        }
        @Override
        public void onOrientationChanged(int orientation) {
            Log.d("SplashActivity", "orention" + orientation);
            int requestedOrientation = getRequestedOrientation();
            if (orientation >= 0 && orientation < 45 || orientation > 315) {
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != 9) {
                    Log.d("SplashActivity", "设置竖屏");
                }
            } else if (orientation > 225 && orientation < 315) {
                //SCREEN_ORIENTATION_LANDSCAPE
                Log.d("SplashActivity", "设置横屏");
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (orientation > 45 && orientation < 135) {
                Log.d("SplashActivity", "反向横屏");
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else if (orientation > 135 && orientation < 225) {
                Log.d("SplashActivity", "反向竖屏");
            }
        }
    }
}
