package com.norrorio;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.net.URLEncoder;

/**
 * Static entry point for the offers SDK. Call one of the initDianleContext overloads first,
 * because every other method reads the static context it stores.
 */
public final class Dianle
{
  static String placeholder = "";

  static String manifestHint = "请在AndroidMenifest.xml中声明自定义的activity和service";

  static Context context = null;

  static long moneyCache = -1L;

  static long lastUpdateTime = 0L;

  static Class helpServiceClass = DianleOfferHelpService.class;

  static Class offerActivityClass = DianleOfferActivity.class;

  private Dianle()
  {
  }

  /**
   * Checks the context and app id before anything is stored, so a rejected call leaves the
   * previous state in place. The third argument is only the fallback when the manifest gives no
   * usable meta-data value.
   */
  private static void initialize(Context paramContext, String paramString1, String paramString2)
  {
    if (paramContext == null)
      throw new IllegalArgumentException("请注意：未设置context，请参看文档");
    if ((paramString1 == null) || (paramString1.trim().equals("")))
      throw new IllegalArgumentException("请注意：未设置app-id，请参看文档");
    context = paramContext;
    AppInfo.setAppId(paramContext, paramString1);
    String str = getMetaDataValue(paramString2);
    if ((str == null) || (str.trim().equals("")))
      str = "";
    AppInfo.setMetaDataValue(paramContext, str);
    DianleConnector.getInstance(context);
    Log.i("chushihua", PreferenceUtil.getString(context, "ism") + "哈哈哈哈");
    // Activation runs only while the stored "ism" value is "false" or empty. Any other value skips
    // it.
    if ((PreferenceUtil.getString(context, "ism").equals("false")) || (PreferenceUtil.getString(context, "ism").equals("")))
      DianleConnector.getInstance(context).activate();
  }

  public static void getTotalMoney(GetTotalMoneyListener paramGetTotalMoneyListener)
  {
    if (paramGetTotalMoneyListener != null)
      try
      {
        DianleConnector.getInstance(context).getTotalMoney(paramGetTotalMoneyListener);
        return;
      }
      catch (Exception localException)
      {
        paramGetTotalMoneyListener.getTotalMoneyFailed(localException.toString());
      }
  }

