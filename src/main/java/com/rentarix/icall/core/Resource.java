package com.rentarix.icall.core;

import android.os.Handler;
import android.os.Looper;

import com.rentarix.icall.core.net.HandlerException;
import com.rentarix.icall.core.tools.ServerException;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One task for {@link ResourceHandler}: a request key, a resource type (0 single network
 * request, 1 local database task, 4-12 network tasks of their own kind), the request
 * properties (form values of a network request, or arguments of a local task), other
 * parameters (objects) and, for network tasks, the URI to send to.
 * <p>
 * It runs as an {@link ITask} on the thread pool. Its UI callback is called on the main
 * thread; after {@link #cancel()} nothing reaches it any more.
 */
public class Resource implements ITask {

	private static final String TAG = LogUtil.getLogUtilsTag(Resource.class);

	public static final int STATE_READY = 160;
	public static final int STATE_RUNNING = 161;
	public static final int STATE_FINISHED = 162;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String requestKey;
	private final int resourceType;
	private final String name;
	private String uri;
	private final UICallback uiCallback;
	private final HashMap<String, Object> requestProperties = new HashMap<String, Object>();
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private volatile int state = STATE_READY;
	private volatile boolean cancelled;

	public Resource(String requestKey, int resourceType, String name, UICallback callback) {
		this.requestKey = requestKey;
		this.resourceType = resourceType;
		this.name = name;
		this.uiCallback = callback == null ? null : new MainThreadCallback(callback);
	}

	public String getRequestKey() {
		return requestKey;
	}

	public int getResourceType() {
		return resourceType;
	}

	@Override
	public String getName() {
		return name;
	}

	/** Path of a network request, e.g. "/ClientAuth". */
	public String getUri() {
		return uri;
	}

	public Resource setUri(String uri) {
		this.uri = uri;
		return this;
	}

	/** The callback of the caller, called on the main thread; null when none was given. */
	public UICallback getUICallback() {
		return uiCallback;
	}

	public Resource setRequestProperty(String key, Object value) {
		requestProperties.put(key, value);
		return this;
	}

	public Object getRequestProperties(String key) {
		return requestProperties.get(key);
	}

	public Map<String, Object> getRequestProperties() {
		return requestProperties;
	}

	public Resource setParams(String key, Object value) {
		params.put(key, value);
		return this;
	}

	public Object getParams(String key) {
		return params.get(key);
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int getState() {
		return state;
	}

	/**
	 * The handler made a document for this resource: it answers this request key.
	 */
	public void notifyHandlerFinish(Document document) {
		if (document != null && document.getRequestKey() == null) {
			document.setRequestKey(requestKey);
		}
	}

	/**
	 * Drops the arguments once the handler is done with them.
	 */
	@Override
	public void released() {
		requestProperties.clear();
		params.clear();
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		try {
			ResourceHandler.getInstance().handleResource(this);
		} catch (ServerException e) {
			fail(e);
		} catch (HandlerException e) {
			fail(e);
		} catch (RuntimeException e) {
			fail(e);
		}
	}

	private void fail(Exception e) {
		LogUtil.e(TAG, "request " + requestKey + " failed: " + e);
		setState(STATE_FINISHED);
		// ResourceHandler has already closed the progress in its finally blocks.
		if (uiCallback != null) {
			uiCallback.onError(requestKey, e);
		}
	}

	/**
	 * Hands each call on to the caller's callback on the main thread, unless the resource was
	 * cancelled in the meantime.
	 */
	private class MainThreadCallback implements UICallback {

		private final UICallback target;

		MainThreadCallback(UICallback target) {
			this.target = target;
		}

		private void post(Runnable r) {
			MAIN.post(r);
		}

		@Override
		public void showConnectionProgress(final int progressStyle, final String taskName) {
			post(new Runnable() {
				public void run() {
					if (!cancelled) target.showConnectionProgress(progressStyle, taskName);
				}
			});
		}

		@Override
		public void closeConnectionProgress() {
			post(new Runnable() {
				public void run() {
					target.closeConnectionProgress();
				}
			});
		}

		@Override
		public void notifyProgress(final String msg, final int progress) {
			post(new Runnable() {
				public void run() {
					if (!cancelled) target.notifyProgress(msg, progress);
				}
			});
		}

		@Override
		public void onProcess(final Document document) {
			post(new Runnable() {
				public void run() {
					if (!cancelled) target.onProcess(document);
				}
			});
		}

		@Override
		public void onError(final String key, final Exception e) {
			post(new Runnable() {
				public void run() {
					if (!cancelled) target.onError(key, e);
				}
			});
		}
	}
}
