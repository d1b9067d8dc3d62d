/*
 * Appends lines to files on a background thread. recordLog queues a Command holding a path and one
 * line of text, and starts a WriteThread if none is live; the thread polls the shared static
 * queue, creates a missing directory and file, and appends each line. When the queue stays empty
 * the thread sleeps longer each round and finally ends itself, so the next recordLog starts a new
 * one.
 */
package com.belsavex.media.async;

import com.belsavex.util.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 将播放record写入本地文件。
 */
public class LogFileWriter {

    private static final String TAG = LogUtils.makeLogTag(LogFileWriter.class);

    private static LogFileWriter mInstance;
    /**
     * The current writer; replaced only when null or after it has marked itself not live.
     */
    WriteThread mThread;
    /**
     * Static concurrent queue, so callers add and the writer polls without a shared lock; commands
     * are written in the order queued.
     */
    public static ConcurrentLinkedQueue<Command> mTempQueue = new ConcurrentLinkedQueue<Command>();


    public static synchronized LogFileWriter getInstance() {
        if(mInstance==null){
            mInstance=new LogFileWriter();
        }
        return mInstance;
    }

    public synchronized void recordLog(Command cmd){
        mTempQueue.add(cmd);

        // A thread that ended after its idle timeout is replaced by a fresh one.
        if(mThread == null || !mThread.isWriteThreadLive()){
            mThread=new WriteThread();
            mThread.start();
        }
    }


    public final class WriteThread extends Thread{
        // 线程状态
        public  boolean isWriteThreadLive = false;
        /**
         * Consecutive empty polls; sets the sleep length.
         */
        private  int empty_time = 0;
        private  int sleep_time = 0;
        /**
         * Count of sleeps at the 10000 ms cap; the sixth lets the thread end.
         */
        private  int max_sleep_time = 0;


        public WriteThread(){
            // Set before start so recordLog sees the thread as live while it is still starting.
            isWriteThreadLive = true;
        }

        public final void setIsWriteThreadLive(boolean isWriteThreadLive){
            this.isWriteThreadLive = isWriteThreadLive;
        }

        public final boolean isWriteThreadLive() {
            return isWriteThreadLive;
        }

        @Override
        public final void run(){
            isWriteThreadLive = true;

            while (isWriteThreadLive) {

                if (!mTempQueue.isEmpty()) { // 事件表不空
                    try {
                        Command command = mTempQueue.poll();

                        File fileDir = new File(command.fileName);
                        // A path naming a directory drops the command without writing.
                        if(!fileDir.isDirectory()){
                            // 文件不存在则新建文件
                            if (!fileDir.exists())
                            {
                                File parentPath = fileDir.getParentFile();
                                parentPath.mkdirs();//如果parentPath存在会自动忽略
                                try {
                                    // If creation fails, the append below is still tried and its
                                    // IOException is only printed.
                                    fileDir.createNewFile();
                                } catch (IOException e) {
                                    LogUtils.LOGE(TAG, "日志：在" + command.fileName + "创建文件失败！");
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // Append mode: each command becomes one line, which
                                // handleLearningLog reads back line by line.
                                FileWriter fw = new FileWriter(fileDir, true); // 真，文件尾写
                                BufferedWriter bw = new BufferedWriter(fw);
                                bw.write(command.content);
                                bw.newLine();
                                bw.close();
                                fw.close();

                                LogUtils.LOGD(TAG, "行为日志写入成功" + command.content);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Any write resets the backoff, so the next idle period starts again at 500
                    // ms.
                    if (empty_time != 0){
                        empty_time = 0;
                        max_sleep_time = 0;
                    }

                } else { // 写进程空闲时进入休眠状态
                    try {

                        empty_time++;
                        // Example: idle polls sleep 500, 1000, ... 10000 ms for empty_time 1 to
                        // 20; from 21 the sleep stays at 10000 ms, so the sixth capped sleep comes
                        // at empty_time 26, about 165 seconds of idling, after which the thread
                        // ends if the queue is still empty.
                        sleep_time = 500 * empty_time;

                        if (sleep_time > 10000) {
                            sleep_time = 10000;
                            max_sleep_time++;

                            if(max_sleep_time==6){
                                // Checked and cleared under recordLog's lock: a command queued
                                // since the empty check keeps this thread on to write it.
                                synchronized (LogFileWriter.this) {
                                    if (mTempQueue.isEmpty()) isWriteThreadLive = false;
                                }
                                LogUtils.LOGD(TAG, "写进程长时间空闲，自动结束.");
                            }
                        }

                        LogUtils.LOGD(TAG, "写进程空闲，进入休眠，休眠时间为：" + sleep_time);
                        sleep(sleep_time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    // 判断本地日志文件是否存在
    public static boolean isExitLogFile(String fileName){
        File file = new File(fileName);
        // True only for a file longer than 3 bytes; an existing empty or tiny file counts as
        // absent.
        return file.exists() && file.length() > 3;
    }

    /**
     * Does nothing when the file is missing.
     */
    public static void deleteLogFile(String fileName){
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 由于需要把播放record写入本地文件，因此需要定义命令对象，以便向写线程传递参数
     */
    public static final class Command{

        /**
         * Target path; the writer creates its parent directories when needed.
         */
        String fileName;
        /**
         * Written as one line followed by a line separator.
         */
        String content;

        public Command(String filename_, String content_){
            this.fileName=filename_;
            this.content = content_;
        }
    }
}