  // Reads the value from the manifest meta-data, falling back to the given default
  private static String getMetaDataValue(String paramString)
  {
    PackageManager localPackageManager = context.getPackageManager();
    try
    {
      // 128 is PackageManager.GET_META_DATA. Without it, metaData is not filled in.
      ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(context.getPackageName(), 128);
      if ((localApplicationInfo.metaData != null) && (localApplicationInfo != null))
      {
        String str = localApplicationInfo.metaData.getString(AppInfo.metaDataKey);
        // The alternative key is read only when the primary key is missing or blank.
        if ((str == null) || (str.trim().equals("")))
          str = localApplicationInfo.metaData.getString(AppInfo.altMetaDataKey);
        if ((str != null) && (!str.trim().equals("")))
          return str;
      }
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return paramString;
  }

  public static void giveMoney(int paramInt, GiveMoneyListener paramGiveMoneyListener)
  {
    if (paramGiveMoneyListener != null)
    {
      // Amounts of zero or less are reported through the listener instead of being thrown. The
      // same applies to spendMoney and setTotalMoney.
      if (paramInt <= 0)
        paramGiveMoneyListener.giveMoneyFailed("the number can not <= 0");
      else
        try
        {
          DianleConnector.getInstance(context).giveMoney(paramInt, paramGiveMoneyListener);
        }
        catch (Exception localException)
        {
          paramGiveMoneyListener.giveMoneyFailed(localException.toString());
        }
    }
    else
      return;
  }

  public static void initDianleContext(Activity paramActivity, String paramString)
  {
    // The overloads without a third argument pass "default" as the meta-data fallback.
    initialize(paramActivity, paramString, "default");
  }

  public static void initDianleContext(Activity paramActivity, String paramString1, String paramString2)
  {
    initialize(paramActivity, paramString1, paramString2);
  }

  public static void initDianleContext(Service paramService, String paramString)
  {
    initialize(paramService, paramString, "default");
  }

  public static void initDianleContext(Service paramService, String paramString1, String paramString2)
  {
    initialize(paramService, paramString1, paramString2);
  }

  public static void setCurrentUserID(String paramString)
  {
    if (paramString != null)
      PreferenceUtil.putString(context, "snuid", paramString);
  }

  static Class resolveClass(Class paramClass, String paramString)
  {
    try
    {
      PreferenceUtil.putString(context, "serviceName", paramString);
      if ((paramString == null) || (paramString.equals("")))
        throw new IllegalArgumentException("请注意：" + manifestHint);
      // If the class cannot be loaded this throws, so the caller's field keeps its previous class.
      paramClass = Class.forName(paramString);
      return paramClass;
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new IllegalArgumentException("请注意：" + manifestHint);
    }
  }

  public static void setCustomActivity(String paramString)
  {
    offerActivityClass = resolveClass(offerActivityClass, paramString);
  }

  public static void setCustomService(String paramString)
  {
    helpServiceClass = resolveClass(helpServiceClass, paramString);
  }

  public static void setTotalMoney(final int paramInt, final SetTotalMoneyListener paramSetTotalMoneyListener)
  {
    if (paramSetTotalMoneyListener != null)
      if (paramInt <= 0)
        paramSetTotalMoneyListener.setTotalMoneyFailed("the number can not <= 0");
      else
        try
        {
          // The current balance is read first and only the difference is applied. For a target of
          // 100, a balance of 30 gives giveMoney(70), a balance of 120 gives spendMoney(20), and a
          // balance of 100 reports success at once.
          getTotalMoney(new GetTotalMoneyListener()
          {
            public void getTotalMoneyFailed(String paramString)
            {
              paramSetTotalMoneyListener.setTotalMoneyFailed(paramString);
            }

            public void getTotalMoneySuccessed(final String paramString, long paramLong)
            {
              // The balance is compared as an int.
              int i = (int)paramLong;
              if (paramInt > i)
                Dianle.giveMoney(paramInt - i, new GiveMoneyListener()
                {
                  public void giveMoneyFailed(String paramString)
                  {
                    paramSetTotalMoneyListener.setTotalMoneyFailed(paramString);
                  }

                  public void giveMoneySuccess(long paramLong)
                  {
                    paramSetTotalMoneyListener.setTotalMoneySuccessed(paramString, paramLong);
                  }
                });
              if (i == paramInt)
                paramSetTotalMoneyListener.setTotalMoneySuccessed(paramString, paramLong);
              if (i > paramInt)
                Dianle.spendMoney(i - paramInt, new SpendMoneyListener()
                {
                  public void spendMoneyFailed(String paramString)
                  {
                    paramSetTotalMoneyListener.setTotalMoneyFailed(paramString);
                  }

                  public void spendMoneySuccess(long paramLong)
                  {
                    paramSetTotalMoneyListener.setTotalMoneySuccessed(paramString, paramLong);
                  }
                });
            }
          });
        }
        catch (Exception localException)
        {
          paramSetTotalMoneyListener.setTotalMoneyFailed(localException.toString());
        }
    else
      return;
  }

  public static void showOffers()
  {
    Intent localIntent = new Intent(context, offerActivityClass);
    // A Service has no task of its own, so the activity is started with FLAG_ACTIVITY_NEW_TASK
    // (268435456).
    if ((context instanceof Service))
      localIntent.setFlags(268435456);
    context.startActivity(localIntent);
  }

  public static void spendMoney(int paramInt, SpendMoneyListener paramSpendMoneyListener)
  {
    if (paramSpendMoneyListener != null)
    {
      if (paramInt <= 0)
        paramSpendMoneyListener.spendMoneyFailed("the number can not <= 0");
      else
        try
        {
          DianleConnector.getInstance(context).spendMoney(paramInt, paramSpendMoneyListener);
        }
        catch (Exception localException)
        {
          paramSpendMoneyListener.spendMoneyFailed(localException.toString());
        }
    }
    else
      return;
  }

  static String getEncodedUserId()
  {
    // The one-argument URLEncoder.encode uses the platform default charset.
    return URLEncoder.encode(PreferenceUtil.getString(context, "snuid"));
  }

  public static void getOnlineParams(String paramString, GetOnlineParamsListener paramGetOnlineParamsListener, String paramString1)
  {
    // With a null listener nothing happens, not even the key check.
    if (paramGetOnlineParamsListener != null)
    {
      if ((paramString == null) || (paramString.trim().equals("")))
        throw new IllegalArgumentException("请注意： You must set an usable key name");
      try
      {
        DianleConnector.getInstance(context).getOnlineParams(paramString, paramGetOnlineParamsListener, paramString1);
        return;
      }
      catch (Exception localException)
      {
      }
      // Any exception from the connector falls back to the locally stored value, and the listener
      // receives it on the calling thread.
      String str = LocalOnlineParams.get(context, paramString, paramString1);
      paramGetOnlineParamsListener.onParamsReturn(str);
    }
  }

  public static String getOnlineParams(String paramString1, String paramString2)
  {
    if ((paramString1 == null) || (paramString1.trim().equals("")))
      throw new IllegalArgumentException("请注意： You must set an usable key name");
    try
    {
      String str = DianleConnector.getInstance(context).getOnlineParam(paramString1, paramString2);
      return str;
    }
    catch (Exception localException)
    {
    }
    // The synchronous variant uses the same local fallback when the connector throws.
    return LocalOnlineParams.get(context, paramString1, paramString2);
  }
}
