/*
 * Downloads one URL, passed as the first execute() argument, to a file in external storage named
 * after the URL's last path segment, and feeds percentage progress to a ProgressDialog. AsyncTask
 * runs doInBackground off the UI thread and then onPostExecute, which dismisses the dialog and
 * passes the file to the DownloadResult callback, or null after an I/O error.
 */
package com.meltafen.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.meltafen.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件并显示进度条
 */
public class DownloadUtils extends AsyncTask<String, Integer, String> {

    /**
     * Written by doInBackground and read by onPostExecute; it is null when the download failed.
     */
    File file;
    ProgressDialog progressDialog;
    DownloadResult dwResult;

    public DownloadUtils(ProgressDialog progressDialog, DownloadResult dwResult) {
        this.progressDialog = progressDialog;
        this.dwResult = dwResult;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(params[0]); //强制转换字符串参数为URL类型
            connection = (HttpURLConnection) url.openConnection();//获取HttpURLConnection对象
            connection.setRequestMethod("GET"); //设置请求类型
            connection.setConnectTimeout(5 * 1000);

            String baseUrl = url.toString();
            //将url字符串通过lastIndexOf进行截取获取到文件名字
            String fileName = baseUrl.substring(baseUrl.lastIndexOf("/") + 1, baseUrl.length());
            // This is -1 when the server sends no length, which turns off progress reporting
            // below.
            int contentLength = connection.getContentLength();
            bis = new BufferedInputStream(connection.getInputStream());
            String sdPath = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;

            file = new File(sdPath);
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }

            // FileOutputStream truncates any existing file of the same name, so an earlier
            // download is overwritten.
            fos = new FileOutputStream(file);
            byte[] date = new byte[4 * 1024];
            long readTotal = 0;
            int len = -1;

            while ((len = bis.read(date)) != -1) {
                readTotal += len;
                //计算百分比
                if (contentLength > 0) {
                    // Computed in long arithmetic, so readTotal * 100 cannot overflow an int; for
                    // example, 1024 of 4096 bytes gives 25.
                    int curProgress = (int)((readTotal * 100) / contentLength);
                    publishProgress(curProgress);  //通过publishProgress调用onProgressUpdate
                }
                fos.write(date, 0, len);
                fos.flush(); //将缓冲区剩余的数据都输出到文件中
            }
            fos.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // Deletes the partial file and clears the field, so the callback receives null rather
            // than a truncated file.
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The returned string is unused; the outcome travels through the file field.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        Log.i(common.TAG,"=== SDK Log ===  下载中...进度..." + values[0] + "%");

        // Runs on the UI thread, so the dialog can be updated directly.
        progressDialog.setProgress(values[0]); //动态设置进度条的进度
        super.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss(); //设置进度条完成并隐藏
        dwResult.onEnd(file);
    }

    /**
     * 下载结束回调类
     */
    public interface DownloadResult{
        void onEnd(File file);
    }
}
