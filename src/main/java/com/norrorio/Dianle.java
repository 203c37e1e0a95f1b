/*
 * Static entry point for an offer SDK that keeps one shared Context and forwards balance,
 * offer-screen and online-parameter requests to the DianleConnector singleton. initDianleContext
 * must run first, because it is the only code that assigns the static context, and every later
 * connector and preference call reads that field. The money methods reject null listeners and
 * non-positive amounts, then hand any synchronous exception back to the listener as a failure
 * message. setTotalMoney chains getTotalMoney into giveMoney or spendMoney, and online-parameter
 * lookups fall back to LocalOnlineParams when the connector throws.
 */
package com.norrorio;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.net.URLEncoder;

public final class Dianle
{
  static String placeholder = "";

  static String manifestHint = "请在AndroidMenifest.xml中声明自定义的activity和service";

  /**
   * Shared by every static method below; initialize is the only place that sets it.
   */
  static Context context = null;

  static long moneyCache = -1L;

  static long lastUpdateTime = 0L;

  /**
   * Default service class; setCustomService replaces it only when the new name loads.
   */
  static Class helpServiceClass = DianleOfferHelpService.class;

  /**
   * Activity class that showOffers launches; setCustomActivity can replace it.
   */
  static Class offerActivityClass = DianleOfferActivity.class;

  private Dianle()
  {
  }

  /**
   * Checks the arguments, stores the context and app id, saves the meta-data value and creates the
   * connector. Activation runs only when the stored "ism" string is "false" or empty.
   */
  private static void initialize(Context newContext, String appId, String metaDataFallback)
  {
    if (newContext == null)
      throw new IllegalArgumentException("请注意：未设置context，请参看文档");
    if ((appId == null) || (appId.trim().equals("")))
      throw new IllegalArgumentException("请注意：未设置app-id，请参看文档");
    context = newContext;
    AppInfo.setAppId(newContext, appId);
    // Must follow the assignment of context, since getMetaDataValue reads the static field rather
    // than newContext.
    String metaData = getMetaDataValue(metaDataFallback);
    if ((metaData == null) || (metaData.trim().equals("")))
      metaData = "";
    AppInfo.setMetaDataValue(newContext, metaData);
    DianleConnector.getInstance(context);
    Log.i("chushihua", PreferenceUtil.getString(context, "ism") + "哈哈哈哈");
    // Any other stored "ism" value skips activate(), so later initializations do not activate
    // again once the flag holds some other value.
    if ((PreferenceUtil.getString(context, "ism").equals("false")) || (PreferenceUtil.getString(context, "ism").equals("")))
      DianleConnector.getInstance(context).activate();
  }

  /**
   * A null listener makes this a no-op. An exception thrown while issuing the request reaches the
   * caller only through getTotalMoneyFailed, with the exception's text.
   */
  public static void getTotalMoney(GetTotalMoneyListener listener)
  {
    if (listener != null)
      try
      {
        DianleConnector.getInstance(context).getTotalMoney(listener);
        return;
      }
      catch (Exception e)
      {
        listener.getTotalMoneyFailed(e.toString());
      }
  }

