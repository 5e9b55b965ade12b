/*
 * Collects analytics records (startups, sessions, plain and accumulated events, installations) and
 * runs their buffering and network work on one background HandlerThread, so those tasks run in
 * order, one at a time. The public post methods capture data on the caller's thread and queue a
 * Runnable. Each Runnable either sends through NetChannel or writes to NdBufferData. It may then
 * flush the buffer through _postBufferData, following the upload policy kept in NdPreferenceFile.
 * The constructor must run before anything is posted. The two day fields are touched only by
 * LoginResultAction on the handler thread.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Event;
import com.nd.analytics.internal.entity.EventAcc;
import com.nd.analytics.internal.entity.Installation;
import com.nd.analytics.internal.entity.Login;
import com.nd.analytics.internal.entity.Session;
import com.nd.analytics.internal.protocol.BDInstallAction;
import com.nd.analytics.internal.protocol.NdStartupAction;
import com.nd.analytics.internal.protocol.NdUploadBufferDataAction;
import com.nd.analytics.internal.protocol.NetChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台统计功能实现类
 */
public final class NdAnalyticsImpl {
    
    /**
     * Bound to the looper of the thread started in the constructor, so every Runnable posted here
     * runs in queue order on that thread.
     */
    private Handler mHandler;
	/**
	 * Created at most once, in init, and only when Constant.gatherException is set.
	 */
	private ExceptionHooker mHooker;
	private SessionRelayer mSessionRelayer;
	
	/**
	 * Local-midnight timestamps in milliseconds, where -1 means none yet. They keep one startup
	 * report and one failure record per day when reportStartupOnlyOnceADay is set.
	 */
	private long latestStartupSuccessDay = -1;
	private long firstFailStartupDay = -1;

	/**
	 * The thread is started before getLooper is called. Config and buffer setup run synchronously
	 * on the caller's thread, and VerifyAction is queued first, so it runs before any later post.
	 */
	public NdAnalyticsImpl() {
		LogUtil.logSwitch();
		HandlerThread handlerThread = new HandlerThread("9Analytics Thread");
		handlerThread.start();
		mHandler = new Handler(handlerThread.getLooper());
		NdPreferenceFile.verifyConfig();
		NdBufferData.init();
		mSessionRelayer = new SessionRelayer(this);
		mHandler.post(new VerifyAction());
	}

	/**
	 * A non-empty channel from customParamBuilder wins. A null builder or an empty value falls
	 * back to the channel read from the app context.
	 */
	public String getChannel(){
	    if(Constant.customParamBuilder == null){
	        return getRawChannel();
	    }
	    String channel = Constant.customParamBuilder.getChannel();
	    if(TextUtils.isEmpty(channel)){
	        return getRawChannel();
	    }
	    return channel;
	}
	
	/**
	 * Never returns null: a missing channel becomes "".
	 */
	private String getRawChannel(){
	    String channel = NdChannelReader.readChannelExt(Constant.appContext);
	    if(channel == null){
	        channel = "";
	    }
	    return channel;
	}

	public void init() {

		if(Constant.gatherException && mHooker == null) {
			mHooker = new ExceptionHooker();
			mHooker.hookSys();
		}
		
		String channel = Constant.channel;

		// Constant.channel is filled only when empty, and a null read is stored as is, with no
		// mapping to "".
		if(TextUtils.isEmpty(channel)){
		    Constant.channel = NdChannelReader.readChannelExt(Constant.appContext);
		}
		
	}


