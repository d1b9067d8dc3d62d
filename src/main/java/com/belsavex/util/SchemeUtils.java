/*
 * Routes link strings to screens. http and https links open the in-app web view activity, with
 * optional query parameters added. Other strings go out as VIEW intents. Links that
 * isBelsavexScheme accepts either post a category event on the bus instead of starting anything,
 * or are limited to this app's package. createIntentOfH5Url builds the web intent, using
 * getCompleteUrl to merge a Bundle into the URL query.
 */
package com.belsavex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.belsavex.event.Bus;
import com.belsavex.event.CategoryEvent;
import com.belsavex.ui.activity.HomeWebViewActivity;

import java.net.URI;
import java.util.List;

/**
 * Scheme打开工具
 *
 */
public final class SchemeUtils
{

	/**
	 * True for any URI with the "belsavex" scheme, or for any scheme whose authority is belsavex.com
	 * and whose path is non-empty.
	 */
	public static boolean isBelsavexScheme(String scheme)
	{
		boolean isBelsavexScheme = false;
		if (TextUtils.isEmpty(scheme))
		{
			return false;
		}
		Uri uri = Uri.parse(scheme);
		if (uri == null)
		{
			return false;
		}
		String schemeStr = uri.getScheme();
		if ("belsavex".equalsIgnoreCase(schemeStr))
		{
			isBelsavexScheme = true;
		} else
		{
			String authority = uri.getAuthority();
			String path = uri.getPath();
			if ("belsavex.com".equalsIgnoreCase(authority) && !TextUtils.isEmpty(path))
			{
				isBelsavexScheme = true;
			}
		}
		return isBelsavexScheme;
	}

	public static boolean openScheme(Context context, String schemeStr)
	{
		// A request code of -1 makes the full overload use plain startActivity rather than
		// startActivityForResult.
		return openScheme(context, schemeStr, null, -1);
	}

	public static boolean openScheme(Context context, String schemeStr, Bundle extraParams, int requestCode)
	{
		if (context == null || TextUtils.isEmpty(schemeStr))
		{
			return false;
		}

		if (isHttpUri(schemeStr))
		{
			openH5Url(context, schemeStr, extraParams, null);
			return true;
		} else
		{
			Uri schemeUri = Uri.parse(schemeStr);
			Intent schemeIntent = new Intent(Intent.ACTION_VIEW);
			schemeIntent.setData(schemeUri);
			schemeIntent.addCategory(Intent.CATEGORY_DEFAULT);
			boolean isBelsavexScheme = isBelsavexScheme(schemeStr);
			if (isBelsavexScheme)
			{
				boolean isCategoryEvent = false;
				String authority = schemeUri.getAuthority();
				if ("course-categories".equalsIgnoreCase(authority))
				{
				    isCategoryEvent = true;
                    String cateId = schemeUri.getQueryParameter("id");
                    Bus.getBus().post(new CategoryEvent(cateId));
				}
				if (isCategoryEvent)
				{
					return true; // 直接
				}

			    schemeIntent.setPackage("com.belsavex"); // 只在本应用内打开
			}
			boolean isActivityContext = context instanceof Activity;
			if (!isActivityContext)
			{
				// Starting an activity from a non-Activity context requires NEW_TASK.
				schemeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (extraParams != null)
			{
				schemeIntent.putExtras(extraParams);
			}
			// 跳转之前判断是否有可处理该Intent的Activity
			boolean canOpen = false;
			// Checking for a handler first avoids an ActivityNotFoundException. If nothing
			// resolves, the method falls through and returns false.
			List<ResolveInfo> validActivities = context.getPackageManager().queryIntentActivities(schemeIntent, 0);
			if (validActivities != null && validActivities.size() > 0)
			{
				canOpen = true;
			}
			if (canOpen)
			{
				// A result is only requested when the context is an Activity and the code is zero
				// or more.
				if (isActivityContext && requestCode >= 0)
				{
					((Activity) context).startActivityForResult(schemeIntent, requestCode);
				} else
				{
					context.startActivity(schemeIntent);
				}
				return true;
			}
		}

		return false;
	}

	public static void openH5Url(Context context, String url, Bundle urlParams, Bundle outterParams)
	{
        openH5Url(context, url, urlParams, outterParams, true);
	}

    public static void openH5Url(Context context, String url, Bundle urlParams, Bundle outterParams, boolean fullScreen)
    {
        Intent h5Intent = createIntentOfH5Url(context, url, urlParams, outterParams, fullScreen);
        // NEW_TASK is added after createIntentOfH5Url, because that method's setFlags replaces all
        // earlier flags.
        if (!(context instanceof Activity))
        {
            h5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(h5Intent);
    }


	public static Intent createIntentOfH5Url(Context context, String url, Bundle urlParams, Bundle outterParams, boolean fullScreen) {
		Intent h5Intent = new Intent(context, HomeWebViewActivity.class);
		// The "url" extra is set before outterParams are copied, so an outer "url" key would
		// overwrite it.
		h5Intent.putExtra("url", getCompleteUrl(url, urlParams));
		if (outterParams != null)
		{
			h5Intent.putExtras(outterParams);
		}
		h5Intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return h5Intent;
	}

	public static String getCompleteUrl(String url, Bundle urlParams)
	{
		if(urlParams == null || urlParams.isEmpty()){
			//无需额外添加参数
			return url;
		}

		// URI.create throws IllegalArgumentException on a malformed URL. The raw, still-encoded
		// parts are copied so that existing escapes are not encoded twice.
		URI uri = URI.create(url);
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(uri.getScheme());
		builder.encodedAuthority(uri.getRawAuthority());
		builder.encodedPath(uri.getRawPath());
		builder.encodedQuery(uri.getRawQuery());
		builder.encodedFragment(uri.getRawFragment());
		for (String key : urlParams.keySet())
		{
			Object argValue = urlParams.get(key);
			if(argValue != null){
				builder.appendQueryParameter(key, String.valueOf(argValue));
			}
		}
		return builder.build().toString();
	}

	public static boolean isHttpUri(String uri)
	{
		if (uri == null)
		{
			return false;
		}
		return (uri.toLowerCase().startsWith("http://") || uri.toLowerCase().startsWith("https://"));

	}
}
