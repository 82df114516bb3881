/*
 * Keeps two HTML bundles, Mall and Nearby, up to date from JSON manifests cached as mall.temp and
 * nearby.temp. startCheck reads each manifest, appends its update entries to that category's list
 * and starts one DownloadThread for the entry at that category's index. Each thread writes its
 * file under the htmls directory and posts a message to UpdateHandler. UpdateHandler advances the
 * index on its looper thread and calls onFileDownloaded to start the next entry. When a category's
 * index reaches its list size, that downloaded folder is copied to the web view's directory and a
 * refresh broadcast is sent.
 */
package cc.xwg.show.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cc.xwg.show.bean.UpdateFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

    private static final String TAG = "CheckUpdate";

    /**
     * The single shared checker, created lazily by getInstance.
     */
    private static UpdateChecker instance;

    /**
     * Message codes posted to the handler. errorWhat and progressWhat are private, and
     * UpdateHandler compares only against downloadedWhat.
     */
    private static int errorWhat = -1;
    static int downloadedWhat = 1;
    private static int progressWhat = 0;

    /**
     * Overwritten by every getInstance call, so paths and broadcasts use the context passed most
     * recently.
     */
    private static Context appContext;


    /**
     * Shared by both categories, so it reflects whichever category last started a download or
     * finished its list.
     */
    public boolean hasDownloads = false;

    /**
     * Entries are only ever appended and mallIndex only grows, so the index points at the next
     * entry to fetch across successive manifests.
     */
    List<UpdateFileInfo> mallFiles = new ArrayList<UpdateFileInfo>();
    private List<String> mallRemoveFiles = new ArrayList<String>();
    int mallIndex = 0;

    /**
     * Same scheme as the Mall list, tracked separately.
     */
    List<UpdateFileInfo> nearbyFiles = new ArrayList<UpdateFileInfo>();
    private List<String> nearbyRemoveFiles = new ArrayList<String>();
    int nearbyIndex = 0;

    /**
     * Percentage of the file currently being read, written by the download threads.
     */
    public int progress = 0;
    /**
     * When true, a running read loop stops without posting the downloaded message.
     */
    private boolean cancelled = false;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * first calls getInstance. That thread needs a looper, or construction throws.
     */
    private Handler handler = new UpdateHandler(this);

    private UpdateChecker() {
    }

    /**
     * Returns the single checker. The context is stored on every call, not only the first.
     */
    public static UpdateChecker getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    public void startCheck() {
        Logger.infoTagged(TAG, "-------------startCheck------------------");
        checkCachedFiles();
    }

    private void checkCachedFiles() {
        checkMallTemp();
        checkNearbyTemp();
    }

    private void checkMallTemp() {
        // Skips reading a manifest while the earlier list still has entries left, for example
        // mallIndex 2 with 5 files.
        if (mallIndex < mallFiles.size()) { // 上一份清单还在下载
            return;
        }
        String path = new FileCache(appContext).getRootPath();
        File tempFile = new File(path, "mall.temp");
        if (!tempFile.exists()) {
            Logger.debugTagged(TAG, "mall.temp not exsit");
        } else {
            String json = AppUtils.readFileAsString(tempFile);
            try {
                JSONObject manifest = new JSONObject(json);
                // A parse error is printed, and nothing is downloaded for Mall this round.
                parseUpdateJson(manifest, mallFiles, mallRemoveFiles, mallIndex, "Mall");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkNearbyTemp() {
        // Same guard as for Mall, using the Nearby list and index.
        if (nearbyIndex < nearbyFiles.size()) { // 上一份清单还在下载
            return;
        }
        String path = new FileCache(appContext).getRootPath();
        File tempFile = new File(path, "nearby.temp");
        if (!tempFile.exists()) {
            Logger.debugTagged(TAG, "nearby.temp not exsit");
        } else {
            String json = AppUtils.readFileAsString(tempFile);
            try {
                JSONObject manifest = new JSONObject(json);
                parseUpdateJson(manifest, nearbyFiles, nearbyRemoveFiles, nearbyIndex, "Nearby");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the manifest's top-level keys. Each update name is resolved through the res object to
     * a URL and a version, and remove names are collected. Downloading then starts at the
     * category's current index. For example, with 3 earlier files done and 2 new ones appended,
     * the fetch starts at entry 3.
     */
    private void parseUpdateJson(JSONObject obj, List<UpdateFileInfo> updateFiles, List<String> removeFiles, int index, String type) throws JSONException {
        JSONArray nameArray = obj.names();
        for (int i = 0; i < nameArray.length(); i++) {
            String key = nameArray.getString(i);
            if (key.equals("update")) {
                //更新文件列表 要下载的文件列表在update项目中
                JSONArray updateName = (JSONArray) obj.get("update");
                for (int j = 0; j < updateName.length(); j++) {
                    addUpdateFile(updateName.getString(j), (JSONObject) obj.get("res"), updateFiles);
                }
            }
            // Any key ending in "remove" causes the exact key "remove" to be read.
            if (key.endsWith("remove")) {
                //删除的文件列表 要删除的文件列表在remove项目中
                JSONArray removeName = (JSONArray) obj.get("remove");
                for (int j = 0; j < removeName.length(); j++) {
                    removeFiles.add(removeName.getString(j));
                }
            }
        }
        Logger.debugTagged(TAG, "download file list size *********************" + updateFiles.size());
        startDownload(updateFiles, index, type);
    }

    private void addUpdateFile(String fileName, JSONObject res, List<UpdateFileInfo> list) throws JSONException {
        // Each update name needs an entry in res with the strings v and url. Otherwise
        // JSONException ends the parse before any download starts, and names added before it stay
        // in the list.
        JSONObject entry = (JSONObject) res.get(fileName);
        String version = entry.getString("v");
        String url = entry.getString("url");
        UpdateFileInfo updateFile = new UpdateFileInfo();
        updateFile.setFileName(fileName);//更新的文件路径
        updateFile.setUrl(url);//更新的文件的URL
        updateFile.setV(version);//版本
        list.add(updateFile);//最终更新列表
    }


    private void startDownload(List<UpdateFileInfo> updateFiles, int index, String type) {
        // Starts only the entry at index. Later entries wait for onFileDownloaded, so each
        // category downloads one file at a time.
        if (updateFiles.size() > index) {
            hasDownloads = true;
            new DownloadThread(this, updateFiles, index, type).start();
        } else {
            hasDownloads = false;
        }
    }

    /**
     * Runs on a DownloadThread. The response body is streamed into htmls/type/fileName, and
     * folders are created for any path part of the name. Failures post errorWhat.
     */
    final void downloadFile(UpdateFileInfo file, String type) {
        try {
            URL url = new URL(file.getUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // getContentLength returns -1 when the length is unknown.
            int fileLength = connection.getContentLength();
            InputStream is = connection.getInputStream();

            File htmlRoot = new File(FileCache.getHtmlsDir(appContext), type);
            // Rejects a name whose canonical path leaves htmlRoot, such as "../x", before anything
            // is written. The IOException thrown here is reported as errorWhat.
            if (!isInsideDir(htmlRoot, new File(htmlRoot, file.getFileName()))) {
                is.close();
                throw new IOException("Invalid update file name: " + file.getFileName());
            }
            File fileDown = null;
            String fileName = file.getFileName();
            String name = null;
            // Example: "js/lib/a.js" gives the folder "js/lib" under htmlRoot and the file "a.js".
            int slashIndex = fileName.lastIndexOf("/");
            if (slashIndex != -1) {
                name = fileName.substring(slashIndex + 1, fileName.length());
                System.out.println(name);
                fileName = fileName.substring(0, slashIndex);
                System.out.println(fileName);
                File root = new File(htmlRoot, fileName);

                if (!root.exists()) {
                    root.mkdirs();
                }
                fileDown = new File(root, name);
                try {
                    fileDown.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // A plain name goes straight into htmlRoot, which is created if it is missing.
                htmlRoot.mkdirs();
                fileDown = new File(htmlRoot, fileName);
            }

            // Opening the stream truncates any earlier copy of the file.
            FileOutputStream fos = new FileOutputStream(fileDown);
            int readLength;
            int total = 0;
            byte[] buffer = new byte[1024];
            do {
                readLength = is.read(buffer);
                total += readLength;
                // Example: 1024 of 4096 bytes read gives 25.
                progress = (int) (((total / (float) fileLength) * 100));
                handler.sendEmptyMessage(progressWhat);
                // read returns -1 at the end of the stream. The downloaded message carries the
                // file so the handler can tell its category.
                if (readLength <= 0) {
                    // end of stream: report this file as downloaded
                    Message message = new Message();
                    message.what = downloadedWhat;
                    message.obj = file;
                    handler.sendMessage(message);
                    break;
                }
                fos.write(buffer, 0, readLength);
            } while (!cancelled);
            fos.close();
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(errorWhat);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(errorWhat);
        }
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        // The appended separator stops a sibling folder such as Mall2 from passing as inside Mall.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Called on the handler's thread with the index already advanced. If entries remain, the next
     * one is started. Once the index equals the list size, the category's files are copied into
     * the web view directory and a refresh broadcast is sent.
     */
    void onFileDownloaded(int index, List<UpdateFileInfo> files, String type) {
        if (index != files.size()) {
            startDownload(files, index, type);
        } else {
            hasDownloads = false;
            Logger.infoTagged(TAG, "load all---------------------");
            if (type.equals("Mall")) {
                String fromPath = FileCache.getHtmlsDir(appContext) + "/Mall";
                String toPath = H5UrlProvider.getInstance().getHotUrl(appContext).replace("file:////", "");
                String path = toPath.replace("index.html", "");
                try {
                    FileCopier.copyDirectory(fromPath, path);
                    // The broadcast is sent only if the copy succeeded.
                    Intent intent = new Intent("key_refresh_webview");
                    intent.putExtra("tag", "mall");
                    appContext.sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("Nearby")) {
                String fromPath = FileCache.getHtmlsDir(appContext) + "/Nearby";
                // Built the same way as the Mall target, from the Nearby URL.
                String toPath = H5UrlProvider.getInstance().getNearbyUrl(appContext).replace("file:////", "");
                String path = toPath.replace("index.html", "");
                try {
                    FileCopier.copyDirectory(fromPath, path);
                    Intent intent = new Intent("key_refresh_webview");
                    intent.putExtra("tag", "nearby");
                    appContext.sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
