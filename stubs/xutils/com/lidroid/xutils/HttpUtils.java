/*
 * Stand-in for xUtils 2's HttpUtils (no registry serves xUtils 2): only the members the app calls.
 * Runs each request off the main thread with a DefaultHttpClient that follows the system proxy,
 * then hands the body, or the failure, to the callback on the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

/**
 * Sends each GET or POST on a new thread of its own and passes the decoded body, or the failure,
 * to the callback on the main looper. In this stub, send returns nothing, unlike xUtils 2, where
 * it returns an HttpHandler that can cancel the request.
 */
public class HttpUtils {
	private final DefaultHttpClient client = new DefaultHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public HttpUtils() {
		client.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
	}

	public HttpClient getHttpClient() {
		return client;
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		if (cookieStore != null) {
			client.setCookieStore(cookieStore);
		}
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		final HttpUriRequest request;
		if (method == HttpRequest.HttpMethod.GET) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			if (params != null) {
				post.setEntity(params.getEntity());
			}
			request = post;
		}
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final byte[] body = fetch(request);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) new String(body, java.nio.charset.StandardCharsets.UTF_8)));
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e),
									String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}

	/** The reply's bytes, or an HttpException for a status that is not 2xx. */
	byte[] fetch(HttpUriRequest request) throws Exception {
		HttpResponse response = client.execute(request);
		int code = response.getStatusLine().getStatusCode();
		byte[] body = EntityUtils.toByteArray(response.getEntity());
		if (code < 200 || code > 299) {
			throw new HttpException(code + " " + response.getStatusLine().getReasonPhrase());
		}
		return body;
	}
}
