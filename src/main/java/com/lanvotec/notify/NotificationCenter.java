/*
 * Routes named notifications to java.util.Observer instances through one Observable per name.
 * postNotification and queueNotification only send a message to a Handler on the main looper.
 * deliverNotification runs later on the main thread and notifies the observers registered under
 * that name at delivery time. Registration and posting are synchronized on the class, while
 * delivery is not and reads the Hashtable directly. An Observable whose last observer is removed
 * is taken out of the map.
 */
package com.lanvotec.notify;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvotec.util.KTLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

/**
 * 基于handler的消息中转,必须保证在main looper执行
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class NotificationCenter {
	
	
	/**
	 * One AlwaysChangedObservable per name. The cast in deliverNotification relies on addObserver
	 * being the only code that fills this map.
	 */
	private static Hashtable<String,Observable> observables = new Hashtable<String,Observable>();
	
	/**
	 * Message what 1 carries a Notification. Returning false lets the Handler's own, empty
	 * handleMessage run as well.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper(),new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message m) {
			switch (m.what) {
			case 1:
				deliverNotification((Notification)m.obj);
				break;

			default:
				break;
			}
			
			return false;
		}
	});
	
	
	/**
	 * hasChanged is always true, so notifyObservers never skips. setChanged is made public so
	 * deliverNotification can call it.
	 */
	private static class AlwaysChangedObservable extends Observable {
		
		public AlwaysChangedObservable() {
			super();
		}
		
		@Override
		public boolean hasChanged() {
			return true;
		}
		
		@Override
		public void setChanged() {
			super.setChanged();
		}
	}
	
	
	/**
	 * A null name or observer is ignored. Registering the same observer twice under one name keeps
	 * a single registration, since Observable skips duplicates.
	 */
	public synchronized static void addObserver(Observer observer,String name){
		if (name!=null && observer!=null) {
			Observable observable = observables.get(name);
			if(observable==null){
				observable = new AlwaysChangedObservable();
				
			}
			observable.addObserver(observer);
			observables.put(name, observable);
			
			KTLog.d("KTNotificationCenter", "Added Observer "+observer.getClass().getName()+" for "+name);
		}
	}
	
	
	/**
	 * Removes the observer from every name, then drops the names left with no observers.
	 */
	public synchronized static void removeObserverFromAll(Observer observer){
		if(observer==null){
			return;
		}
		
		Collection<Observable> observablesCollection = observables.values();
		ArrayList<Observable> unusedObservables = new ArrayList<Observable>();
		
		for (Observable observable : observablesCollection) {
			observable.deleteObserver(observer);
			if(observable.countObservers()==0){
				unusedObservables.add(observable);
			}
		}
		
		KTLog.d("KTNotificationCenter", "Removed Observer "+observer.getClass().getName());
		removeUnusedObservables(unusedObservables);
	}
	
	/**
	 * Finds each empty Observable by identity and removes its key. The break suffices because each
	 * instance is stored under only one name.
	 */
	private static void removeUnusedObservables(ArrayList<Observable> unusedObservables){
		if(unusedObservables==null || unusedObservables.isEmpty()){
			return;
		}
		
		for (Observable observable : unusedObservables) {
			Enumeration<String> keys = observables.keys();
			while(keys.hasMoreElements()){
				String key = keys.nextElement();
				if(observable==observables.get(key)){
					observables.remove(key);
					break;
				}
			}
		}
	}
	
	
	public synchronized static void removeObserverForName(Observer observer,String name){
		
		if(name !=null && observer!=null){
			Observable observable = observables.get(name);
			if(observable!=null){
				observable.deleteObserver(observer);
				if(observable.countObservers()==0){
					observables.remove(name);
				}
			}
			KTLog.d("KTNotificationCenter", "Removed Observer "+observer.getClass().getName()+" for "+name);
		}
		
	}
	
	
	/**
	 * Delivery is asynchronous: this returns at once, and observers run when the main thread
	 * handles the message, even when the caller is already on the main thread.
	 */
	public synchronized static void queueNotification(Notification notification){
		mainHandler.obtainMessage(1, notification).sendToTarget();
	}
	
	
	/**
	 * Skips null or unnamed notifications and names with no observers. Each observer's update
	 * receives the Observable and the Notification.
	 */
	private static void deliverNotification(Notification notification){
		if(notification==null){
			return;
		}
		
		String name = notification.name;
		if(TextUtils.isEmpty(name)){
			return;
		}
		
		Observable observable = observables.get(name);
		if(observable!=null) {
			AlwaysChangedObservable aobservable = (AlwaysChangedObservable)observable;
			aobservable.setChanged();
			aobservable.notifyObservers(notification);
			
			KTLog.d("KTNotificationCenter", "Post Notification "+notification);
			
		}
	}
	
	/**
	 * A null or empty name posts nothing; firstArg, secondArg and payload keep their defaults.
	 */
	public synchronized static void postNotification(String name){
		if(!TextUtils.isEmpty(name)){
			Notification notification = new Notification(name);
			queueNotification(notification);
		}
	}
	
	
}
