/*
 * Keeps the logged-in user's download queue in memory and mirrors each state change into the
 * LitePal DownloadInfo table, while the actual transfer runs in a bound MediaDownloadService
 * reached through IDownloadService. An entry sits either in the single current task or in one of
 * four lists (wait, pause, exception, finished), and a map keyed by video URL caches every loaded
 * entry. Status codes 100, 200, 300, 400, 500 and 600 in the table decide which list initData
 * rebuilds each row into. Callers queue work through newRequest or handleDownloadItemClick, and
 * the queue advances through doneAndNext, failAndNext or doWhenVideoExist. Login events reload the
 * lists and tell the service to reset; logout events pause the service and clear memory.
 */
package com.belsavex.media.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.CrashHandler;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.media.ParamsUtil;
import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.Lecturer;
import com.belsavex.model.v2.PPT;
import com.belsavex.net.center.LogCenter;
import com.belsavex.net.retrofit.RetrofitBase;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;
import com.belsavex.util.OkHttpClientManager;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class DownloadManager {

	private static final String TAG = LogUtils.makeLogTag(DownloadManager.class);

	// 为true时跳过下一次的下载开始提示
	private boolean mNoShowNextToast = false;

	/**
	 * Created on the first getInstance call from App.getInstance(), and then reused for the life
	 * of the process.
	 */
	private static DownloadManager INSTANCE = null;

	private ServiceConnection serviceConnection;

	/**
	 * Holds status-400 entries; getFinishedList returns this live list, not a copy.
	 */
	private List<DownloadInfo> mFinishedList = new ArrayList<DownloadInfo>();
	/**
	 * The one task handed to the service; null means idle, which is what hasTask reports and what
	 * addTask uses to choose between starting and queueing.
	 */
	private DownloadInfo mCurrentDownload;
	/**
	 * Null until onServiceConnected runs. download() checks for this, but pause, resume and reset
	 * dereference it directly, so they need the service to be bound first.
	 */
	private IDownloadService mBinder;

	/**
	 * moveToNextTask always takes index 0, so the head of this list is the next task to run.
	 */
	private List<DownloadInfo> mWaitList = new ArrayList<DownloadInfo>();
	/**
	 * Holds user pauses (300) and waiting entries paused through pauseWait (600) alike.
	 */
	private List<DownloadInfo> mPauseList = new ArrayList<DownloadInfo>();
	private List<DownloadInfo> mExceptionList = new ArrayList<DownloadInfo>();

	// 通过videoUrl获取缓存的DownloadInfo
	private HashMap<String, DownloadInfo> mDownloadInfoMap = new HashMap<String, DownloadInfo>();
	private Context mContext;
	/**
	 * Set to 1 after a successful download, resume or reset call, to 2 after pause, and back to 2
	 * by resetData.
	 */
	private byte mState = 0x2; // 1表示active 2 表示 pause;
	private Intent mServer;
	/**
	 * Ends with a separator so file names can be appended directly; it stays null when external
	 * storage is not mounted at construction time.
	 */
	private String mLogPath;

	public static DownloadManager getInstance() {
		if (INSTANCE == null)
			INSTANCE = new DownloadManager(App.getInstance());
		return INSTANCE;
	}

	/**
	 * Binding is asynchronous, so mBinder is still null when initData runs at the end of this
	 * constructor.
	 */
	private DownloadManager(Context context) {

		mContext = context.getApplicationContext();
		mServer = new Intent(context, MediaDownloadService.class);

		LogUtils.LOGD(TAG, "service binding");
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				LogUtils.LOGD(TAG, "service disconnected " + name);
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mBinder = IDownloadService.Stub.asInterface(service);
				// A task started before the binding arrived runs now.
				if (hasTask())
					download();
				LogUtils.LOGD(TAG, "service connected " + name);
			}
		};

		// bindService returns before onServiceConnected fires; any addTask made in that gap only
		// sets mCurrentDownload, and the callback then starts it.
		mContext.bindService(mServer, serviceConnection, Context.BIND_AUTO_CREATE);

		Bus.getBus().register(this);

		initData();

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mLogPath = LogCenter.SDCARD_PATH + File.separator + "BelsaVex/log/crash" + File.separator;
		}
	}

	public List<DownloadInfo> getFinishedList() {
		return mFinishedList;
	}

	public List<DownloadInfo> getAllDownloadInfo() {
		return new ArrayList<DownloadInfo>(mDownloadInfoMap.values());
	}

	public boolean hasWaitingTask() {
		return !Lists.isEmpty(mWaitList);
	}

	public boolean hasTask() {
		return mCurrentDownload != null;
	}

	public DownloadInfo getCurrentTask() {
		return mCurrentDownload;
	}

	// 有当前任务时加入等待列表，否则直接开始下载；总是返回true
	public boolean addTask(DownloadInfo info) {
		if (hasTask()) {
			// A blank DownloadInfo carries only the status, so updateAll writes that one column to
			// every row with this v_url, for any uid. A finished entry (newRequest found its file or a
			// finished row) keeps its 400; the service completes it when its turn comes.
			int status = info.getStatus() == 400 ? 400 : 100;
			info.setStatus(status);
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setStatus(status);
			downloadInfo.updateAll("v_url = ?", info.getV_url());
			mWaitList.add(info);
		} else {
			// mNoShowNextToast is a one-shot flag set by checkVideoAndInsertIfExist; clearing it
			// here makes only that single start silent.
			if (!mNoShowNextToast)
				Toast.makeText(App.context, "已开始下载", Toast.LENGTH_SHORT).show();
			else
				mNoShowNextToast = false;
			mCurrentDownload = info;
			download();
		}

		return true;
	}

	/**
	 * The filter is on status only, so every downloading row (200) of every uid becomes 300 before
	 * memory is cleared and the service is unbound.
	 */
	public void exit() {
		DownloadInfo info = new DownloadInfo();
		info.setStatus(300);
		info.updateAll("status = ?", "200");

		resetData();

		mContext.unbindService(serviceConnection);
		Bus.getBus().unregister(this);
	}

	// 用户登录初始化下载数据
	public void initData() {
		// When nobody is logged in nothing is cleared or loaded, so whatever the lists held before
		// stays as it was.
		if (!AccountManager.getInstance(mContext).isLogin()) {
			LogUtils.LOGD(TAG, "no login!");
			return;
		}
		resetData();

		// Only the current uid's rows are loaded, whereas the v_url updates elsewhere in this
		// class reach rows of any uid.
		List<DownloadInfo> list = DataSupport.where("uid = ?", AccountManager.getInstance(mContext).getUid()).find(DownloadInfo.class);
		if (Lists.isEmpty(list)) {
			LogUtils.LOGD(TAG, "no download data!");
			return;
		}

		// 按状态添加到map和相应的List
		for (DownloadInfo info : list) {
			// A row whose status matches no case joins no list but still goes into the map below.
			switch (info.getStatus()) {
			case 400:
				mFinishedList.add(info);
				break;
			case 100:
				mWaitList.add(info);
				break;
			case 300:
			case 600:
				mPauseList.add(info);
				break;
			case 200:
				// A row that was downloading goes to the front so it resumes first; rows A(100),
				// B(200), C(100) in that order give the wait list [B, A, C].
				mWaitList.add(0, info);
				break;
			case 500:
				mExceptionList.add(info);
				break;
			}
			mDownloadInfoMap.put(info.getV_url(), info);
		}

		// 重置恢复下载数据的状态
		if (mCurrentDownload != null) {
			currentPause();
		}

		LogUtils.LOGD(TAG, "finish list size:" + mFinishedList.size() + " wait list size:" + mWaitList.size() + " pause list size:" + mPauseList.size() + " mapSize:" + mDownloadInfoMap.size());
	}

	/**
	 * Clears only memory; the service is not told, and database rows keep their status.
	 */
	private void resetData() {
		mFinishedList.clear();
		mCurrentDownload = null;
		mWaitList.clear();
		mPauseList.clear();
		mDownloadInfoMap.clear();
		mExceptionList.clear();

		// 重置下载状态
		mState = 0x2;
	}

	/**
	 * Does nothing while a task is current. With an empty wait list, mCurrentDownload stays null,
	 * yet download() is still sent to the service.
	 */
	public void startDownload() {
		if (mCurrentDownload != null) {
			return;
		}

		moveToNextTask();
		download();
	}

	/**
	 * Overwrites mCurrentDownload without recording the old task, so callers first move it
	 * elsewhere (currentFinish, currentFail or currentPause); the result is null when nothing
	 * waits.
	 */
	public DownloadInfo moveToNextTask() {
		if (hasWaitingTask())
			mCurrentDownload = mWaitList.remove(0);
		else
			mCurrentDownload = null;

		return mCurrentDownload;
	}

	/**
	 * On RemoteException the error is logged and mState is left unchanged; pause and reset behave
	 * the same way.
	 */
	public void resume() {
		try {
			mBinder.resume();
			mState = 0x1;
		} catch (RemoteException e) {
			LogUtils.LOGE(TAG, e.getMessage());
		}
	}

	public void pause() {
		try {
			mBinder.pause();
			mState = 0x2;
		} catch (RemoteException e) {
			LogUtils.LOGE(TAG, e.getMessage());
		}
	}

	public void reset() {
		try {
			mBinder.reset();
			mState = 0x1;
		} catch (RemoteException e) {
			LogUtils.LOGE(TAG, e.getMessage());
		}
	}

	public void download() {
		if (mBinder == null)
			return; // not bound yet: onServiceConnected starts the current task
		try {
			mBinder.download();
			mState = 0x1;
		} catch (RemoteException e) {
			LogUtils.LOGE(TAG, e.getMessage());
		}
	}

	// 是下载任务则暂停并开始下一个，不是下载任务则更新为暂停状态并移入暂停列表
	public void pauseAndNext(DownloadInfo info) {
		// For the current task, the service is paused, the task is saved as 300 in the pause list,
		// and the next waiting task is promoted and started; any other entry is treated as waiting
		// and moved to the pause list.
		if (isCurrentTask(info)) {
			pause();
			currentPause();
			moveToNextTask();
			download();
		} else {
			info.setStatus(300);
			updateDownloadStatus(info.getV_url(), 300);
			mWaitList.remove(info);
			mPauseList.add(info);
		}
	}

	/**
	 * Same as pauseAndNext but promotes nothing, so after pausing the current task the queue idles
	 * until startDownload or addTask.
	 */
	public void pauseNotNext(DownloadInfo info) {
		if (isCurrentTask(info)) {
			pause();
			currentPause();
		} else {
			info.setStatus(300);
			updateDownloadStatus(info.getV_url(), 300);
			mWaitList.remove(info);
			mPauseList.add(info);
		}
	}

	private boolean isCurrentTask(DownloadInfo info) {
		if (mCurrentDownload == null) {
			return false;
		}

		// Compares references, so an equal but separate DownloadInfo object counts as not current.
		return mCurrentDownload == info ? true : false;
	}

	// 下载任务中发现视频文件存在
	public DownloadInfo doWhenVideoExist() {
		// Requires a current task. It returns the next task without calling download(), leaving
		// the start to the caller, and unlike currentFinish it does not call
		// MediaUtil.setFileNameWhenFinish.
		mCurrentDownload.setProgress(100);
		mCurrentDownload.setStatus(400);

		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setProgress(100);
		downloadInfo.setStatus(400);
		downloadInfo.updateAll("v_url = ?", mCurrentDownload.getV_url());

		mFinishedList.add(mCurrentDownload);

		return moveToNextTask();
	}

	/**
	 * Requires a current task and leaves mCurrentDownload pointing at the finished entry;
	 * doneAndNext then replaces it through moveToNextTask.
	 */
	public void currentFinish() {
		mCurrentDownload.setProgress(100);
		mCurrentDownload.setStatus(400);

		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setProgress(100);
		downloadInfo.setStatus(400);
		// 保存状态、进度
		downloadInfo.updateAll("v_url = ?", mCurrentDownload.getV_url());

		mFinishedList.add(mCurrentDownload);

		MediaUtil.setFileNameWhenFinish(mCurrentDownload.getV_url(), mCurrentDownload.getSource());

	}

	/**
	 * Requires a non-null current task; afterwards mCurrentDownload is null and the service has
	 * not been told anything.
	 */
	public void currentPause() {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setStatus(300);
		mCurrentDownload.setStatus(300);
		// 保存状态
		downloadInfo.updateAll("v_url = ?", mCurrentDownload.getV_url());

		mPauseList.add(mCurrentDownload);
		mCurrentDownload = null;
	}

	public void currentFail() {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setStatus(500);
		// When no task is current nothing is written, even though the blank status-500 object is
		// built.
		if (mCurrentDownload != null) {
			downloadInfo.updateAll("v_url = ?", mCurrentDownload.getV_url());
			mCurrentDownload.setStatus(500);
			mExceptionList.add(mCurrentDownload);
			mCurrentDownload = null;
		}
	}

	/**
	 * Status 600 marks an entry paused while it was waiting; handleDownloadItemClick resumes 600
	 * entries the same way as 300 ones.
	 */
	public void pauseWait(DownloadInfo info) {
		
		info.setStatus(600);

		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setStatus(600);
		downloadInfo.updateAll("v_url = ?", info.getV_url());

		mWaitList.remove(info);
		mPauseList.add(info);
	}

	public void pauseByVideoUrl(String videoUrl) {
		// The URL must already be in the map, since the status is read straight from the lookup
		// result; only 200 and 100 entries are paused, and every other status is left as it is.
		DownloadInfo info = getMyDownloadInfoByVideoUrl(videoUrl);

		if (info.getStatus() == 200) {
			pauseNotNext(info);
		} else if (info.getStatus() == 100) {
			pauseWait(info);
		}
	}

	// 从暂停列表中移除，重新请求下载
	public void resumePause(DownloadInfo info) {
		// The entry is removed from both lists because a 300 or 600 entry lives in the pause list
		// and a 500 entry in the exception list; addTask then starts it or queues it as 100.
		mPauseList.remove(info);
		mExceptionList.remove(info);
		addTask(info);
	}

	// 切换到下一个任务
	public DownloadInfo doNext() {
		return moveToNextTask();
	}

	// 当前任务完成进入下一个
	public DownloadInfo doneAndNext() {
		currentFinish();
		return moveToNextTask();
	}

	// 当前任务出错进入下一个
	public DownloadInfo failAndNext() {
		currentFail();
		return moveToNextTask();
	}

	public boolean removeFromWaitList(DownloadInfo info) {
		return mWaitList.remove(info);
	}

	public boolean removeFromPauseList(DownloadInfo info) {
		return mPauseList.remove(info);
	}

	public boolean removeFromExceptionList(DownloadInfo info) {
		return mExceptionList.remove(info);
	}

	public boolean removeFromFinishedList(DownloadInfo info) {
		return mFinishedList.remove(info);
	}

	/**
	 * Like the updates in addTask, this writes the status to every row with the URL, whatever its
	 * uid.
	 */
	public void updateDownloadStatus(String videoUrl, int status) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setStatus(status);
		downloadInfo.updateAll("v_url = ?", videoUrl);
	}

	public void updateDownloadInfo(String videoUrl, DownloadInfo downloadInfo) {
		downloadInfo.updateAll("v_url = ?", videoUrl);
	}

	/**
	 * Deletes only the cached row object and leaves the file, unlike deleteByVideoUrl, which
	 * deletes every row with the URL and the file too.
	 */
	public void deleteDownloadInfoByVideoUrl(String videoUrl) {
		if (!mDownloadInfoMap.containsKey(videoUrl))
			return;

		mDownloadInfoMap.get(videoUrl).delete();
		mDownloadInfoMap.remove(videoUrl);
	}

	public DownloadInfo getMyDownloadInfoByVideoUrl(String videoUrl) {
		return mDownloadInfoMap.get(videoUrl);
	}

	public DownloadInfo getDownloadInfoByVideoUrl(String videoUrl) {
		// Not filtered by uid, so newRequest may pick up the progress another account recorded for
		// the same URL; the first match wins.
		List<DownloadInfo> list = DataSupport.where("v_url = ?", videoUrl).find(DownloadInfo.class);
		if (Lists.isEmpty(list))
			return null;

		return list.get(0);
	}

	// 从数据库，列表，缓存中删除一个下载实体，包括缓存实体
	public void deleteByVideoUrl(String videoUrl) {
		// 数据库删除
		DataSupport.deleteAll(DownloadInfo.class, "v_url = ?", videoUrl);
		// 删除文件,只有下载完成才有文件
		MediaUtil.deleteFile(videoUrl);
		// 缓存map删除
		DownloadInfo info = mDownloadInfoMap.remove(videoUrl);
		// 几个List中删除一个

		boolean result = removeFromFinishedList(info);
		// result keeps the finished-list outcome: a finished entry skips the other three removals,
		// while an unfinished one is tried against wait, pause and exception in turn.
		if (!result) {
			removeFromWaitList(info);
		}
		if (!result) {
			removeFromPauseList(info);
		}
		if (!result) {
			removeFromExceptionList(info);
		}

		// 当前下载，设置null
		if (mCurrentDownload != null) {
			// Only the reference is dropped; no pause or reset is sent to the service.
			if (mCurrentDownload.getV_url().equals(videoUrl)) {
				mCurrentDownload = null;
			}
		}
	}

	// 从数据库，列表，缓存中删除一个课程全部视频, 包括缓存实体
	public void deleteByNid(String nid) {
		// Iterates a copy because deleteByVideoUrl removes from the map during the loop.
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		list.addAll(getAllDownloadInfo());
		for (DownloadInfo info : list) {
			if (info.getNid().equals(nid)) {
				deleteByVideoUrl(info.getV_url());
			}
		}
	}

	// 如果有缓存，则使用，并且保存数据库，添加到等待列表，缓存map
	public DownloadInfo newRequest(String nid, String chapterId, String videoUrl, String courseTitle, String courseUrl, String subtitle, String pptJson, String summary, String position, String source) {
		// A new row is saved even when an old one exists, copying its progress, status and sizes,
		// so one v_url can end up with several rows.
		DownloadInfo oldInfo = getDownloadInfoByVideoUrl(videoUrl);
		DownloadInfo downloadInfo = new DownloadInfo(nid, chapterId, videoUrl, courseTitle, courseUrl, subtitle, pptJson, summary, position, source);
		if (oldInfo != null) {
			downloadInfo.setProgress(oldInfo.getProgress());
			downloadInfo.setStatus(oldInfo.getStatus());
			downloadInfo.setDownloadSize(oldInfo.getDownloadSize());
			downloadInfo.setTotalSize(oldInfo.getTotalSize());
		} else {
			// 用于处理数据库中没有记录，文件还在的情况，写入数据库，并直接完成该任务
			// 要在添加到任务列表之前设置状态
			if (MediaUtil.hasFile(videoUrl, source)) {
				// Status must be 400 before addTask runs, so that the entry is queued as finished
				// rather than as 100.
				downloadInfo.setStatus(400);
				// The file's byte size is converted by ParamsUtil.byTeToMFloat, and the total is
				// set equal to it so the entry reads as complete.
				downloadInfo.setDownloadSize(ParamsUtil.byTeToMFloat((long) MediaUtil.getSize(videoUrl, source)));
				downloadInfo.setTotalSize(downloadInfo.getDownloadSize());

				if (!TextUtils.isEmpty(pptJson)) {
					List<PPT> data = RetrofitBase.mGson.fromJson(pptJson, new TypeToken<List<PPT>>() {
					}.getType());
					if (!Lists.isEmpty(data))
						downloadPPT(nid, chapterId, data);
				}

				downloadSrt(subtitle);
			}
		}

		// Saved before addTask, so the status updateAll inside addTask also reaches this new row.
		downloadInfo.save();

		addTask(downloadInfo);
		mDownloadInfoMap.put(downloadInfo.getV_url(), downloadInfo);

		return downloadInfo;
	}

	public DownloadInfo newRequest(String nid, Course course, Chapter chapter, int position) {
		String summary = "";
		// 数组不为空的时候拿到讲师简介
		if (!Lists.isEmpty(course.getLecturers())) {
			Lecturer lecturer = course.getLecturers().get(0);
			summary = lecturer.getLecturer_summarize();
		}

		String pptJson = "";

		if (!Lists.isEmpty(chapter.getPpts())) {
			pptJson = RetrofitBase.mGson.toJson(chapter.getPpts(), new TypeToken<List<PPT>>() {
			}.getType());
		}

		return newRequest(nid, chapter.getVid(), chapter.getVideoUrl(), course.getCourse_name(), course.getCourse_picture(), chapter.getSubtitle(), pptJson, summary, String.valueOf(position),
				chapter.getVideoSource());
	}

	/**
	 * Returns true only when the URL is missing from the map, the file is present, and newRequest
	 * recorded it as 400; the toast flag silences the start that addTask may trigger.
	 */
	public boolean checkVideoAndInsertIfExist(String nid, Course course, Chapter chapter, int position) {
		if (TextUtils.isEmpty(nid) || chapter == null || course == null)
			return false;

		// map中没有，文件有，说明数据被清理
		String videoUrl = chapter.getVideoUrl();
		if (!mDownloadInfoMap.containsKey(videoUrl)) {
			if (MediaUtil.hasFile(videoUrl, chapter.getVideoSource())) {
				mNoShowNextToast = true;
				DownloadInfo temp = newRequest(nid, course, chapter, position);
				if (temp.getStatus() == 400) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean checkVideoAvailable(DownloadInfo info) {
		// Both the finished status and the file's presence are required, so a finished row whose
		// file was removed is not played locally.
		if (info.getStatus() == 400 && MediaUtil.hasFile(info.getV_url(), info.getSource())) {
			return true;
		}

		return false;
	}

	public boolean checkIsLocalPlay(String nid, Course course, Chapter chapter, int position) {
		boolean isLocalPlay = false;
		// A map entry decides on its own; only an unknown URL falls through to the file check,
		// which may also insert a new row.
		DownloadInfo oldInfo = getMyDownloadInfoByVideoUrl(chapter.getVideoUrl());
		// map中没有时检查文件是否还在
		if (oldInfo == null) {
			isLocalPlay = checkVideoAndInsertIfExist(nid, course, chapter, position);
		} else {
			isLocalPlay = checkVideoAvailable(oldInfo);
		}

		return isLocalPlay;
	}

	// 处理下载按钮点击，返回下载信息实体
	public DownloadInfo handleDownloadItemClick(String nid, Course des, Chapter chapter, int position, boolean toast) {
		String videoUrl = chapter.getVideoUrl();
		if (TextUtils.isEmpty(videoUrl))
			return null;

		DownloadInfo info = getMyDownloadInfoByVideoUrl(videoUrl);

		if (info != null) {
			// The click toggles state: 300, 500 and 600 resume, 200 pauses the current task and
			// advances, 100 pauses a waiting entry, and 400 is left alone.
			switch (info.getStatus()) {
			case 300:
			case 500:
				// The toast only shows when nothing is current, because only then does resumePause
				// start the entry at once instead of queueing it.
				if (toast && !hasTask()) {
					Toast.makeText(App.context, "已开始下载", Toast.LENGTH_SHORT).show();
				}

				resumePause(info);
				break;

			case 400:
				break;

			case 200:

				pauseAndNext(info);
				break;

			case 100:

				pauseWait(info);
				break;
			case 600:
				if (toast && !hasTask()) {
					Toast.makeText(App.context, "已开始下载", Toast.LENGTH_SHORT).show();
				}

				resumePause(info);
			default:
				break;
			}
		} else {
			String summary = "";
			// 数组不为空的时候拿到讲师简介
			if (!Lists.isEmpty(des.getLecturers())) {
				Lecturer lecturer = des.getLecturers().get(0);
				summary = lecturer.getLecturer_summarize();
			}

			String pptJson = "";

			if (!Lists.isEmpty(chapter.getPpts())) {
				pptJson = RetrofitBase.mGson.toJson(chapter.getPpts(), new TypeToken<List<PPT>>() {
				}.getType());
			}

			// newRequest already passes the entry to addTask, so it is either current or waiting
			// on return.
			info = newRequest(nid, chapter.getVid(), videoUrl, des.getCourse_name(), des.getCourse_picture(), chapter.getSubtitle(), pptJson, summary, String.valueOf(position),
					chapter.getVideoSource());

			if (!hasTask()) {
				doNext();
			}
		}
		return info;
	}

	// 网络判断，如果设置了仅wifi下载并且当前网络不是wifi返回false，否则true
	public boolean checkCurrentNet() {
		if (App.SETTING_WIFI_STATE) {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// A null active network, meaning no connection, falls through and returns true.
			if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
				return false;
			}
		}

		return true;
	}

	// 登录事件重新初始化数据并重置下载；登出事件暂停下载并清空数据
	@Subscribe
	public void handleLoginEvent(UserChangedEvent event) {
		// Type 1 reloads the new user's rows and resets the service; type 2 pauses the service,
		// marks all downloading rows 300, and clears the current task, wait and finished lists and
		// the map.
		if (event.getType() == 1) {
			initData();
			reset();
		} else if (event.getType() == 2) {
			pause();

			DownloadInfo info = new DownloadInfo();
			info.setStatus(300);
			info.updateAll("status = ?", "200");

			mFinishedList.clear();
			mCurrentDownload = null;
			mWaitList.clear();
			mDownloadInfoMap.clear();

		}
	}

	// 清除登录账户数据库中文件已不存在的已完成记录
	public void clearDirtyData() {
		List<DownloadInfo> list = DataSupport.where("uid = ?", AccountManager.getInstance(mContext).getUid()).find(DownloadInfo.class);
		if (Lists.isEmpty(list))
			return;
		for (DownloadInfo info : list) {
			// Only finished rows whose file is gone are removed, deleting every row with that URL;
			// initData then rebuilds the lists from the cleaned table.
			if (info.getStatus() == 400 && !MediaUtil.hasFile(info.getV_url(), info.getSource()))
				DataSupport.deleteAll(DownloadInfo.class, "v_url = ?", info.getV_url());
		}
		// 清除数据库脏数据后，初始化
		initData();
	}

	// 下载PPT
	public void downloadPPT(final String nid, final String vid, final List<PPT> data) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}

		if (TextUtils.isEmpty(nid) || Lists.isEmpty(data))
			return;

		File sdDir = Environment.getExternalStorageDirectory();
		// PPT files go under BelsaVex/ppt/<nid>/<vid> on external storage; spaces in each URL
		// become %20 before the request is sent.
		final File dir = new File(sdDir + "/BelsaVex/ppt/" + nid + "/" + vid);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				for (PPT ppt : data) {
					OkHttpClientManager.downloadAsyn(ppt.getPpt_url().replaceAll(" ", "%20"), dir.getAbsolutePath(), null);
				}
			}
		}).start();
	}

	public void downloadSrt(String subtitleUrl) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || TextUtils.isEmpty(subtitleUrl)) {
			return;
		}

		File sdDir = Environment.getExternalStorageDirectory();
		File dir = new File(sdDir + "/BelsaVex/video/subtitle");

		// The file name comes from OkHttpClientManager.getFileName, and the download is skipped
		// when that file already exists.
		File file = new File(dir, OkHttpClientManager.getFileName(subtitleUrl));
		if (!file.exists()) {

			if (!dir.exists()) {
				dir.mkdirs();
			}

			OkHttpClientManager.downloadAsyn(subtitleUrl, dir.getAbsolutePath(), null);
		}

	}

	public static void showNoWifiDialog(Context context, DialogBuilder.DialogListener listener) {
		DialogBuilder.showPopupWindow(context, "您当前正在使用非WIFI网络,继续下载将使用流量", "继续下载", "取消下载", listener);

	}
	
	/**
	 * Builds key=value device lines followed by the stack trace of e and then of each cause in
	 * turn, and writes them to mLogPath as download-error-<millis>.log. It returns that path, an
	 * empty string when no log path is set, and null when writing fails.
	 */
	public String saveDownloadFailInfo2File(Throwable e) {
		StringBuffer sb = new StringBuffer();
		Map<String, String> infos = CrashHandler.collectDeviceInfo(mContext);
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);

		e.printStackTrace(pw);
		Throwable cause = e.getCause();
		// 循环着把所有的异常信息写入writer中
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}

		pw.close();
		// 记录日志
		String result = writer.toString();
		sb.append(result);

		// 保存文件
		try {
			// 是否保存日志
			if (TextUtils.isEmpty(mLogPath)) {
				return "";
			}

			// 创建路径
			File filepath = new File(mLogPath);
			if (!filepath.exists()) {
				filepath.mkdirs();
			}

			long timestamp = System.currentTimeMillis();
			String fileName = String.format("download-error-%s.log", timestamp);
			String path = mLogPath + fileName;
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(sb.toString().getBytes());

			fos.close();

			return path;
		} catch (Exception exception) {
			Log.e(TAG, "an error occur while writing file...", exception);
		}

		return null;
	}
}