	/**
	 * 取得每天的开始时间
	 */
	private static long dayMillisecond(long millisecond) {
		// Truncates to local midnight by formatting to yyyy-MM-dd and parsing back, so 14:30 local
		// becomes 00:00 of the same local day. If this fails, the input comes back unchanged.
		try {
			Date d = new Date(millisecond);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			formatter.setTimeZone(TimeZone.getDefault());
			String t = formatter.format(d);
			Date date = formatter.parse(t);
			millisecond = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return millisecond;
	}

	/**
	 * Returns whether the Login entry was written, which lets LoginResultAction mark the day only
	 * after a successful write.
	 */
	private boolean recordFailStartup(int netType, boolean is_recall) {
		Login lostLogin = new Login();
		lostLogin.time = System.currentTimeMillis();
		lostLogin.uid = Constant.uid;
		lostLogin.netType = netType;
		lostLogin.recall = is_recall;
		return NdBufferData.writeLogin(lostLogin);
	}

	/**
	 * Used after new data is buffered. In interval mode it flushes only when the last-upload
	 * timeout has passed. Otherwise, in startup mode, it flushes only when the delay is ensured
	 * and the delay timer has timed out. True means something was sent, so the caller stamps the
	 * upload tick.
	 */
	private boolean trySendBufferDataAtNewBufferData() {
		if (NdPreferenceFile.isUploadInterval()) {
			if (NdPreferenceFile.offLastUploadTimeout() && _postBufferData())
				return true;
		} else if (NdPreferenceFile.isUploadStartup()
				&& NdPreferenceFile.ensureStartupUploadDelay()
				&& NdPreferenceFile.startupUploadDelayTimerTimeout()) {
			if(_postBufferData()){
				return true;
			}
		}
		return false;
	}

	public void postStartup() {
		mHandler.post(new LoginAction());
	}

	public void postSession(Session session) {
		mHandler.post(new SessionAction(session));
	}

	/**
	 * Startup mode off gives false. With no delay required, or a delay timer that is valid, it
	 * flushes now. Otherwise it activates the timer and sends nothing.
	 */
	private boolean trySendBufferDataAtStartup() {

		if (!NdPreferenceFile.isUploadStartup()) {
			return false;
		}

		if (!NdPreferenceFile.ensureStartupUploadDelay()) {
			return _postBufferData();
		}

		if (NdPreferenceFile.startupUploadDelayTimerValid()) {
			return _postBufferData();
		}

		NdPreferenceFile.activeStartupUploadDelayTimer();
		return false;
	}

	/**
	 * Needs a connection, and Wi-Fi when reportOnlyWifi is set. Each round builds a fresh upload
	 * action. The loop goes on while sends succeed and the action is not completed, and stops at
	 * the first failed send. The result is true if any round succeeded, even when a later one
	 * failed.
	 */
	private boolean _postBufferData() {
		if (!PhoneProperty.isNetConnected()) {
			return false;
		}

		if (NdPreferenceFile.reportOnlyWifi() && !PhoneProperty.isWifiConnected()) {
			return false;
		}

		boolean sent = false;
		NdUploadBufferDataAction action;

		do {
			action = new NdUploadBufferDataAction(Constant.appContext);

			if (NetChannel.send(action)) {
				sent = true;
				if (action.completed()) {
					action = null;
				}

			} else {
				action = null;
			}

		} while (action != null);

		return sent;

	}

	public void startSession(Context context) {
		mSessionRelayer.start(context);
	}

	public void stopSession(Context context) {
		mSessionRelayer.stop(context);
	}

	public void postEvent(Context context, int moduleId, int eventId,
			String eventLabel, Map<String, String> params, String extra) {
		// The event is built on the caller's thread, so time, network mode and session id are
		// captured at call time, and the caller's params map is trimmed in place.
		mHandler.post(new EventAction(buildEvent(moduleId, eventId, eventLabel,
				params, extra)));
	}

	public void postInstallation(Context context) {
		mHandler.post(new InstallationAction());
	}

	public void postAccumultedEvent(Context context, int moduleId, int eventId, String eventLabel) {
		mHandler.post(new AccumulatedEventAction(buildAccEvent(moduleId, eventId, eventLabel)));
	}

	public void postIntervalActivity(Context context) {
		mHandler.post(new LoginResultAction());
		
	}
	
	final class VerifyAction implements Runnable {

		@Override
		public void run() {
			NdBufferData.verifyBufferData();
		}
		
	}
	
	final class SessionAction implements Runnable {

		private Session mSession;

		public SessionAction(Session session) {
			mSession = session;
		}

		@Override
		public void run() {

			LogUtil.log("9Analytics",
					new StringBuilder().append(mSession.start).append(" - ")
							.append(mSession.stop).toString());
			NdBufferData.writeSession(mSession);
			
			// The session is written first, so a flush here can include it.
			if (trySendBufferDataAtNewBufferData()) {
				NdPreferenceFile.setLastUploadTick();
			}

		}

	}

	final class LoginAction implements Runnable {

		@Override
		public void run() {

			Context context = Constant.appContext;
			Log.d("9Analytics",
					new StringBuilder().append(context.getPackageName())
							.append(": startup.").toString());
			int netType = PhoneProperty.getNetMode();
			boolean is_recall = PhoneProperty.recallApp();

			if (PhoneProperty.isNetConnected()) {
				NdStartupAction action = new NdStartupAction(
						Constant.appContext);
				action.setRecallApp(is_recall);
				// On success it tries the startup flush and returns. Without a network, or when
				// the send fails, it buffers a failed Login, with no once-a-day limit here.
				if (NetChannel.send(action)) {
					// startup ok
					if (trySendBufferDataAtStartup()) {
						NdPreferenceFile.setLastUploadTick();
					}

					return;
				}
			}

			// network isn't actived or send error
			recordFailStartup(netType, is_recall);

		}
	}
	
	final class EventAction implements Runnable {
		private Event mEvent;

		public EventAction(Event event) {
			mEvent = event;
		}

		@Override
		public void run() {
			// Keys and values longer than 20 characters keep only their first 20. An entry whose
			// key or value is null or empty is dropped. params is replaced with the JSON text only
			// for a non-empty map; otherwise it is left as built.
			int MAX_KEY_SIZE = 20;
			if (mEvent.map != null && mEvent.map.size() > 0) {
				Map<String, String > event_map = mEvent.map;
				Set<Map.Entry<String, String>> event_set = event_map.entrySet();
				JSONObject param_new = new JSONObject();
		        for(Iterator<Map.Entry<String, String>> it = event_set.iterator(); it.hasNext();){ 
		            Map.Entry<String, String> event_item = it.next();
		            try {
			            String k = event_item.getKey();
			            String v = event_item.getValue();
			            if(k != null && k.length() > MAX_KEY_SIZE) {
							k = k.substring(0, MAX_KEY_SIZE);
						}
			            if(v != null && v.length() > MAX_KEY_SIZE) {
			            	v = v.substring(0, MAX_KEY_SIZE);
			            }
			            if(TextUtils.isEmpty(k) || TextUtils.isEmpty(v)) {
			            	continue;
			            }
			            else {
			            	param_new.put(k, v);
			            }
		            } catch (JSONException e) {
						e.printStackTrace();
					}
		        } 
		        mEvent.params = param_new.toString();				
			}

			NdBufferData.writeEvent(mEvent);
			if (trySendBufferDataAtNewBufferData()) {
				NdPreferenceFile.setLastUploadTick();
			}
		}
	}
	
	final class AccumulatedEventAction implements Runnable {
		private EventAcc mEvent;

		public AccumulatedEventAction(EventAcc event) {
			mEvent = event;
		}

		@Override
		public void run() {
			// Written with no trimming, unlike EventAction.
			NdBufferData.writeEvent(mEvent);
			if (trySendBufferDataAtNewBufferData()) {
				NdPreferenceFile.setLastUploadTick();
			}
		}
	}
	
	final class LoginResultAction implements Runnable {

		@Override
		public void run() {
			long day = dayMillisecond(System.currentTimeMillis());
			// With reportStartupOnlyOnceADay set, this sends at most once per local day.
			// latestStartupSuccessDay changes only on success, so a failed day is tried again on
			// the next run.
			if ((day != latestStartupSuccessDay)
					|| !Constant.reportStartupOnlyOnceADay) {

				boolean sendSuccess = false;
				
				Context context = Constant.appContext;
				int netType = PhoneProperty.getNetMode();
				boolean isRecall = PhoneProperty.recallApp();

				if (PhoneProperty.isNetConnected()) {
					NdStartupAction action = new NdStartupAction(
							context);
					action.setRecallApp(isRecall);
					if (NetChannel.send(action)) {
						// startup ok
						latestStartupSuccessDay = day;
						sendSuccess = true;
					}
				}

				if (!sendSuccess) {

					// network isn't actived or send error
					if (Constant.reportStartupOnlyOnceADay) {
						// record the failure only once per day
						if (firstFailStartupDay != day
								&& recordFailStartup(netType, isRecall)) {
							firstFailStartupDay = day;
						}

					} else {
						recordFailStartup(netType, isRecall);
					}

				}

				// The buffer is flushed only after the startup report itself went out.
				if (sendSuccess) {
					if (trySendBufferDataAtStartup()) {
						NdPreferenceFile.setLastUploadTick();
					}
				}

			}

		}

	}

	final class InstallationAction implements Runnable {

		@Override
		public void run() {

			// If today's installation is already recorded, buffered installations are resent only
			// when online and the list is non-empty. The send result is ignored here.
			if (NdPreferenceFile.todayRecordInstallation()) {
				if (PhoneProperty.isNetConnected()) {

					DbList<Installation> buffer = NdBufferData.getInstallationAscend();
					if (buffer != null && buffer.list != null && buffer.list.size() > 0) {
						Context context = Constant.appContext;
						BDInstallAction action = new BDInstallAction(context);
						action.setItems(buffer);
						NetChannel.send(action);
					}
				}

			} else {

				// Offline, the new installation is buffered and the day is marked without sending
				// anything.
				if (!PhoneProperty.isNetConnected()) {
					NdBufferData.writeInstallation(Installation
							.newInstallation());
					NdPreferenceFile.updateRecoredInstallationDay();
					return;
				}

				Installation install = Installation.newInstallation();

				Context context = Constant.appContext;
				DbList<Installation> buffer = NdBufferData.getInstallationAscend();
				BDInstallAction action = new BDInstallAction(context);
				action.setItems(buffer);
				// The new record is buffered only if sending the buffered list fails; the day is
				// marked either way.
				if (!NetChannel.send(action)) {
					NdBufferData.writeInstallation(install);
				}

				NdPreferenceFile.updateRecoredInstallationDay();

			}

		}

	}
	
	private EventAcc buildAccEvent(int moduleId, int eventId, String eventLabel) {
		EventAcc accEvent = new EventAcc();
		accEvent.moduleId = moduleId; 
		accEvent.eventId = eventId;
		accEvent.label = eventLabel; 

		// A null label becomes "", the same as in buildEvent.
		if (accEvent.label == null) {
			accEvent.label = "";
		}

		accEvent.time = System.currentTimeMillis();
		
		return accEvent;		
	}

	private Event buildEvent(int moduleId, int eventId, String eventLabel,
			Map<String, String> params, String extra) {

		Event analyticEvent = new Event();
		analyticEvent.moduleId = moduleId;
		analyticEvent.eventId = eventId;
		analyticEvent.label = eventLabel;

		if (analyticEvent.label == null) {
			analyticEvent.label = "";
		}

		analyticEvent.uid = Constant.uid;
		analyticEvent.netType = PhoneProperty.getNetMode();
		analyticEvent.time = System.currentTimeMillis();
		analyticEvent.session = mSessionRelayer.getSessionId();
		analyticEvent.extra = extra;
		
		// extra is cut to its first 200 characters.
		int MAX_EXTRA_SIZE = 200;
		if(analyticEvent.extra != null && analyticEvent.extra.length() > MAX_EXTRA_SIZE) {
			analyticEvent.extra = analyticEvent.extra.substring(0, MAX_EXTRA_SIZE);
		}
		
		int MAX_PARAM_ITEM = 10;
				
		// A map with more than 10 entries loses its first (size - 10) entries in iteration order,
		// removed from the caller's own map. For 13 entries, size_remove goes 3, 2, 1, 0, so three
		// entries are removed, and which keys survive depends on the map's ordering.
		if(params != null && params.size() > MAX_PARAM_ITEM) {
			int size_remove = params.size() - MAX_PARAM_ITEM;
			Set<String> param_set = params.keySet();
			for(Iterator<String> it = param_set.iterator(); it.hasNext();){ 
				it.next();
				it.remove();
				if(--size_remove <= 0) {
					break;
				}
            } 
			
		}
		analyticEvent.map = params;
		return analyticEvent;

	}



}
