/*
 * Lazily created singleton that tracks whether the community window is open and reacts to app-wide
 * notifications. setOpen toggles the static open flags and, on each real change, drives analytics,
 * optional audio pause, appear/disappear listeners and open/closed notifications. As an observer
 * it handles three events: a login triggers a state fetch, new messages pop up the first new one
 * while the window is closed, and an auto-update re-syncs remote data. loadCommunity loads config,
 * then fetches state and starts queries only on success; openCommunity stops queries and clears
 * cached interstitials. Host callbacks such as rewards, deep links and sound are forwarded only
 * when a listener is set.
 */
package com.elmetia.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;
import com.lanvotec.net.NetCache;
import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.Preferences;
import com.lanvotec.util.SysUtils;
import com.lanvotec.util.bitmap.LoadCallback;
import com.elmetia.account.AccountManager;
import com.elmetia.analytics.AnalyticsTracker;
import com.elmetia.analytics.EventSender;
import com.elmetia.community.topic.TopicLauncher;
import com.elmetia.core.api.CommunityApi;
import com.elmetia.core.ui.ActionRouter;
import com.elmetia.core.ui.ClickAction;
import com.elmetia.interstial.InterstialPresenter;
import com.elmetia.interstial.api.InterstialApi;
import com.elmetia.media.CropSession;
import com.elmetia.message.MessageCenter;
import com.elmetia.model.AccountToken;
import com.elmetia.model.CommunityConfig;
import com.elmetia.model.GameInform;
import com.elmetia.model.InterstitialNotification;
import com.elmetia.model.JsonModel;
import com.elmetia.notice.data.NotificationInfo;
import com.elmetia.open.ElmeTia;
import com.elmetia.sdk.R;
import com.elmetia.social.StateSync;
import com.elmetia.social.state.StateFlags;
import com.elmetia.tools.Analytics;
import com.elmetia.tools.ScreenHelper;
import com.elmetia.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("NewApi")
public class CommunityManager implements Handler.Callback, Observer {

    public static int stateCode = 0;
    /**
     * Flipped only by setOpen. update reads it to suppress the popup, and the UI-thread runnables
     * read it to begin or end the open event.
     */
    public static boolean isOpen = false;
    public static String currentState = "state_general";
    /**
     * Set to match isOpen after every toggle in setOpen; the constructor resets both to false.
     */
    public static boolean isReady = false;
    /**
     * Written through setPageSource, which also reports the value to analytics.
     */
    public static String currentPageSource;

    /**
     * pendingMessages is replaced from MessageCenter only when deferMessages is on. newMessages is
     * reassigned on every new-message notification and cleared after its first entry is shown.
     */
    public static ArrayList<JsonModel> pendingMessages = new ArrayList<JsonModel>();
    public static ArrayList<JsonModel> newMessages = new ArrayList<JsonModel>();

    private static CommunityManager instance;
    private FrameLayout rootLayout;
    /**
     * Set by requestUpdate and cleared by either consumeUpdateRequest or performPendingUpdate,
     * whichever runs first.
     */
    private boolean needsUpdate;
    private Handler handler;
    private ElmeTia.OnDispatchRewardsListener rewardsListener;
    private ElmeTia.OnAppearListener appearListener;
    private ElmeTia.OnDisappearListener disappearListener;
    private ElmeTia.OnActivityStatusChangedListener activityStatusListener;
    private ElmeTia.OnDeepLinkListener deepLinkListener;
    private ElmeTia.OnSoundStartListener soundStartListener;
    private ElmeTia.OnSoundStopListener soundStopListener;
    /**
     * Static, so at most one inform popup is tracked at a time across calls to showInform.
     */
    private static PopupWindow notificationPopup;
    /**
     * Maps an interstitial key to its fetched notification; entries stay until openCommunity
     * clears the whole map.
     */
    private static HashMap<String, JsonModel> interstialCache = new HashMap<String, JsonModel>();
    /**
     * Bit set built up by OR in addActionFlags and reset to 0 by the next "kt.useraction"
     * notification.
     */
    private static int pendingActionFlags;
    /**
     * Kept within [0, 360) by setRotation.
     */
    private static float rotation = 0.f;
    private static boolean isInitialized;

