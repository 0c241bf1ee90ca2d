/*
 * Builds and maintains the directory for cache files: local/ under the app cache directory, plus a
 * subdirectory named by a hash of the user id when one is given. filePath is the entry point. It
 * runs ensureDir to create whatever is missing, then checks isDirReady before joining dirPath with
 * the filename.
 */
package com.zenvaren.albumapp.cache;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ImageUtils;

import java.io.File;

/**
 * 为Cache封装组装地址的类
 */
public class CachePathHelper {
    /**
     * 目录地址
     */
    private String dirPath;

    /**
     * 用户Hash值
     */
    private String userHash;

    /**
     * 构造函数，用以解决用户名cache路径问题
     *
     * @param user_id 用户名
     */
    CachePathHelper(String user_id) {
        // A null or empty id leaves userHash null, so files go straight into local/, which is
        // where the upload cache lives.
        if (!AppUtil.isEmpty(user_id)) {
            userHash = ImageUtils.md5Bytes(user_id.getBytes());
        }
    }

    /**
     * 用于外部调用，以文件名为参数
     *
     * @param filename 文件名
     * @return 返回完整路径
     */
    public String filePath(String filename) {
        this.ensureDir();

        if (!this.isDirReady()) {
            return null;
        }

        // dirPath always ends with "/", so "album_list.db" yields
        // <cache>/local/<hash>/album_list.db.
        return dirPath + filename;
    }

    /**
     * 查看目录是否OK
     *
     * @return 返回是否OK
     */
    public boolean isDirReady() {
        boolean ready = false;

        if (!AppUtil.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            // A plain file at this path is deleted so the next ensureDir can create a directory
            // there; this call still reports not ready.
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    ready = true;
                } else {
                    // NOTICE: delete files rather than directory...
                    dir.delete();
                }
            }
        }

        return ready;
    }

    /**
     * 确认目录是否存在，不存在则创建
     *
     * @return 返回目录路径
     */
    public String ensureDir() {
        String path = null;

        if (this.isDirReady()) {
            path = dirPath;
        } else {
            dirPath = null;

            // 获取app应用内储存的cache目录
            File cacheDir = AlbumApplication.getInstance().getCacheDir();

            if (cacheDir != null) {
                String cacheDirPath = cacheDir.getPath();
                if (cacheDirPath != null) {
                    // 拼接目录路径
                    String dirPath_ = cacheDirPath + "/local/";
                    // 创建目录
                    File dir_ = new File(dirPath_);
                    // mkdir creates only the last path segment, so local/ must exist before the
                    // user subdirectory can be made. The result is ignored because mkdir returns
                    // false when local/ already exists.
                    dir_.mkdir();

                    // 若用户不为空，拼接路径，并指定为本地目录
                    if (!AppUtil.isEmpty(userHash)) {
                        dirPath_ += userHash + "/";
                    }

                    // 判断目录是否存在，不存在则创建
                    dir_ = new File(dirPath_);
                    // On failure dirPath stays null and the method returns null; filePath's
                    // isDirReady check then yields a null path.
                    if (dir_.exists() || dir_.mkdir()) {
                        this.dirPath = dirPath_;
                    }

                    path = dirPath;
                }
            }
        }

        return path;
    }
}
