/*
 * Maps a vid and source to files under BelsaVex/video on external storage and answers create,
 * rename, existence, size, path and delete requests for them, with directory-size and free-space
 * helpers. Each public method first checks that external storage is mounted and otherwise falls
 * back to null, false, 0 or an empty path. The directory path is rebuilt from the storage root
 * inside each method rather than held in shared state.
 */
package com.belsavex.media.download;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;

/**
 * Media files live in <external storage>/BelsaVex/video under the vid: .ezj while downloading, then
 * .mp4 for source "1" and .pcm otherwise.
 */
public final class MediaUtil {

    /**创建存储空间
     * @param vid videoid
     * @return 文件路径
     */
    public static File createFile(String vid) {
        // Only the directory is created here; the returned File just names the .ezj path that the
        // downloader will write.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();    //取得sdcard文件路径
            File path1 = new File(sdcardDir + "/BelsaVex/video");
            if (!path1.exists()) {
                path1.mkdirs();
            }
            String path = path1 + "/" + vid + ".ezj";
            File file = new File(path);
            return file;
        } else {
            return null;
        }

    }

    /**下载完成后修改文件后缀名
     * @param vid videoid
     */
    public static boolean setFileNameWhenFinish(String vid, String source) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();    //取得sdcard文件路径
            File path = new File(sdcardDir + "/BelsaVex/video");
            if (!path.exists()) {
                return false;
            }
            // Only the .ezj file is renamed; renameTo returns false when that file is absent or
            // the rename fails, and that result is returned unchanged.
            path = new File(path + "/" + vid + ".ezj");
            if ("1".equals(source)) {
                return path.renameTo(new File(
                        sdcardDir + "/BelsaVex/video" + "/" + vid + ".mp4"));
            } else {
                return path.renameTo(new File(
                        sdcardDir + "/BelsaVex/video" + "/" + vid + ".pcm"));
            }
        } else {
            return false ;
        }
    }

    /**
     * Only the finished name counts, so a partial .ezj for the same vid gives false and
     * initDownloader downloads that task again.
     */
    public static boolean hasFile(String vid, String source) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File path = new File(sdcardDir + "/BelsaVex/video");
            if (!path.exists()) {
                return false;
            }
            File file = null;
            if ("1".equals(source)) {
                file = new File(path + "/" + vid + ".mp4");
            } else {
                file = new File(path + "/" + vid + ".pcm");
            }
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * Returns the byte count as a float, not megabytes; a missing file yields 0 through
     * getFileSize, and any read error is caught and also yields 0.
     */
    public static float getSize(String vid, String source) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File path = new File(sdcardDir + "/BelsaVex/video");
            if (!path.exists()) {
                return 0.0f;
            }
            File file = null;
            if ("1".equals(source)) {
                file = new File(path + "/" + vid + ".mp4");
            } else {
                file = new File(path + "/" + vid + ".pcm");
            }
            try {
                return getFileSize(file);
            } catch (Exception e) {
                e.printStackTrace();
                return 0.0f;
            }
        } else {
            return 0.0f;
        }
    }


    /**
     * The path is built without checking that the file exists, so one is returned even for a vid
     * never downloaded; the result is empty only when storage or the directory is missing.
     */
    public static String getVideoPath(String vid, String source) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File path = new File(sdcardDir + "/BelsaVex/video");
            if (!path.exists()) {
                return "";
            }
            File file = null;
            if ("1".equals(source)) {
                file = new File(path + "/" + vid + ".mp4");
            } else {
                file = new File(path + "/" + vid + ".pcm");
            }
            return file.getPath();
        } else {
            return "";
        }
    }

    public static boolean deleteFile(String vid) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {

            File file1 = null;
            File file2 = null;
            File file3 = null;
            File sdcardDir = Environment.getExternalStorageDirectory();
            File path = new File(sdcardDir + "/BelsaVex/video");
            String path1 = path+"/"+vid+".mp4";
            String path2 = path+"/"+vid+".pcm";
            String path3 = path+"/"+vid+".ezj";
            file1 =  new File(path1);
            file2 =  new File(path2);
            file3 =  new File(path3);
            // At most one file is removed, checked in the order .mp4, .pcm, .ezj: with both a
            // finished .mp4 and a leftover .ezj present, only the .mp4 is deleted.
            if (file1.exists()) {
               return file1.delete();
            } else if (file2.exists()) {
               return file2.delete();
            } else if (file3.exists()) {
               return file3.delete();
            }
            else {
                return false;
            }
        } else {
            return false;
        }
    }



    /**
     * Size comes from FileInputStream.available(), which returns an int, and the stream is closed
     * in finally even if available throws; a missing file gives 0.
     */
    private static long getFileSize(File f) throws Exception
    {
        long size = 0;
        if (f.exists())
        {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    /**
     * Walks subdirectories recursively, adding each nested directory's total and each file's size
     * to the running sum.
     */
    public static long getFileSizes(File f) throws Exception
    {
        long size = 0;
        if (f.exists())
        {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++)
            {
                if (flist[i].isDirectory())
                {
                    size = size + getFileSizes(flist[i]);
                }
                else
                {
                    size = size + getFileSize(flist[i]);
                }
            }
        }
        return size;
    }

    //   这个方法是得到 SD 卡的可用空间
    public static long getSDAvaliableSizes(){
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // getBlockSize returns an int that is widened to long before the multiply, so
            // 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000 without overflow.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return blockSize*availableBlocks;
        }else{
            return 0;
        }
    }

}
