/*
 * Gathers device, network, display and app descriptors once, at construction, into public fields
 * that toMap later turns into a name-to-value map for reports. Device ids come either from
 * reflective calls on a helper class loaded by name or, in auto-open mode, from the advertising id
 * read on a background thread. That thread then posts message 1 to PTController.mainHandler, so
 * the open report runs after deviceId and udid are set. The three ids read by loadMiitInfo are
 * static, so all instances share them and they outlive any one instance. Most failed lookups fall
 * back to "0", "" or "UNKNOWN_IP" instead of throwing.
 */
package com.cyroza.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.cyroza.platform.InitConfig;
import com.cyroza.platform.PTPlatform;
import com.cyroza.utils.Logger;
import com.cyroza.utils.Marker;

import rsdk.webgame.cachewebviewlib.util.Md5Utils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class SystemInfo implements Marker
{

    /**
     * Content provider read by queryAttributionId; its result goes into toMap as facebook_aid.
     */
    private static final Uri attributionUri;

    static
    {
        attributionUri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    }

    private Context context;

    /**
     * Set to "0" whenever no usable id is found; in auto-open mode on KitKat and above it stays
     * null until the advertising-id thread finishes.
     */
    public String deviceId;

    public String udid;

    private TelephonyManager telephonyManager;

    /**
     * Public and static, so toMap picks these up along with the instance fields; only loadMiitInfo
     * writes them.
     */
    public static String oaid;

    public static String vaid;

    public static String aaid;

    public String appVersion;

    public String network;

    public String resolution;

    public String operator;

    public String brand;

    public String model;

    public SystemInfo(InitConfig config)
    {
        collectInfo(config);
    }

    private void collectInfo(InitConfig config)
    {
        Context _context = config.getContext();
        this.context = _context;

        // Skipped when autoOpen is on and the API is KitKat or higher; loadAdvertisingId then sets
        // deviceId and udid asynchronously.
        if (!(PTController.autoOpen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT))
        {
            String _MAddress = null;
            String _AId = null;
            String _Serial = null;

            String _SubscriberId = null;

            String _Udid = null;

            // Any failure here, such as the class or one of its methods not being found, sets both
            // deviceId and udid to "0".
            try
            {
                Class<?> _b = Class.forName("com.cyroza.b.c.b");
                Constructor<?> _bConstructor = _b.getDeclaredConstructor(Context.class);
                Object _bIns = _bConstructor.newInstance(_context);

                Method _getMAddressMethod = _b.getDeclaredMethod("getMAddress");
                _MAddress = (String) _getMAddressMethod.invoke(_bIns);

                Method _getAIdMethod = _b.getDeclaredMethod("getAId");
                _AId = (String) _getAIdMethod.invoke(_bIns);

                Method _getSerialMethod = _b.getDeclaredMethod("getSerial");
                _Serial = (String) _getSerialMethod.invoke(_bIns);

                // Phone-derived ids are read only when the config allows it and the app targets an
                // API below 28; otherwise deviceId is "0" and udid comes from getUdidWithoutIMEI.
                if (config.isPhoneAllowed() && _context.getApplicationInfo().targetSdkVersion < 28)
                {
                    Method _getSubscriberIdMethod = _b.getDeclaredMethod("getSubscriberId");
                    _SubscriberId = (String) _getSubscriberIdMethod.invoke(_bIns);

                    Method _getDIdMethod = _b.getDeclaredMethod("getDId");
                    deviceId = (String) _getDIdMethod.invoke(_bIns);

                    Method _getUdid = _b.getDeclaredMethod("getUdid");
                    _Udid = (String) _getUdid.invoke(_bIns);
                }
                else
                {
                    deviceId = "0";
                    Method _getUdidWithoutIMEI = _b.getDeclaredMethod("getUdidWithoutIMEI");
                    _Udid = (String) _getUdidWithoutIMEI.invoke(_bIns);
                }
                udid = _Udid;
            }
            catch (Exception _e)
            {
                _e.printStackTrace();
                deviceId = "0";
                udid = "0";
            }
        }
        telephonyManager = (TelephonyManager) _context
                .getSystemService(_context.TELEPHONY_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) _context
                .getSystemService(_context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which leaves network as the empty string.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager _windowManager = (WindowManager) _context
                .getSystemService(_context.WINDOW_SERVICE);
        _windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        String _OS = android.os.Build.VERSION.RELEASE;
        String _Language = Locale.getDefault().getLanguage();

        String _IPAddress = localIpAddress();

        network = "";

        if (networkInfo != null)
        {
            network = networkInfo.getTypeName();
        }
        // Height, width and density joined by "x", e.g. a 1080-wide, 1920-high screen at 420 dpi
        // gives 1920x1080x420.
        resolution = _windowManager.getDefaultDisplay().getHeight() + "x"
                + _windowManager.getDefaultDisplay().getWidth() + "x" + displayMetrics.densityDpi;

        String simOperator = telephonyManager.getSimOperatorName();

        operator = telephonyManager.getNetworkOperatorName();

        brand = android.os.Build.BRAND;

        String manufacturer = android.os.Build.MANUFACTURER;
        model = android.os.Build.MODEL;

        String country = telephonyManager.getSimCountryIso();

        // Runs after the block above, so in auto-open mode on an API below KitKat the background
        // thread overwrites the ids set there.
        loadAdvertisingId();

        // When the static flag is false, the three static ids keep whatever value they already
        // had.
        if (PTPlatform.miitEnabled)
        {
            loadMiitInfo();
        }

        appVersion = "";
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            int verCode = info.versionCode;
            String versionName = info.versionName;

            // E.g. versionName 1.2.3 with versionCode 45 gives 1.2.3_45; it stays empty if the
            // package lookup fails.
            appVersion = versionName + "_" + verCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.logException(e);
        }
    }

    /**
     * Returns the aid column of the first row, or an empty string when the query gives no cursor,
     * no rows or a null value; the cursor is closed on every return path.
     */
    private String queryAttributionId()
    {
        Cursor attributionCursor = PTController.getInstance().getContext().getContentResolver()
                .query(attributionUri, new String[]
                { "aid" }, null, null, null);
        if (attributionCursor == null || !attributionCursor.moveToFirst())
        {
            if (attributionCursor != null)
            {
                attributionCursor.close();
            }
            return "";
        }
        String attributionId = attributionCursor.getString(attributionCursor
                .getColumnIndex("aid"));
        attributionCursor.close();
        return attributionId != null ? attributionId : "";
    }

    private String localIpAddress()
    {
        try
        {
            // Returns the first non-loopback IPv4 address in interface enumeration order, so with
            // several interfaces up the result depends on that order; IPv6 addresses are passed
            // over.
            Iterator<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces())
                    .iterator();
            while (nis.hasNext())
            {
                Iterator<InetAddress> ias = Collections.list(nis.next().getInetAddresses())
                        .iterator();
                while (ias.hasNext())
                {
                    InetAddress ia = ias.next();
                    String ip = ia.getHostAddress();
                    if (!ia.isLoopbackAddress() && (ia instanceof Inet4Address))
                    {
                        return ip;
                    }
                }
            }
        }
        catch (SocketException ex)
        {
        }
        // Reached when no interface has such an address or the enumeration throws SocketException.
        return "UNKNOWN_IP";
    }

    private void loadMiitInfo()
    {
        Logger.error("=======getMiitInfo========");
        try
        {
            // Loaded by name, so when the class is absent the ClassNotFoundException lands in the
            // catch below and the three ids keep their previous values.
            Class<?> _miit = Class.forName("com.cyroza.miit.MiitHelper");

            Constructor<?> _miitConstructor = _miit.getDeclaredConstructor(Context.class);
            _miitConstructor.setAccessible(true);
            Object _miitIns = _miitConstructor.newInstance(context);

            Method _OAIDMethod = _miit.getDeclaredMethod("getOAID");
            oaid = (String) _OAIDMethod.invoke(_miitIns);

            Method _VAIDMethod = _miit.getDeclaredMethod("getVAID");
            vaid = (String) _VAIDMethod.invoke(_miitIns);

            Method _AAIDMethod = _miit.getDeclaredMethod("getAAID");
            aaid = (String) _AAIDMethod.invoke(_miitIns);

            Logger.error(oaid);
            Logger.error(vaid);
            Logger.error(SystemInfo.aaid);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error("=======getMiitInfo failed========");
        }
    }

    protected void loadAdvertisingId()
    {
        // Does nothing unless autoOpen is on; the lookup runs on a new thread because
        // getAdvertisingIdInfo blocks and may not be called on the main thread.
        if (PTController.autoOpen)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String _adId = null;
                    AdvertisingIdClient.Info _adIdInfo = null;
                    try
                    {
                        _adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    }
                    catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException _e)
                    {
                        _e.printStackTrace();
                    }
                    catch (IOException _e)
                    {
                        _e.printStackTrace();
                    }

                    try
                    {
                        // Limited ad tracking gives "0". A failed lookup leaves the object null, and
                        // the caught NullPointerException also gives "0".
                        if (!_adIdInfo.isLimitAdTrackingEnabled())
                            _adId = _adIdInfo.getId();
                        else
                            _adId = "0";
                    }
                    catch (NullPointerException e)
                    {
                        _adId = "0";
                    }

                    // Written from the background thread; udid becomes the MD5 of the ad id, or
                    // "0" when the id is "0".
                    deviceId = _adId;
                    if ("0".equals(deviceId))
                    {
                        udid = "0";
                    }
                    else
                    {
                        udid = Md5Utils.md5(deviceId, false);
                    }

                    // Sent only after both ids are set, so PTController's handler runs reportOpen
                    // with them in place; the 500 ms delay is counted on the main looper.
                    PTController.mainHandler.sendEmptyMessageDelayed(1, 500);
                }
            }).start();
        }
    }

    /*
     * Collects every public String field by name, plus the app id and the
     * Facebook attribution id.
     */
    public Map<String, String> toMap()
    {
        // getFields returns public fields, static ones included, so oaid, vaid and aaid are read
        // alongside deviceId, udid and the rest; a field holding null fails the instanceof test
        // and is left out of the map.
        Map<String, String> _map = new HashMap<>();
        try
        {
            Field[] _fields = getClass().getFields();
            for (Field field : _fields)
            {
                Object obj = field.get(this);
                if (obj instanceof String)
                {
                    _map.put(field.getName(), obj != null ? (String) obj : "");
                }
            }

            // getInstance throws if no controller has been started; the catch below then logs it,
            // and the entries added so far are still returned.
            _map.put("app_id", PTController.getInstance().getAppId());
            _map.put("facebook_aid", queryAttributionId());
        }
        catch (Exception e)
        {
            Logger.logException(e);
            Logger.log("SystemInfo", "Make SystemInfoMap Failed.");
        }
        return _map;
    }
}
