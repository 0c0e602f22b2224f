/*
 * Starts single-file downloads with the FileDownloader library and relays their events to a
 * caller's callback. getInstance creates one shared object on first use. startDownLoadFileSingle
 * builds a task for the URL and save path, allows up to 1000 automatic retries, attaches a
 * listener from fileDownloadListener and starts it. Progress, completion and errors reach the
 * callback, while pending, paused and duplicate-task events are only logged.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class FileDownloadUtils {

    protected static final String TAG = "AppActivity";
    public static FileDownloadUtils instance;
    public static FileDownloadUtils getInstance() {
        if (instance == null) {
            instance = new FileDownloadUtils();
        }
        return instance;
    }

    public void startDownLoadFileSingle(String url,String path, FileDownLoaderCallBack callBack){
        FileDownloader.getImpl().create(url)
                .setAutoRetryTimes(1000)
                .setPath(path)
                .setListener(fileDownloadListener(callBack)).start();
    }

    /**
     * Built anew for each download so it captures that download's callback; a null callback is
     * allowed because each forwarding method checks it first.
     */
    private FileDownloadListener fileDownloadListener(final FileDownLoaderCallBack callBack) {
        FileDownloadListener listener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.d(TAG, "等待，已经进入下载队列");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (callBack != null) callBack.downLoadProgress(task, soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (callBack != null) callBack.downLoadCompleted(task);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.d(TAG, "暂停下载");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (callBack != null) callBack.downLoadError(task, e);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.d(TAG, "在下载队列中(正在等待/正在下载)已经存在相同下载连接与相同存储路径的任务");
            }
        };
        return listener;
    }

    /**
     * Implemented by callers; its methods receive the library's task plus the bytes done and the
     * total, or the failure cause.
     */
    public interface FileDownLoaderCallBack {

        void downLoadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);
        void downLoadCompleted(BaseDownloadTask task);
        void downLoadError(BaseDownloadTask task, Throwable e);
    }
}
