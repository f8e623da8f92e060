/*
 * Decides whether to show an in-app message when a game event occurs, using rules downloaded from
 * a server and stored in SharedPreferences. Callers queue work through requestRefresh and
 * postEvent, which post MSG_FETCH and MSG_EVENT messages to a handler on the push thread's looper.
 * fetchRules reloads the stored rule body into the static inAppRules map keyed by event id,
 * downloads a newer body when one is offered, and starts page downloads for each message.
 * handleEvent looks an event up in that map and checks its time window, system conditions, event
 * parameters and show frequency. A message is sent only when its page exists on disk, and each
 * send is logged in a per-rule show history that later frequency checks read.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InAppMessageManager {

    /**
     * The "what" codes this class puts on messages for the handler: one asks for a rule refresh,
     * the other carries a GameEvent.
     */
    final static int MSG_FETCH = 1;
    final static int MSG_EVENT = 2;
    final static String VERSION_KEY = "inappversion";
    final static String BODY_KEY = "inappbody";
    final static String SHOW_COUNT_KEY = "showcountkey";
    final static String PREFS_NAME = "TalkingData_Push_SharedPreferences";
    private static String RULE_URL = "https://203.0.113.5:9092/api/inappMsg/";

    /**
     * Acts as a permission flag, not a progress flag: fetchRules only opens a connection while it
     * is true, clears it during the request and sets it back to true when it finishes.
     */
    static boolean isFetching = true;
    /**
     * Maps each rule's event id to its whole message entry, with its "rule" and "msg" objects; it
     * stays null until parsing succeeds, and handleEvent ignores all events until then.
     */
    static JSONObject inAppRules = null;

    static JSONObject cachedRules = null;



    private static Handler handler = new RuleHandler( TalkingDataGA.pushThread.getLooper() );

    static String TAG = InAppMessageManager.class.getSimpleName();

    InAppMessageManager() {}

    /**
     * Returns "-1" when the key is absent, so callers must cope with that value; for the JSON keys
     * it fails to parse and is treated as no data.
     */
    static String getStringPref(Context context , String key ){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, "-1");
    }

    /**
     * Builds the event-id map from the stored body's "msgs" array. A missing body or one without a
     * "msgs" array yields null. Entries that fail to parse are skipped one by one, and a later
     * entry with the same event id replaces an earlier one.
     */
    private static JSONObject parseRules( boolean fetchPages){
        JSONObject ret = null ;
        try{
            JSONObject rules = new JSONObject(getStringPref( TalkingDataGA.context , BODY_KEY ));
            if(rules.has("msgs") && rules.get("msgs").getClass().equals(JSONArray.class)){
                JSONArray msgs = rules.getJSONArray("msgs");
                ret = new JSONObject();
                for(int i = 0 ; i < msgs.length() ; i++) {
                    try {
                        ret.put(msgs.getJSONObject(i).getJSONObject("rule").getString("event"), msgs.getJSONObject(i));
                        // Each page goes to files/tdwebdata/<rule id>, the same directory
                        // getLocalPageUrl later checks for index.html.
                        if(fetchPages){
                            JSONObject msg = msgs.getJSONObject(i).getJSONObject("msg");
                            PageDownloadTask pageDownloadTask = new PageDownloadTask(TalkingDataGA.context , null);
                            pageDownloadTask.execute(msg.getString("url") , TalkingDataGA.context.getFilesDir().getAbsolutePath() + "/tdwebdata/" + msgs.getJSONObject(i).getJSONObject("rule").getInt("id"));
                        }
                    }catch(Throwable e){
                        if(PushLogger.debug){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }catch(Throwable e){
            if(PushLogger.debug){
                PushLogger.error("generateInAppMessageRuleObj()#" + e.getMessage());
            }
        }
        return ret;
    }

    public static void requestRefresh(){
        handler.sendEmptyMessage(MSG_FETCH);
    }

    /**
     * Appends the current time to this rule's show history, stored as a JSON object from rule id
     * to an array of millisecond timestamps. An unreadable history or rule entry is restarted as
     * empty.
     */
    private static void recordShow(int ruleId){
        String showcountPref = getStringPref(TalkingDataGA.context , SHOW_COUNT_KEY);
        JSONObject showCount = null;
        try {
            showCount = new JSONObject(showcountPref);
        }catch(JSONException e){
        }
        if(showCount == null){
            showCount = new JSONObject();
        }
        String ruleIdKey = String.valueOf(ruleId);
        JSONArray ruleShowRecord = null;
        if(showCount.has(ruleIdKey)){
            try{
                ruleShowRecord = showCount.getJSONArray(ruleIdKey);
            }catch(JSONException e){}
        }
        if(ruleShowRecord == null){
            ruleShowRecord = new JSONArray();
        }
        // The check runs before the append, so a full history holds 51 entries: at 51 the oldest
        // is dropped and the new one added, keeping 51.
        if(ruleShowRecord.length() > 50){
            //drop the oldest show time once the history is full
            ruleShowRecord.remove(0);
        }
        ruleShowRecord.put( System.currentTimeMillis());
        try {
            showCount.put( ruleIdKey , ruleShowRecord);
        }catch(JSONException e){}
        putString( TalkingDataGA.context , SHOW_COUNT_KEY , showCount.toString());
    }

    /**
     * Runs the checks in order: known event, time window, system, params, interval. The && chain
     * stops at the first failing check, so later checks and their logging are skipped.
     */
    protected static void handleEvent(GameEvent event){

        if(event == null || inAppRules == null){
            return;
        }

        try{
            String key = event.getEventId();
            // For "G8" events the rule key is the custom event id carried by the event, which
            // requires the event to be a PushEventWithGroup.
            if(key.equals("G8")){
                key = ((PushEventWithGroup)event).getCustomEventId();
            }
            if(inAppRules.has( key )){
                JSONObject rule = inAppRules.getJSONObject(key).getJSONObject("rule");
                long now = System.currentTimeMillis();
                // Both ends of the window are inclusive and compared against epoch milliseconds.
                if(rule.getJSONObject("time").getLong("from") <= now && rule.getJSONObject("time").getLong("until") >= now){
                    if(checkSystem(rule.getJSONArray("system")) && checkParams(event , rule.getJSONArray("params")) && checkInterval( rule.getInt("id") + "" , rule.getJSONArray("intervals"))){
                        JSONObject msg = inAppRules.getJSONObject(key).getJSONObject("msg");
                        String url = getLocalPageUrl(rule.getInt("id"));
                        if(url == null){
                            ignoreSign(msg.getString("sign"));
                        }else{
                            msg.put("url" , url);
                            recordShow(rule.getInt("id"));
                            PushSender.send(PushSender.IN_APP_TYPE,msg,true);
                        }
                    }else{
                        PushLogger.info("handleEventOccorMessage#" + key + "()--> not compare the rule");
                    }
                }else{
                    PushLogger.info("handleEventOccorMessage#" + key + "()--> not at the right time");
                }
            }else{
                PushLogger.info("handleEventOccorMessage#" + key + "()--> has not the rule");
            }
        }catch(JSONException e){
            PushLogger.error(e.toString());
        }catch(Throwable e){
            if(PushLogger.debug) {
                PushLogger.error(e.toString());
            }
        }
    }

    private static void ignoreSign(String sign){

    }

    /**
     * Compares case-insensitively against the stored value (or "-1"), writes synchronously with
     * commit only on a difference, and reports whether it wrote.
     */
    static boolean putStringIfChanged(Context context , final String key , final String value){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String previous = prefs.getString(key, "-1");
        if (!previous.equalsIgnoreCase(value)) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString(key, value);
            prefsEditor.commit();
            return true;
        }
        return false;
    }

    /**
     * Only conditions whose key appears in the event's params are evaluated, and the loop stops at
     * the first failure. The result is that of the last condition compared, so an empty list, or
     * one whose keys the event lacks, returns false.
     */
    private static boolean checkParams(GameEvent event , JSONArray rules) throws JSONException {
        boolean ret = false;
        Map params = event.getParams();
        for(int i = 0 ; i < rules.length() ; i++){
            JSONObject subRule = rules.getJSONObject(i);
            String key = subRule.getString("key");
            String rule = subRule.getString("op");
            JSONArray val = subRule.getJSONArray("val");
            if(params.containsKey( key )){
                ret = compareValue( params.get( key ) , rule , val);
                if(ret == false){
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Handles String, Integer and Long values with the ops "in", "notin" and numeric "between"
     * over an inclusive [val[0], val[1]] range. Any other type or op leaves the result true.
     * Example: an Integer 5 with "between" [1, 10] gives true, while "notin" ["5"] on the String
     * "5" gives false.
     */
    private static boolean compareValue(Object src , String rule , JSONArray val) throws JSONException {
        boolean ret = true;
        if(src instanceof String){
            if(rule.equals("notin")){
                for (int i = 0 ; i < val.length() ; i++){
                    if(val.getString(i).equals(src)){
                        ret = false;
                        break;
                    }
                }
            }else if(rule.equals("in")){
                boolean isBelongToArray = false;
                for (int i = 0 ; i < val.length() ; i++){
                    if(val.getString(i).equals(src)){
                        isBelongToArray = true;
                        break;
                    }
                }
                if(isBelongToArray == false){
                    ret = false;
                }
            }
        }else if(src instanceof Integer){
            if(rule.equals("between")){
                ret = (((Integer) src >= val.getInt(0)) && ((Integer) src <= val.getInt(1)));
            }else if(rule.equals("notin")){
                for (int i = 0 ; i < val.length() ; i++){
                    if(val.getInt(i) == (Integer)src){
                        ret = false;
                        break;
                    }
                }
            }else if(rule.equals("in")){
                boolean isBelongToArray = false;
                for (int i = 0 ; i < val.length() ; i++){
                    if(val.getInt(i) == (Integer)src){
                        isBelongToArray = true;
                        break;
                    }
                }
                if(isBelongToArray == false){
                    ret = false;
                }
            }
        }else if(src instanceof Long){
            if(rule.equals("between")){
                ret = (((Long) src >= val.getLong(0)) && ((Long) src <= val.getLong(1)));
            }else if(rule.equals("notin")){
                for (int i = 0 ; i < val.length() ; i++){
                    if(val.getLong(i) == (Long)src){
                        ret = false;
                        break;
                    }
                }
            }
            // A separate if rather than an else-if, but it matches only "in", so at most one
            // branch acts for a given op.
            if(rule.equals("in")){
                boolean isBelongToArray = false;
                for (int i = 0 ; i < val.length() ; i++){
                    if(val.getLong(i) == (Long)src){
                        isBelongToArray = true;
                        break;
                    }
                }
                if(isBelongToArray == false){
                    ret = false;
                }
            }
        }
        PushLogger.info("PushIdReceiverAndInnerRules#checkIsCompareTheRule()-->" + src.toString() + ":" + ret);
        return ret;
    }

    /**
     * Each interval entry allows at most count shows per val hours, days or weeks, looking back
     * through the show history. An empty or null interval list returns false, so such a rule is
     * never shown. A rule with no history entry makes getJSONArray throw, and the catch returns
     * true.
     */
    private static boolean checkInterval(String id , JSONArray interval){
        boolean ret = true;
        if(interval == null || interval.length() == 0){
            return false;
        }
        String showCount = getStringPref(TalkingDataGA.context , SHOW_COUNT_KEY);
        PushLogger.info("PushIdReceiverAndInnerRules#checkInterval()getPreferences-->" + showCount);
        JSONObject ids = null;
        try {
            ids = new JSONObject(showCount);
        }catch(JSONException e){}
        try{
            if(ids !=null){
                JSONArray records = ids.getJSONArray(id);
                JSONObject sub = null;
                for(int i = 0 ; i < interval.length() ; i ++){
                    sub = interval.getJSONObject(i);
                    int count = sub.getInt("count");
                    int len = records.length();
                    if(len >= count){
                        String key = sub.getString("key");
                        int val = sub.getInt("val");
                        // Picks the oldest of the last count shows. Example: five records at
                        // indices 0..4 and count 3 give index 2, and with key "hour" and val 2 a
                        // show is blocked if that record is at most two hours old.
                        long baseTime = records.getLong(len - count);
                        if(key.equals("hour")){
                            if(System.currentTimeMillis() - baseTime <= val * 60L * 60 * 1000){
                                PushLogger.info("PushIdReceiverAndInnerRules#checkInterval()-->" + key + ":false");
                                ret = false;
                                break;
                            }
                        }else if(key.equals("day")){
                            Calendar curr = Calendar.getInstance();
                            Calendar ago = Calendar.getInstance();
                            ago.setTimeInMillis(baseTime);
                            // Compares local calendar days, not elapsed time: with val 1 the show
                            // is blocked until the count-th most recent show is on an earlier day,
                            // even if it was minutes before midnight.
                            if(localDay(curr) - localDay(ago) < val){
                                PushLogger.info("PushIdReceiverAndInnerRules#checkInterval()-->" + key + ":false");
                                ret = false;
                                break;
                            }
                        }else if(key.equals("week")){
                            Calendar curr = Calendar.getInstance();
                            Calendar ago = Calendar.getInstance();
                            ago.setTimeInMillis(baseTime);
                            if((weekStart(curr) - weekStart(ago)) / 7 < val){
                                PushLogger.info("PushIdReceiverAndInnerRules#checkInterval()-->" + key + ":false");
                                ret = false;
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            ret = true;
        }
        return ret;
    }

    /** The calendar day of c in its own time zone, counted from the epoch. */
    private static long localDay(Calendar c){
        // Adds the zone and daylight offsets to the UTC instant before dividing by a day's
        // milliseconds. Example: 02:00 in UTC+8 is 18:00 UTC of the previous day, and the added
        // eight hours put it back on the local day.
        return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (24L * 60 * 60 * 1000);
    }

    /** The local day on which c's week begins. */
    private static long weekStart(Calendar c){
        // Steps back by the days since the locale's first day of the week. With Monday first (2),
        // a Sunday (1) gives (1 - 2 + 7) % 7 = 6 days back. Both results are week starts, so their
        // difference divides evenly by 7 in checkInterval.
        return localDay(c) - (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
    }

    /**
     * Checks player level, partner id, game server and the fixed platform "android" against each
     * condition, stopping at the first false. An unknown key keeps the previous result, a
     * condition that throws is skipped, and an empty list returns false.
     */
    private static boolean checkSystem(JSONArray system) {
        boolean ret = false;
        for(int i = 0 ; i < system.length() ; i++){
            try {
                JSONObject subRule = system.getJSONObject(i);
                String key = subRule.getString("key");
                String rule = subRule.getString("op");
                JSONArray val = subRule.getJSONArray("val");
                if(key.equals("level")){
                    ret = compareValue( Integer.valueOf(TDGAAccount.account.getLevel()) , rule , val);
                }else if(key.equals("partner")){
                    ret = compareValue( TalkingDataGA.getPartnerId( TalkingDataGA.getContext() ) , rule , val);
                }else if(key.equals("gameServer")){
                    ret = compareValue( TDGAAccount.account.getGameServer() , rule , val);
                }else if(key.equals("platform")){
                    ret = compareValue( "android" , rule , val);
                }
                if(ret == false){
                    break;
                }
            }catch(Throwable e){
                if(PushLogger.debug){
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private static String getLocalPageUrl(int ruleId) {
        String url = TalkingDataGA.context.getFilesDir().getAbsolutePath() + "/tdwebdata/" + ruleId + "/index.html";
        File localPage = new File(url);
        if(localPage.exists()){
            return "file://" + url;
        }else{
            return null;
        }
    }

    /**
     * Always reloads inAppRules from storage first, without page downloads, so events work offline
     * with the last saved rules. The request path ends with the app id and the stored version,
     * which is "-1" before any version has been saved.
     */
    static void fetchRules() {
        inAppRules = parseRules(false);
        if(NetworkUtil.isNetworkAvailable(TalkingDataGA.context) && isFetching == true) {
            isFetching = false;
            HttpURLConnection conn = null;
            try {

                URL url = new URL(ServerConfig.getRuleUrl(TalkingDataGA.context, RULE_URL) + TalkingDataGA.appId + "/" + getStringPref( TalkingDataGA.context , VERSION_KEY));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Accept-Encoding","");
                conn.setRequestProperty("Content-Type", "");
                conn.connect();
                if (conn.getResponseCode() == 200) {
                    // The body is always read as gzip, whatever headers the server sends, and any
                    // failure here ends in the outer catch with the previously loaded rules kept.
                    GZIPInputStream zip = new GZIPInputStream(conn.getInputStream());
                    // collect the raw bytes first so partial reads and split UTF-8 sequences decode correctly
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[100];
                    int read;
                    while (-1 != (read = zip.read(buffer)))
                        bytes.write(buffer, 0, read);
                    zip.close();
                    String body = new String(bytes.toByteArray(), "utf-8");
                    try {
                        JSONObject response = new JSONObject(body);
                        // Only code 101 with a "data" object replaces the stored rules. The new
                        // version and body are saved before reparsing, and the reparse with true
                        // starts page downloads for every message.
                        if (response.has("code") && response.getInt("code") == 101) {
                            PushLogger.info("fetch push rule--->" + body);
                            if (response.has("data")) {
                                int version = response.getJSONObject("data").getInt("version");
                                putStringIfChanged(TalkingDataGA.context, VERSION_KEY, version + "");
                                putString(TalkingDataGA.context, BODY_KEY, response.getJSONObject("data").toString());
                                inAppRules = parseRules(true);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            } catch (Throwable e) {
                if (PushLogger.debug) {
                    e.printStackTrace();
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Runs on every path, including when the network is down or the flag was already cleared,
        // so the next call may fetch again.
        isFetching = true;
    }

    /**
     * Writes unconditionally with commit, which blocks until the value is stored.
     */
    static void putString(Context context , final String key , final String value){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    /**
     * Message.obtain takes a message from Android's pool; the event travels in obj for the handler
     * to read.
     */
    static void postEvent(GameEvent event){
        Message msg = Message.obtain();
        msg.what = MSG_EVENT;
        msg.obj = event;
        handler.sendMessage( msg );
    }
}
