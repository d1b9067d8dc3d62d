/*
 * Lazily created singleton over the Tencent QQ and WeChat SDKs. getInstance builds one Share on
 * the first call, holding the application context and both SDK handles; later calls ignore their
 * context argument. shareToQQ and shareToQZone pack ShareData into a Bundle for the QQ client, and
 * shareToWeChat sends a webpage message. shareToWechatAsyn first downloads and shrinks the picture
 * on a LoadPicThread, then shares from the Handler callback. checkIsQQInstall and
 * checkWeixinInstall let callers test for the client apps first.
 */
package com.belsavex.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belsavex.R;
import com.belsavex.ui.base.BaseActivity;
import com.belsavex.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.utils.SystemUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Share {
	private static Share instance;
	public static final String TAG = LogUtils.makeLogTag(Share.class);
	
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	private Tencent mTencent;
	private IWXAPI mWxApi;
	private Context mContext;
	
	/**
	 * Plain int constants rather than an enum; values returns a copy so callers cannot alter
	 * VALUES.
	 */
	public static final class QQShareType{
		protected QQShareType(){}
		public static final int TEXT_IMG = 1;
		public static final int IMG = 2;
		private static final int[] VALUES = {TEXT_IMG, IMG};

		public static int[] values() {
			return VALUES.clone();
		}
	}

	private Share(Context context) {
		// The application context is kept because the static instance outlives any Activity passed
		// in.
		mContext = context.getApplicationContext();
		mTencent = Tencent.createInstance(QQ_APP_ID, mContext);
		mWxApi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
	}
	
	public static Share getInstance(Context context){
		if(instance == null)
			instance = new Share(context);
		
		return instance;
	}
	
	public boolean checkIsQQInstall(){
		//用户安装QQ已注册终端，才可使用QQ分享
		//检查是否为QQ
		if (SystemUtils.getAppVersionName(mContext, "com.tencent.mobileqq") == null)
			return false;
		//检查是否为移动QQ//检查安装的QQ是否为手机QQ，非wp平台QQ，pad平台QQ
		if (!SystemUtils.checkMobileQQ(mContext))
			return false;
		
		return true;
	}
	
	public boolean checkWeixinInstall(){
		// 检查微信和是否支持微信API
		if (mWxApi.isWXAppSupportAPI() && mWxApi.isWXAppInstalled()) {
			return true;
		}
		return false;
	}

	/**
	 * 分享到QQ
	 * 
	 * @param context 发起分享的Activity
	 * @param data 分享数据
	 */
	public void shareToQQ(Activity context,ShareData data) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
	    params.putString("title", data.title);
	    params.putString("summary", data.desc);
	    params.putString("targetUrl", data.targetUrl);
	    params.putString("imageUrl", data.picUrl);
	    params.putString("appName", context.getResources().getString(R.string.app_name));
	    mTencent.shareToQQ(context, params, new BaseUiListener());
	}
	
	public void shareToQZone(Activity context, ShareData data){
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", data.title);//必填
		params.putString("summary", data.desc);//选填
		params.putString("targetUrl", data.targetUrl);//必填
		ArrayList<String> image = new ArrayList<String>();
		image.add(data.picUrl);
		// Qzone takes images as a string list, so the single picture URL is wrapped in a one-item
		// list.
		params.putStringArrayList("imageUrl", image);
		params.putInt("cflag", 1); //QQ空间上分享的优先级，当设置为1时，优先跳QQ客户端分享 
		
		mTencent.shareToQzone(context, params, new BaseUiListener());
	}
	
	/**
	 * 分享到微信
	 * @param context 发起分享的Activity
	 * @param data 分享数据
	 */
	public void shareToWeChat(Activity context,ShareData data) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = data.targetUrl;
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = data.title;
		msg.description = data.desc;
		// A missing or recycled bitmap is replaced by the default thumbnail resource.
		if(data.img == null || data.img.isRecycled())
			msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_default_thumb));
		else 
			msg.setThumbImage(data.img);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// isCircleFriend sends to the WeChat Moments timeline; otherwise the message goes to a
		// chat session.
		req.scene = data.isCircleFriend?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		mWxApi.sendReq(req);
		LogUtils.LOGD(TAG, "shareToWeChat");
	}
	
	/**
	 * The new Handler binds to the calling thread's Looper, so this must be called from a Looper
	 * thread such as the UI thread, and shareToWeChat later runs back on that thread. The loading
	 * dialog is shown and hidden only for BaseActivity callers.
	 */
	public void shareToWechatAsyn(final Activity context,final ShareData data){
		if(context instanceof BaseActivity)
			((BaseActivity)context).showLoadingDialog();
		LoadPicThread mgr = new LoadPicThread(data.picUrl, new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				if(context instanceof BaseActivity)
					((BaseActivity)context).hideLoadingDialog();
				// On a failed download msg.obj is null, so data.img keeps its old value; if that
				// is also null, shareToWeChat uses the default thumbnail.
				if(msg.obj instanceof Bitmap)
					data.img = (Bitmap) msg.obj;
				shareToWeChat(context, data);
			}
		});
		mgr.start();
	}
	

    /**
     * Downloads one picture and posts a JPEG-recompressed copy to the handler, or an empty message
     * on any exception, so the caller's loading dialog is closed in both cases.
     */
    final class LoadPicThread extends Thread {  
	    private Handler handler;  
	    private String url;  
	 
	    public LoadPicThread(String url, Handler handler) {  
	        this.url = url;  
	        this.handler = handler;  
	    }  
	   
	    @Override  
	    public void run() {  
	        try {  
	            URL imageUrl = new URL(url);  
	            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();  
	            conn.setConnectTimeout(6000);//设置超时   
	            conn.setDoInput(true);  
	            conn.setUseCaches(false);//不缓存   
	            conn.connect();  
	            InputStream is = conn.getInputStream();//获得图片的数据流   
	            Bitmap bm = BitmapFactory.decodeStream(is);
	            is.close();
	            conn.disconnect();
	            
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中   
	            // The loop first compresses again at quality 100, then at 90, 80 and so on. It
	            // stops once the output is 32 KB or less, or when options reaches 10, so the
	            // lowest quality tried is 20.
	            int options = 100;  
	            while ( baos.toByteArray().length > (32 * 1024) && options != 10) { //循环判断如果压缩后图片是否大于32kb,大于继续压缩  
	                  baos.reset();;//重置baos即清空baos   
	                  bm.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中   
	                  options -= 10;//每次都减少10   
	            }  
	            ByteArrayInputStream tmpInputStream = new ByteArrayInputStream(baos.toByteArray());  
	            // The source bitmap is recycled once its bytes are in baos; the handler receives a
	            // new bitmap decoded from those bytes.
	            bm.recycle();
	            
	            Message msg = handler.obtainMessage();  
	            Bitmap bitmap = BitmapFactory.decodeStream(tmpInputStream, null, null);  
	            msg.obj = bitmap;
	            msg.sendToTarget();  
	        } catch (Exception e) {  
	            e.printStackTrace();
	            // 加载失败时仍通知，以关闭加载框并用默认图分享
	            handler.obtainMessage().sendToTarget();
	        }  
	    }  
   }  

	/**
	 * Fetches the URL and returns a 150x150 scaled copy, recycling the full-size decode; any
	 * exception yields null.
	 */
	public Bitmap getBitmap(String imgUrl) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imgUrl);
			bitmap = BitmapFactory.decodeStream(url.openStream());
			
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
			bitmap.recycle();
			return scaled;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Receives the QQ share result and only logs cancel, completion or error; nothing is reported
	 * back to the caller.
	 */
	static final class BaseUiListener implements IUiListener {
		
		@Override
		public final void onCancel() {
			LogUtils.LOGD(TAG, "onCancel");
		}

		@Override
		public final void onComplete(Object response) {
			LogUtils.LOGD(TAG, "onComplete = " + response.toString());
		}

		@Override
		public final void onError(UiError error) {
			LogUtils.LOGD(TAG, "onError = " + error.toString());
		}
	}
}
