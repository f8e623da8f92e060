/*
 * Activity and application lifecycle hooks that a share adapter receives. ShareAdapterBase
 * implements each of them as an empty method, so subclasses override only the hooks they use.
 */
package com.drateno.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public interface ShareLifecycle {

   public void onCreateApplication(Application application);

   public void onCreate(Activity activity);

   public void onResume(Activity activity);

   public void onPause(Activity activity);

   public void onStart(Activity activity);

   public void onStop(Activity activity);

   public void onRestart(Activity activity);

   public void onDestroy(Activity activity);

   public void onNewIntent(Activity activity, Intent intent);

   public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}
