/*
 * Sends app events to Firebase Analytics through one FirebaseAnalytics instance that is created on
 * first use. Each public log method sends a SELECT_CONTENT event with its own content type and
 * uses the given url as the item id. trackScreen sets the current screen instead.
 */
package inc.aire.minimemaker.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.commons.lang3.StringUtils;

public class AnalyticsLogger
{
   
   private static FirebaseAnalytics firebaseAnalytics;
   
   /**
    * Created on the first call from whatever context is passed and reused after that, so contexts
    * passed later are ignored.
    */
   public static FirebaseAnalytics getAnalytics(Context context) 
   {
      
      if(firebaseAnalytics == null) 
      {
         firebaseAnalytics = FirebaseAnalytics.getInstance(context);
      }
      
      return firebaseAnalytics;
      
   }
   
   public static void trackScreen(Activity activity, String screenName) 
   {
      
      // Screen tracking is skipped unless StringUtils.isNotEmpty(screenName) is true; the activity's simple class
      // name is reported as the screen class.
      if (StringUtils.isNotEmpty(screenName)) 
      {
         FirebaseAnalytics analytics = getAnalytics(activity);
         analytics.setCurrentScreen(activity, screenName, activity.getClass().getSimpleName());
      }
      
   }

   public static void logAddMinime(Context context, String url)
   {
      
      logSelectContent(context, "add_minime", url);
      
   }
   
   /**
    * For example, logAddSticker(ctx, url) logs SELECT_CONTENT with content type add_sticker and
    * item id url.
    */
   private static void logSelectContent(Context context, String typeName, String itemId) 
   {
      
      Bundle bundle = new Bundle();
      bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, typeName);
      bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
      getAnalytics(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

   }

   public static void logRemoveMinime(Context context, String url)
   {

      logSelectContent(context, "remove_minime", url);
      
   }

   public static void logAddSticker(Context context, String url)
   {
      
      logSelectContent(context, "add_sticker", url);

   }
   
   public static void logRemoveSticker(Context context, String url)
   {

      logSelectContent(context, "remove_sticker", url);

   }

   public static void logSaveMinime(Context context, String url)
   {
      
      logSelectContent(context, "save_minime", url);
      
   }
   
   public static void logUploadMinime(Context context, String url)
   {
      
      logSelectContent(context, "upload_minime", url);
      
   }
   
}
