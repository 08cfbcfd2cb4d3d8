/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls. It works against
 * the chat relay of the replacement server, at system property easemob.server (default
 * http://127.0.0.1:9020): /hx/login, /hx/poll about every 300 ms while logged in, /hx/upload and
 * /hx/send, /hx/logout, /hx/file/<id>. All requests, callbacks and events run on one background
 * thread. Messages of the first poll after login, and those polled before EMChat.setAppInited, are
 * handed on as one EventOfflineMessage once the app is inited; later ones as EventNewMessage. A poll
 * answering "conflict" (the user logged in elsewhere) ends the session: onDisconnected(-1014).
 */
package com.easemob.chat;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "easemob");
		thread.setDaemon(true);
		return thread;
	});
	private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private EMChatOptions chatOptions = new EMChatOptions();

	private volatile String session;
	volatile boolean loggedIn;
	// guarded by this
	private final List<EMMessage> offline = new ArrayList<EMMessage>();
	private boolean firstPoll, appInited;
	private ScheduledFuture<?> poller;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String user, final String password, final EMCallBack callback) {
		worker.execute(() -> {
			try {
				JSONObject request = new JSONObject();
				request.put("user", user);
				request.put("password", password);
				JSONObject answer = call("POST", "/hx/login", request.toJSONString().getBytes(StandardCharsets.UTF_8));
				if (!answer.getBooleanValue("ok")) {
					callback.onError(answer.getIntValue("code"), answer.getString("error"));
					return;
				}
				synchronized (this) {
					session = answer.getString("session");
					loggedIn = true;
					firstPoll = true;
					if (poller == null)
						poller = worker.scheduleWithFixedDelay(this::poll, 300, 300, TimeUnit.MILLISECONDS);
				}
				callback.onSuccess();
			} catch (IOException e) {
				callback.onError(-1, e.toString());
			}
		});
	}

	public boolean isConnected() {
		return session != null;
	}

	public void logout() {
		endSession(true);
	}

	/**
	 * unbindDeviceToken is ignored in this stub; in the EaseMob SDK it decides whether the
	 * device's push token is unbound at logout.
	 */
	public void logout(boolean unbindDeviceToken) {
		endSession(true);
	}

	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		worker.execute(() -> {
			if (endSession(false))
				callback.onSuccess();
			else
				callback.onError(-1, "relay not reachable");
		});
	}

	public void setMipushConfig(String appId, String appKey) {
	}

	public void registerEventListener(EMEventListener listener) {
		if (!eventListeners.contains(listener))
			eventListeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	/** Uploads an image or voice file first (so its remote URL is set), then sends the message to its receipt. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		worker.execute(() -> {
			String s = session;
			try {
				JSONObject json = new JSONObject();
				json.put("id", message.msgId);
				json.put("to", message.to);
				json.put("type", message.type.name());
				json.put("attrs", message.attributes);
				if (message.body instanceof TextMessageBody) {
					json.put("text", ((TextMessageBody) message.body).getMessage());
				} else if (message.body instanceof ImageMessageBody) {
					ImageMessageBody body = (ImageMessageBody) message.body;
					body.remoteUrl = body.thumbnailUrl = upload(s, body.localUrl);
					json.put("url", body.remoteUrl);
					json.put("thumb", body.thumbnailUrl);
				} else if (message.body instanceof VoiceMessageBody) {
					VoiceMessageBody body = (VoiceMessageBody) message.body;
					body.remoteUrl = upload(s, body.localUrl);
					json.put("url", body.remoteUrl);
					json.put("length", body.length);
				}
				JSONObject answer = call("POST", "/hx/send?session=" + encode(s), json.toJSONString().getBytes(StandardCharsets.UTF_8));
				if (answer.getBooleanValue("ok"))
					callback.onSuccess();
				else
					callback.onError(answer.getIntValue("code"), answer.getString("error"));
			} catch (IOException e) {
				callback.onError(-1, e.toString());
			}
		});
	}

	void appInited() {
		worker.execute(() -> {
			List<EMMessage> batch;
			synchronized (this) {
				appInited = true;
				batch = firstPoll ? null : takeOffline();
			}
			deliverOffline(batch);
		});
	}

	private void poll() {
		String s = session;
		if (s == null)
			return;
		try {
			JSONObject answer = call("GET", "/hx/poll?session=" + encode(s), null);
			if (!s.equals(session))
				return;
			if (!answer.getBooleanValue("ok")) {
				session = null;
				if (answer.getBooleanValue("conflict")) {
					for (EMConnectionListener listener : connectionListeners)
						listener.onDisconnected(-1014);
				}
				return;
			}
			List<EMMessage> received = new ArrayList<EMMessage>();
			for (Object item : answer.getJSONArray("messages"))
				received.add(toMessage((JSONObject) item));
			List<EMMessage> batch;
			synchronized (this) {
				if (firstPoll || !appInited) {
					offline.addAll(received);
					received.clear();
				}
				firstPoll = false;
				batch = appInited ? takeOffline() : null;
			}
			deliverOffline(batch);
			for (EMMessage message : received) {
				for (EMEventListener listener : eventListeners)
					listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
			}
		} catch (IOException e) {
			// relay not reachable: try again at the next poll
		} catch (RuntimeException e) {
			Log.e("EMChatManager", "poll", e);
		}
	}

	private List<EMMessage> takeOffline() {
		if (offline.isEmpty())
			return null;
		List<EMMessage> batch = new ArrayList<EMMessage>(offline);
		offline.clear();
		return batch;
	}

	private void deliverOffline(List<EMMessage> batch) {
		if (batch != null) {
			for (EMEventListener listener : eventListeners)
				listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, batch));
		}
	}

	/** Ends the session at the relay; unless forced, a relay that can't be reached leaves it as it is. */
	private boolean endSession(boolean force) {
		String s = session;
		if (s != null) {
			try {
				call("POST", "/hx/logout?session=" + encode(s), null);
			} catch (IOException e) {
				if (!force)
					return false;
			}
		}
		synchronized (this) {
			session = null;
			loggedIn = false;
			firstPoll = false;
			appInited = false;
			offline.clear();
			if (poller != null)
				poller.cancel(false);
			poller = null;
		}
		return true;
	}

	private EMMessage toMessage(JSONObject json) {
		EMMessage message = new EMMessage(EMMessage.Type.valueOf(json.getString("type")));
		message.msgId = json.getString("id");
		message.from = json.getString("from");
		message.to = json.getString("to");
		message.msgTime = json.getLongValue("time");
		JSONObject attrs = json.getJSONObject("attrs");
		if (attrs != null) {
			for (String key : attrs.keySet())
				message.attributes.put(key, attrs.getString(key));
		}
		String url = json.getString("url");
		switch (message.type) {
		case TXT:
			message.body = new TextMessageBody(json.getString("text"));
			break;
		case IMAGE:
			ImageMessageBody image = new ImageMessageBody(fetch(url, PathUtil.getInstance().getImagePath(), ".jpg"));
			image.remoteUrl = url;
			image.thumbnailUrl = json.getString("thumb") != null ? json.getString("thumb") : url;
			message.body = image;
			break;
		case VOICE:
			VoiceMessageBody voice = new VoiceMessageBody(fetch(url, PathUtil.getInstance().getVoicePath(), ".amr"),
					json.getIntValue("length"));
			voice.remoteUrl = url;
			message.body = voice;
			break;
		}
		return message;
	}

	/** Fetches a relay file into dir; the file is returned even when the fetch fails (it then doesn't exist). */
	private static File fetch(String url, File dir, String suffix) {
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1) + suffix);
		try {
			dir.mkdirs();
			HttpURLConnection connection = open(url);
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				out.write(in.readAllBytes());
			}
		} catch (IOException e) {
			file.delete();
		}
		return file;
	}

	private static String upload(String s, String localPath) throws IOException {
		File file = new File(localPath);
		JSONObject answer = call("POST", "/hx/upload?session=" + encode(s) + "&name=" + encode(file.getName()),
				Files.readAllBytes(file.toPath()));
		if (!answer.getBooleanValue("ok"))
			throw new IOException(answer.getString("error"));
		return answer.getString("url");
	}

	private static JSONObject call(String method, String path, byte[] body) throws IOException {
		HttpURLConnection connection = open(path);
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			if (in == null)
				throw new IOException("HTTP " + connection.getResponseCode());
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static HttpURLConnection open(String path) throws IOException {
		String url = path.startsWith("http") ? path : System.getProperty("easemob.server", "http://127.0.0.1:9020") + path;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		return connection;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