    private CommunityManager() {
        CommunityManager.isOpen = false;
        CommunityManager.isReady = false;

        // These registrations happen once, because only getInstance calls this private constructor
        // and it caches the result.
        NotificationCenter.addObserver(this, "kt.loginstatus.changed");
        NotificationCenter.addObserver(this, "kt.newnoti.received");

        NotificationCenter.addObserver(this, "kt.bi.autoupdated");

        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread first
        // created the manager.
        handler = new Handler(Looper.getMainLooper(), this);

    }

    public void requestUpdate() {
        needsUpdate = true;
    }

    /**
     * Reads the flag, then clears it: two calls after one requestUpdate return true, then false.
     * Calling getInstance here creates the singleton and its observers if none exists yet.
     */
    public static boolean consumeUpdateRequest() {
        boolean needsUpdate = getInstance().needsUpdate;
        getInstance().needsUpdate = false;
        return needsUpdate;
    }

    /**
     * Applies at most one update per request; the flag is cleared only after Tools.applyUpdate
     * returns, so an exception there leaves it set.
     */
    public void performPendingUpdate() {
        if (needsUpdate) {
            KTLog.v("ElmeTiaCallStack", "update");
            Tools.applyUpdate(AppContext.getContext());
            needsUpdate = false;
        }
    }

    public static void setPageSource(String pageSource) {
        currentPageSource = pageSource;
        AnalyticsTracker.trackPageSource(AppContext.getContext(), pageSource);
    }

    public static synchronized CommunityManager getInstance() {
        if (instance == null) {
            instance = new CommunityManager();
        }
        return instance;
    }
    
    /**
     * The dismiss is posted to a Handler on the calling thread's looper, so it runs after the
     * current click handling finishes. With isRead false the popup is only dismissed. With isRead
     * true the message is marked read locally. "gotopic" and "gocollection" then open the target
     * and report it to the server as read and opened. Any other action opens the message center
     * instead.
     */
    private void handleInformAction(final View contentView, final GameInform inform, final JsonModel mdl,
            final PopupWindow popup, boolean isRead){
    	new Handler().post(new Runnable(){
			@Override
			public void run() {
				popup.dismiss();
			}
    	});
    	if (isRead) {
            MessageCenter.getInstance().markRead(mdl);
            if (inform.action.equals("gotopic")) {
                // Long.parseLong throws on a non-numeric target before any of the server calls
                // below are made.
                TopicLauncher.openTopic(Long.parseLong(inform.target),0,false);
                // The result is ignored, so a failed server markRead is not retried here.
                CommunityApi.markRead(inform.id, new KTNetRequestAdapter() {
                    @Override
                    public void onNetRequestComplete(KTNetRequest request, boolean ok,
                            Object object, Object userData) {
                        // do nothing
                    }
                });
                CommunityApi.reportOpened(inform.id, null);
            } else if (inform.action
                    .equals("gocollection")) {
            	TopicLauncher.openCollection(Long.parseLong(inform.target),0,false);
                CommunityApi.markRead(inform.id, new KTNetRequestAdapter() {
                    @Override
                    public void onNetRequestComplete(KTNetRequest request, boolean ok,
                            Object object, Object userData) {
                        // do nothing
                    }
                });
                CommunityApi.reportOpened(inform.id, null);
            } else {
                ActionRouter.openMessageCenter();
            }
        }
    }