  // Reads the value from the manifest meta-data, falling back to the given default
  private static String getMetaDataValue(String fallback)
  {
    PackageManager packageManager = context.getPackageManager();
    try
    {
      // Without PackageManager.GET_META_DATA, metaData is not filled in.
      ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if ((appInfo.metaData != null) && (appInfo != null))
      {
        String value = appInfo.metaData.getString(AppInfo.metaDataKey);
        // A blank primary key counts as missing and falls through to the alternate key.
        if ((value == null) || (value.trim().equals("")))
          value = appInfo.metaData.getString(AppInfo.altMetaDataKey);
        if ((value != null) && (!value.trim().equals("")))
          return value;
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    // Reached when both keys are absent or blank or the package lookup fails. The two-argument
    // initDianleContext overloads pass "default" here.
    return fallback;
  }

  public static void giveMoney(int amount, GiveMoneyListener listener)
  {
    if (listener != null)
    {
      // Zero and negative amounts are refused before the connector is touched, so giveMoney(0, l)
      // calls l.giveMoneyFailed right away.
      if (amount <= 0)
        listener.giveMoneyFailed("the number can not <= 0");
      else
        try
        {
          DianleConnector.getInstance(context).giveMoney(amount, listener);
        }
        catch (Exception e)
        {
          listener.giveMoneyFailed(e.toString());
        }
    }
    else
      return;
  }

  /**
   * The overloads without a fallback use "default" as the meta-data fallback.
   */
  public static void initDianleContext(Activity activity, String appId)
  {
    initialize(activity, appId, "default");
  }

  public static void initDianleContext(Activity activity, String appId, String metaDataFallback)
  {
    initialize(activity, appId, metaDataFallback);
  }

  public static void initDianleContext(Service service, String appId)
  {
    initialize(service, appId, "default");
  }

  public static void initDianleContext(Service service, String appId, String metaDataFallback)
  {
    initialize(service, appId, metaDataFallback);
  }

  public static void setCurrentUserID(String userId)
  {
    // A null id is ignored, so the previously stored id stays in place.
    if (userId != null)
      PreferenceUtil.putString(context, "snuid", userId);
  }

  static Class resolveClass(Class previous, String className)
  {
    try
    {
      // The name is saved under "serviceName" before it is checked, so a rejected name is still
      // recorded.
      PreferenceUtil.putString(context, "serviceName", className);
      if ((className == null) || (className.equals("")))
        throw new IllegalArgumentException("请注意：" + manifestHint);
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new IllegalArgumentException("请注意：" + manifestHint);
    }
  }

  public static void setCustomActivity(String className)
  {
    // When resolveClass throws, the assignment does not happen and the previous class stays in
    // use.
    offerActivityClass = resolveClass(offerActivityClass, className);
  }

  public static void setCustomService(String className)
  {
    helpServiceClass = resolveClass(helpServiceClass, className);
  }

  /**
   * Reads the current balance, then moves it by the difference. For example, a target of 100 with
   * a balance of 60 calls giveMoney(40), while a balance of 150 calls spendMoney(50). The three
   * checks exclude one another, so exactly one branch runs.
   */
  public static void setTotalMoney(final int target, final SetTotalMoneyListener listener)
  {
    if (listener != null)
      if (target <= 0)
        listener.setTotalMoneyFailed("the number can not <= 0");
      else
        try
        {
          getTotalMoney(new GetTotalMoneyListener()
          {
            public void getTotalMoneyFailed(String error)
            {
              listener.setTotalMoneyFailed(error);
            }

            public void getTotalMoneySuccessed(final String name, long total)
            {
              int balance = (int)total;
              if (target > balance)
                Dianle.giveMoney(target - balance, new GiveMoneyListener()
                {
                  public void giveMoneyFailed(String error)
                  {
                    listener.setTotalMoneyFailed(error);
                  }

                  public void giveMoneySuccess(long newTotal)
                  {
                    listener.setTotalMoneySuccessed(name, newTotal);
                  }
                });
              // When no change is needed, success is reported at once with the total just read.
              if (balance == target)
                listener.setTotalMoneySuccessed(name, total);
              if (balance > target)
                Dianle.spendMoney(balance - target, new SpendMoneyListener()
                {
                  public void spendMoneyFailed(String error)
                  {
                    listener.setTotalMoneyFailed(error);
                  }

                  public void spendMoneySuccess(long newTotal)
                  {
                    // The name comes from the balance query and the total from the spend result.
                    listener.setTotalMoneySuccessed(name, newTotal);
                  }
                });
            }
          });
        }
        catch (Exception e)
        {
          listener.setTotalMoneyFailed(e.toString());
        }
    else
      return;
  }

  public static void showOffers()
  {
    Intent intent = new Intent(context, offerActivityClass);
    // A Service has no task of its own, so the activity is started with FLAG_ACTIVITY_NEW_TASK.
    if ((context instanceof Service))
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The activity started is offerActivityClass, so a custom activity set earlier takes effect
    // here.
    context.startActivity(intent);
  }

  public static void spendMoney(int amount, SpendMoneyListener listener)
  {
    if (listener != null)
    {
      if (amount <= 0)
        listener.spendMoneyFailed("the number can not <= 0");
      else
        try
        {
          DianleConnector.getInstance(context).spendMoney(amount, listener);
        }
        catch (Exception e)
        {
          listener.spendMoneyFailed(e.toString());
        }
    }
    else
      return;
  }

  static String getEncodedUserId()
  {
    // Returns the id stored by setCurrentUserID, URL-encoded with the single-argument
    // URLEncoder.encode, which uses the platform default charset.
    return URLEncoder.encode(PreferenceUtil.getString(context, "snuid"));
  }

  public static void getOnlineParams(String key, GetOnlineParamsListener listener, String defaultValue)
  {
    // With a null listener nothing happens, not even the key check.
    if (listener != null)
    {
      if ((key == null) || (key.trim().equals("")))
        throw new IllegalArgumentException("请注意： You must set an usable key name");
      try
      {
        DianleConnector.getInstance(context).getOnlineParams(key, listener, defaultValue);
        return;
      }
      catch (Exception e)
      {
      }
      // Only reached when the connector call threw. The locally stored value, or defaultValue, is
      // then delivered to the listener synchronously.
      listener.onParamsReturn(LocalOnlineParams.get(context, key, defaultValue));
    }
  }

  /**
   * Blocking counterpart of the listener form, with the same key validation and the same local
   * fallback.
   */
  public static String getOnlineParams(String key, String defaultValue)
  {
    if ((key == null) || (key.trim().equals("")))
      throw new IllegalArgumentException("请注意： You must set an usable key name");
    try
    {
      return DianleConnector.getInstance(context).getOnlineParam(key, defaultValue);
    }
    catch (Exception e)
    {
    }
    return LocalOnlineParams.get(context, key, defaultValue);
  }
}