    public void showInform(final JsonModel mdl) {
        // Any JsonModel that is not a GameInform makes this cast throw.
        final GameInform inform = (GameInform) mdl;        
        // When messages are deferred and an interstitial is on screen, this inform is dropped and
        // the whole newMessages list is emptied rather than kept for later.
        if (AppConfigDefaults.deferMessages && InterstialPresenter.isShowing){    
        	if (newMessages != null) {
                newMessages.clear();	
            }	
        	return;
        }else if (AppContext.getContext() != null && !Preferences.getPreferences(AppContext.getContext()).getBoolean(
        		"kt_receive_new_status", true)) {
            return;
        }

    	// Any popup still showing is closed first, so notificationPopup refers to the new one
    	// only.
    	dismissPopup();
        // The app context must be an Activity here, or this cast throws.
        final Activity activity = (Activity) AppContext.getContext();
        final View contentView = activity.getLayoutInflater().inflate(
                R.layout.lanvotec_frame_game_inform_layout, null);
        final PopupWindow popup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        notificationPopup = popup;
        // A tap on the outer content view, like the close button, only dismisses the popup. Only
        // the inner inform frame passes isRead true.
        contentView.setOnClickListener(new ClickAction() {
			@Override
			public void onClickAction(View v) {
				handleInformAction(contentView, inform, mdl, popup, false);
			}
         });
        
        View informRoot = contentView.findViewById(R.id.lanvotec_frame_game_inform);
        TextView informTag = (TextView) contentView.findViewById(R.id.lanvotec_frame_game_inform_action_tag);
        // Shows "go" for topic and collection actions and "read more" otherwise, matching the
        // branches in handleInformAction.
        if (!inform.action.equals("gotopic") && !inform.action.equals("gocollection")) {        	
        	informTag.setText(R.string.kt_read_more);
        } else {         	
        	informTag.setText(R.string.kt_go);
        }
        informRoot.setOnClickListener(new ClickAction() {
			@Override
			public void onClickAction(View v) {
				handleInformAction(contentView, inform, mdl, popup, true);
			}
        });
        TextView informTitle = (TextView) contentView
                .findViewById(R.id.lanvotec_frame_game_inform_title);
        informTitle.setText(inform.title);
        
        TextView informContent = (TextView) contentView
                .findViewById(R.id.lanvotec_frame_game_inform_content);
        informContent.setText(inform.content);
        ImageView close = (ImageView) contentView.findViewById(R.id.lanvotec_frame_game_inform_close);
        close.setOnClickListener(new ClickAction() {
			@Override
			public void onClickAction(View v) {
				handleInformAction(contentView, inform, mdl, popup, false);
			}
        });
        
        final ImageView iconView = (ImageView) contentView.findViewById(R.id.lanvotec_frame_game_inform_icon);
        if (!TextUtils.isEmpty(inform.iconUrl)) {
        	iconView.setVisibility(View.VISIBLE);
        	CropSession.ensureInitialized();
        	CropSession cs = CropSession.getInstance();
        	// The icon is requested at KtConfig.iconSizeSmall in both width and height.
        	String cachedUrl = Analytics.buildImageUrl(inform.iconUrl, KtConfig.iconSizeSmall, KtConfig.iconSizeSmall);
            cs.load(cachedUrl, new LoadCallback() {             
            	@Override
            	public void onStart(String url) {            		
            	}
            	
            	@Override
                public void onComplete(String url, Bitmap bitmap) {
            		// The load is asynchronous; a null bitmap leaves the icon view visible but
            		// empty.
            		if (bitmap != null) {
            			iconView.setImageBitmap(bitmap);
            		}
                }
            });
        } else {
        	iconView.setVisibility(View.GONE);
        }

        // A transparent background leaves only the inflated layout visible.
        notificationPopup.setBackgroundDrawable(new ColorDrawable(AppContext.getContext().getResources()
                .getColor(android.R.color.transparent)));
        notificationPopup.setOutsideTouchable(true);
        notificationPopup.setTouchable(true);
        notificationPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        notificationPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        
        // Keep the popup clear of a soft navigation bar
        int navHeight = getNavigationBarHeight(activity);
        // The base offset is 40dp above the bottom edge. In portrait with density 3 and a 144 px
        // navigation bar, y = 120 + 144 = 264 px. In landscape y stays 120 and x becomes -72,
        // shifting the centred popup left. Any other orientation value gets no adjustment.
        int rawBottom = SysUtils.dip2px(AppContext.getContext(), 40);
        int rawLeft = 0;
    	if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rawLeft -= navHeight/2;
    	}else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
    		rawBottom += navHeight;
    	}
        notificationPopup.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, rawLeft, rawBottom);
        AnalyticsTracker.trackInformShown(activity);
        Analytics.trackEvent("message");
    }
    
    
    /**
     * Reports a soft bar only when the device has neither a permanent menu key nor a back key.
     * Below Ice Cream Sandwich the menu-key check is skipped and the key counts as absent.
     */
    private boolean hasSoftNavigationBar(Context context) {
    	boolean hasMenuKey = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		}
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		return !hasMenuKey && !hasBackKey;
    }
    
    
    /**
     * Returns 0 without a soft bar; otherwise it reads the system "navigation_bar_height"
     * dimension in pixels.
     */
    private int getNavigationBarHeight(Activity activity) {    	
    	int result = 0;
        if (hasSoftNavigationBar(activity)) {
        	Resources res =  activity.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Clears the interstitial cache, stops queries and dismisses the inform popup. The
     * "elmetia_community_open" event is ended on the UI thread only while isOpen is true.
     */
    public static void openCommunity(final Context context) {
        interstialCache.clear();
        QueryManager.stopQueries();

        dismissPopup();
        StateFlags.mShouldSendApp = true;

        // isOpen is read when the runnable runs on the UI thread, not when it is posted, so a
        // setOpen in between changes the outcome.
        if (AppContext.getContext() != null) {
            ((Activity) AppContext.getContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (CommunityManager.isOpen) {
                        AnalyticsTracker.endEvent(context, "elmetia_community_open");
                    }
                }
            });
        }
    }

    /**
     * Queries start only when the state fetch succeeds. If fetchIfReady is not ready it reports
     * failure at once, and a null context means the callback never runs.
     */
    private static void syncRemoteData() {
        fetchIfReady(AppContext.getContext(), new KTNetRequestAdapter() {

            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object object,
                    Object userData) {
                if (ok) {
                    QueryManager.startQueries();
                }
            }
        });
    }

    /**
     * Loads config through loginAndSync, marks the app loaded only on success, and syncs remote
     * data on either outcome. With an empty app key loginAndSync never calls back, so neither step
     * runs.
     */
    public static void loadCommunity(final Context context) {
        loginAndSync(context, new KTNetRequestAdapter() {

            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object object,
                    Object userData) {
                if (ok) {
                    // loginAndSync calls this adapter before its own AppContext.setLoaded(context,
                    // false), so on a fresh config fetch that later call runs after this one.
                    AppContext.setLoaded(context, true);
                }
                syncRemoteData();
            }
        });

        if (AppContext.getContext() != null) {
            ((Activity) AppContext.getContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (CommunityManager.isOpen) {
                        AnalyticsTracker.beginEvent(context, "elmetia_community_open", null);
                        CommunityManager.dismissPopup();
                    }
                }
            });
        }
    }

    /**
     * Acts only when the requested state differs from the current one. Both flags flip after the
     * branch runs, so listeners and observers of the posted open/closed notifications still see
     * the old isOpen value.
     */
    public void setOpen(boolean isOpen) {
        if (isOpen != CommunityManager.isOpen) {
            Context context = AppContext.getContext();
            // The branch tests the old value: false here means the window is opening.
            if (!CommunityManager.isOpen) {
                ScreenHelper.setActive(true);
                AnalyticsTracker.beginEvent(context, "elmetia_community_open", null);
                    if(AppConfigDefaults.pauseGameOnOpen){
                    	Tools.pauseAudio(AppContext.getContext());
                    	// Needs the app context to be an Activity, or this cast throws.
                    	Tools.captureScreen((Activity) AppContext.getContext());
                    }
                if (appearListener != null) {
                    appearListener.onAppear();
                }
                NotificationCenter.postNotification("kt.mainwindow.open");
            } else {
                ScreenHelper.setActive(false);
                StateSync.setPending(true);
                dismissPopup();
                releaseResources();

                AnalyticsTracker.endEvent(context, "elmetia_community_open");

                if (disappearListener != null) {
                    disappearListener.onDisappear();
                }
                NotificationCenter.postNotification("kt.mainwindow.closed");
            }
            CommunityManager.isOpen = !CommunityManager.isOpen;
            CommunityManager.isReady = CommunityManager.isOpen;
        }
    }

    /**
     * Runs on close, before the open event ends. Inform icon loading calls
     * CropSession.ensureInitialized again, which covers a later popup after this release.
     */
    protected void releaseResources() {
        EventSender.flush(AppContext.getContext());
        CropSession.release();
        NetCache.clearAll();
    }

    public void setRewardsListener(ElmeTia.OnDispatchRewardsListener l) {
        rewardsListener = l;
    }

    public void setAppearListener(ElmeTia.OnAppearListener l) {
        appearListener = l;
    }

    public void setDisappearListener(ElmeTia.OnDisappearListener l) {
        disappearListener = l;
    }

    public void setActivityStatusListener(ElmeTia.OnActivityStatusChangedListener l) {
        activityStatusListener = l;
        // Asks QueryManager to refresh status right after the new listener is stored.
        QueryManager.refreshStatus();
    }

    /**
     * Every call registers another observer. With two handlers set, the first observer to run
     * resets pendingActionFlags to 0, so the second sends nothing. For example, addActionFlags(1)
     * then addActionFlags(4) leaves 5; the next "kt.useraction" sends one empty message (what 0)
     * and resets the flags to 0, and a further "kt.useraction" sends nothing. A null handler still
     * clears the flags.
     */
    public static void setUserActionHandler(final Handler handler) {
        NotificationCenter.addObserver(new Observer() {

            @Override
            public void update(Observable observable, Object data) {
                if (data instanceof Notification) {
                    Notification notification = (Notification)data;
                    if ("kt.useraction".equals(notification.name)) {
                        if (pendingActionFlags != 0) {
                            pendingActionFlags = 0;
                            if (handler != null) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                }
            }
            
        }, "kt.useraction");
    }

    public static void addActionFlags(int actionFlags) {
        pendingActionFlags |= actionFlags;
    }

    public ElmeTia.OnActivityStatusChangedListener getActivityStatusListener() {
        return activityStatusListener;
    }

    /**
     * Without a listener the reward is dropped and nothing is tracked.
     */
    public void dispatchRewards(ElmeTia.Reward reward) {
        if (rewardsListener != null) {
            rewardsListener.onDispatchRewards(reward);
            Analytics.trackEvent("gift");
        }
    }

    public void onAccountUpdate(AccountToken account, String avatar) {
    }

    /**
     * The reference is cleared only if the popup is still showing. A popup closed some other way
     * stays referenced until the next showInform replaces it.
     */
    private static void dismissPopup() {
        if (notificationPopup != null && notificationPopup.isShowing()) {
            notificationPopup.dismiss();
            notificationPopup = null;
        }
    }

    /**
     * Java's % keeps the sign, so negatives are lifted by 360: -30 gives -30, then 330, and 725
     * gives 5.
     */
    public static void setRotation(float r) {
        rotation = r;
        rotation %= 360;
        if (rotation < 0) {
            rotation += 360;
        }
    }

    public static float getRotation() {
        return rotation;
    }

    public void onHostResume() {
    }

    /**
     * Fetches state without waiting for the result; the null adapter means no callback.
     */
    private static final void refreshCommunity(Context context) {
        fetchIfReady(context, null);
    }

    /**
     * A null context does nothing, and the adapter is not called. With a device id and a positive
     * config version it fetches state. Otherwise the adapter is called synchronously with ok false
     * and a null request.
     */
    public static final void fetchIfReady(Context context, KTNetRequestAdapter adapter) {
        if (context != null) {
            if (!TextUtils.isEmpty(DeviceInfo.deviceId) && CommunityConfig.configVersion > 0) {
                CommunityApi.fetchState(adapter);
            } else {
                if (adapter != null) {
                    adapter.onNetRequestComplete(null, false, null, null);
                }
            }
        }
    }

    /**
     * If no config is loaded yet, the cached copy is loaded, and EventSender starts when event
     * settings exist. With a non-empty app key the remote config is then fetched. On success it is
     * parsed and saved, the adapter is told, and EventSender restarts. On failure the adapter's ok
     * is whether any config is loaded, so a cached config counts as success.
     */
    public final static void loginAndSync(final Context context, final KTNetRequestAdapter adapter) {
        if (!CommunityConfig.isLoaded()) {
            CommunityConfig.loadCached(context);

            if (CommunityConfig.eventSettings != null) {
                EventSender.start(context, CommunityConfig.eventSettings, null,
                        SysUtils.generateDeviceId(context));
                AnalyticsTracker.trackFirstUse(context);
            }
        }

        if (!TextUtils.isEmpty(AppContext.getAppKey())) {
            CommunityApi.fetchConfig(new KTNetRequestAdapter() {

                @Override
                public void onNetRequestComplete(KTNetRequest request, boolean ok, Object object,
                        Object userData) {
                    if (ok) {
                        // Relies on a non-null response object whenever ok is true.
                        CommunityConfig.parse(object.toString());
                        CommunityConfig.save(context);
                        if (adapter != null) {
                            adapter.onNetRequestComplete(request, ok, object, userData);
                        }

                        AppContext.setLoaded(context, false);
                        if (CommunityConfig.eventSettings != null) {
                            EventSender.start(context, CommunityConfig.eventSettings, null,
                                    SysUtils.generateDeviceId(context));
                        }
                        AnalyticsTracker.trackFirstUse(context);
                    } else {
                        if (adapter != null) {
                            adapter.onNetRequestComplete(request, CommunityConfig.isLoaded(), object,
                                    userData);
                        }
                    }

                }

            });
        }
    }

    public static void setInitialized(boolean initialized) {
        CommunityManager.isInitialized = initialized;
    }

    public void setDeepLinkListener(ElmeTia.OnDeepLinkListener l) {
        deepLinkListener = l;
    }

    public void handleDeepLink(String url) {
        // Without a listener the link is dropped and nothing is tracked.
        if (deepLinkListener != null) {
            deepLinkListener.onDeepLink(url);
            Analytics.trackEvent("handle_deeplink");
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Notification) {
            Notification notification = (Notification) data;
            // The current user id becomes null on logout; community state is refreshed only after
            // a login.
            if ("kt.loginstatus.changed".equals(notification.name)) {
                AccountManager.updateCurrentUser(AccountManager.isLoggedIn() ? AccountManager
                        .getCurrentAccount().getUserId() : null);
                if (AccountManager.isLoggedIn()) {
                    refreshCommunity(AppContext.getContext());
                }
            } else if (notification.isNamed("kt.newnoti.received")) {
                NotificationInfo messageInfo = (NotificationInfo) notification.payload;
                KTLog.v("KTCommunity", "onMessagesStateChanged");
                // A payload that is not a NotificationInfo makes the cast above throw; a null
                // payload is ignored.
                if (messageInfo != null) {
                    MessageCenter.getInstance().addMessages(messageInfo.getMessages());
                    newMessages = MessageCenter.getInstance().getNewMessages();
                    if(AppConfigDefaults.deferMessages){
                    	pendingMessages = MessageCenter.getInstance().getPendingMessages();
                    }
                    // Only the first new message is shown and the rest are discarded; while the
                    // window is open newMessages is left as it is.
                    if (!isOpen && newMessages.size() > 0) {
                        showInform(newMessages.get(0));
                        newMessages.clear();
                    }
                }
            } else if (notification.isNamed("kt.bi.autoupdated")) {
                syncRemoteData();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 1 is reported as handled and it does no work. Returning false for other codes
        // lets the Handler's own handleMessage run.
        boolean handled = false;
        switch (msg.what) {
            case 1: {
                handled = true;
                break;
            }
            default:
                break;
        }
        return handled;
    }

    /**
     * On success with non-null content, the notification is tagged with its key and cached, then
     * shown if show is true. A failed fetch or null content leaves the cache unchanged and never
     * calls the listener.
     */
    public static void cacheInterstial(final String key, final boolean show,
            final ElmeTia.OnInterstialNotificationEventListener listener) {
        InterstialApi.fetch(key, new KTNetRequestAdapter() {

            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object object,
                    Object userData) {
                if (ok) {
                    InterstitialNotification notification = (InterstitialNotification) object;
                    if (notification.content != null) {
                        notification.key = key;
                        CommunityManager.interstialCache.put(key, notification);
                        if (show) {
                            showInterstial(key, listener);
                        }
                    }
                }
            }
        });
    }

    public static boolean hasInterstial(String key) {
        return CommunityManager.interstialCache.containsKey(key);
    }

    /**
     * A cached entry is presented at once and stays cached afterwards. An uncached key is fetched
     * with show true, so one call fetches and then shows.
     */
    public static void showInterstial(String key, ElmeTia.OnInterstialNotificationEventListener listener) {
        if (hasInterstial(key)) {
            InterstitialNotification notification = (InterstitialNotification) interstialCache.get(key);
            InterstialPresenter.show(0, null, notification, key, listener);
        } else {
            cacheInterstial(key, true, listener);
        }
    }

    public void setSoundStartListener(ElmeTia.OnSoundStartListener l) {
        soundStartListener = l;
    }

    public void notifySoundStart() {
        if (soundStartListener != null) {
            soundStartListener.onSoundStart();
            // Start and stop are both tracked under the same "handle_sound" event name.
            Analytics.trackEvent("handle_sound");
        }
    }

    public void setSoundStopListener(ElmeTia.OnSoundStopListener l) {
        soundStopListener = l;
    }

    public void notifySoundStop() {
        if (soundStopListener != null) {
            soundStopListener.onSoundStop();
            Analytics.trackEvent("handle_sound");
        }
    }

    
}
