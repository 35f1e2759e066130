/*
 * Static probes that report device, memory, telephony, display, CPU and identifier details for the
 * running app. Most methods reach Android services through the activity from
 * Global.getCurrentActivity(), so they only work once an activity is current. The manager getters
 * throw when that activity or the service is missing, and the methods that use them catch this and
 * return a fallback such as -1, null or a 0 by 0 size. CPU details come from /proc/cpuinfo read
 * through a shell process, and total memory from /proc/meminfo. Cell network codes reuse
 * NetworkInfo's constants, and the advertising id is cached in a volatile field that a background
 * thread fills.
 */
package com.lorrelio.android.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lorrelio.android.Global;
import com.lorrelio.android.types.size;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceInfo {
  /**
   * Shared between callers and the background fetch thread. It is volatile so a value that thread
   * writes is seen by later calls. It starts as "" until a fetch stores an id.
   */
  private static volatile String __advertisingid = "";

  /**
   * Resolves the telephony service from the current activity's base context. It throws instead of
   * returning null, so each caller can fall back in a single catch block.
   */
  private static TelephonyManager
  getTelephonyManager() throws Exception {
    Activity activity = Global.getCurrentActivity();
    if (activity == null) {
      throw new Exception("Get TelephoneyManager fail, because get MainActivity fail!");
    }
    TelephonyManager telephonymanager = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonymanager == null) {
      throw new Exception("Get TelephoneyManager fail!");
    }
    return telephonymanager;
  }

  /**
   * Same pattern as getTelephonyManager, for the Wi-Fi service. Being private, it is used only by
   * get_wifi_macaddress.
   */
  private static WifiManager
  getWifiManager() throws Exception {
    Activity activity = Global.getCurrentActivity();
    if (activity == null) {
      throw new Exception("Get WifiManager fail, becase get MainActivity fail!");
    }    
    WifiManager wifimanager = (WifiManager) activity.getBaseContext().getSystemService(Context.WIFI_SERVICE);
    if (wifimanager == null) {
      throw new Exception("get WifiManager fail!");
    }
    return wifimanager;
  }

  /**
   * Parses total RAM in kB from the first line of /proc/meminfo, which holds a label, a number and
   * a unit. For example, "MemTotal:  1882000 kB" splits on whitespace into three tokens, and token
   * 1 gives 1882000. Returns -1 when the file cannot be read.
   */
  public static final long
  get_memorysize () {
    long memsize = -1;
    try {
      FileReader fr = new FileReader("/proc/meminfo");
      BufferedReader br = new BufferedReader(fr, 8192);
      String line = br.readLine();
      String[] info = line.split("\\s+");
      memsize = Integer.valueOf(info[1]);
      br.close();
    } catch (IOException ex) {
      Log.d("DeviceInfo", "DeviceInfo get_memorysize get fail!");
    }
    return memsize; // kB
  }

  /**
   * Available memory in kB from ActivityManager. availMem is in bytes, so 1073741824 bytes becomes
   * 1048576. Any exception, including one from having no current activity, leaves -1.
   */
  public static final long
  get_memoryfree () {
    long nFree = -1;
    try {
      Activity activity = Global.getCurrentActivity();
      ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
      MemoryInfo mi = new MemoryInfo();
      am.getMemoryInfo(mi);
      nFree = mi.availMem / 1024;
    } catch (Exception ex) {
    }
    return nFree;
  }

  /**
   * The cell codes are built from NetworkInfo constants and run from unknown 0, gprs 1 and edge 2
   * (network_type_wifi) up to hspap 15. These numbers equal TelephonyManager's NETWORK_TYPE values
   * of the same names. Changing NetworkInfo's constants shifts these codes too.
   */
  public static final int cellnetwork_type_unknown = NetworkInfo.network_type_offline;

  public static final int cellnetwork_type_gprs = NetworkInfo.network_type_offline + 1;

  public static final int cellnetwork_type_edge = NetworkInfo.network_type_wifi;

  public static final int cellnetwork_type_umts = NetworkInfo.network_type_mobile_mms;

  public static final int cellnetwork_type_cdma = NetworkInfo.network_type_mobile_supl;

  public static final int cellnetwork_type_evdo_0 = NetworkInfo.network_type_mobile_dun;

  public static final int cellnetwork_type_evdo_a = NetworkInfo.network_type_mobile_hipri;

  public static final int cellnetwork_type_1xrtt = NetworkInfo.network_type_wimax;

  public static final int cellnetwork_type_hsdpa = NetworkInfo.network_type_bluetooth;

  /**
   * hsupa 9 through hspap 15 continue the run by offsetting from network_type_bluetooth, which is
   * 8.
   */
  public static final int cellnetwork_type_hsupa = NetworkInfo.network_type_bluetooth + 1;

  public static final int cellnetwork_type_hspa = NetworkInfo.network_type_bluetooth + 2;

  public static final int cellnetwork_type_iden = NetworkInfo.network_type_bluetooth + 3;

  public static final int cellnetwork_type_evdo_b = NetworkInfo.network_type_bluetooth + 4;

  public static final int cellnetwork_type_lte = NetworkInfo.network_type_bluetooth + 5;

  public static final int cellnetwork_type_ehrpd = NetworkInfo.network_type_bluetooth + 6;

  public static final int cellnetwork_type_hspap = NetworkInfo.network_type_bluetooth + 7;

  // error
  public static final int cellnetwork_type_error = NetworkInfo.network_type_error;

  /**
   * Translates TelephonyManager.getNetworkType() into the cellnetwork_type codes above. If the
   * telephony service cannot be obtained, the result stays cellnetwork_type_error (-1), which lets
   * callers tell a failure apart from an unrecognised type.
   */
  public static final int
  getCellNetworkType() {
    int n = cellnetwork_type_error;
    try {
      TelephonyManager tm = getTelephonyManager();
      int t = tm.getNetworkType();
      switch(t) {
      case TelephonyManager.NETWORK_TYPE_UNKNOWN:
        n = cellnetwork_type_unknown;
        break;
      case TelephonyManager.NETWORK_TYPE_GPRS:
        n = cellnetwork_type_gprs;
        break;
      case TelephonyManager.NETWORK_TYPE_EDGE:
        n = cellnetwork_type_edge;
        break;
      case TelephonyManager.NETWORK_TYPE_UMTS:
        n = cellnetwork_type_umts;
        break;
      case TelephonyManager.NETWORK_TYPE_CDMA:
        n = cellnetwork_type_cdma;
        break;
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
        n = cellnetwork_type_evdo_0;
        break;
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
        n = cellnetwork_type_evdo_a;
        break;
      case TelephonyManager.NETWORK_TYPE_1xRTT:
        n = cellnetwork_type_1xrtt;
        break;
      case TelephonyManager.NETWORK_TYPE_HSDPA:
        n = cellnetwork_type_hsdpa;
        break;
      case TelephonyManager.NETWORK_TYPE_HSUPA:
        n = cellnetwork_type_hsupa;
        break;
      case TelephonyManager.NETWORK_TYPE_HSPA:
        n = cellnetwork_type_hspa;
        break;
      case TelephonyManager.NETWORK_TYPE_IDEN:
        n = cellnetwork_type_iden;
        break;
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
        n = cellnetwork_type_evdo_b;
        break;
      case TelephonyManager.NETWORK_TYPE_LTE:
        n = cellnetwork_type_lte;
        break;
      case TelephonyManager.NETWORK_TYPE_EHRPD:
        n = cellnetwork_type_ehrpd;
        break;
      case TelephonyManager.NETWORK_TYPE_HSPAP:
        n = cellnetwork_type_hspap;
        break;
      // Any type without a case here reports unknown (0).
      default:
        n = cellnetwork_type_unknown;
        break;
      }
    } catch (Exception ex) {
      Log.e("DeviceInfo", "java get cell network type fail!");
    }
    return n;
  }

  /**
   * Public helper that throws when no activity is current or the window service is missing.
   * get_screensize relies on that exception to fall back to 0 by 0.
   */
  public static final WindowManager
  getWindowManager() throws Exception {
    Activity activity = Global.getCurrentActivity();
    if (activity == null) {
      throw new Exception("get Activity fail in get WindowManager!");
    }
    WindowManager windowmanager = (WindowManager) activity.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
    if (windowmanager == null) {
      throw new Exception("get WindowManager fail!");
    }
    return windowmanager;
  }

  /**
   * Pixel width and height of the default display, read from its DisplayMetrics. Any failure
   * yields a 0 by 0 size, so the result is never null.
   */
  public static final size
  get_screensize() {
    size rtn;
    try {
      DisplayMetrics dm = new DisplayMetrics();    
      WindowManager wm = getWindowManager();
      Display d = wm.getDefaultDisplay();
      d.getMetrics(dm);
      rtn = new size(dm.widthPixels, dm.heightPixels);
    } catch (Exception ex) {
      rtn = new size(0, 0);
    }
    return rtn;
  }

  /**
   * get_screen_orientation only produces -1, 0 and 3; it never returns HOME_OVER or HOME_LEFT.
   */
  public static final int SCREEN_ORIENTATION_UNKNOWN = -1;
  public static final int SCREEN_ORIENTATION_HOME_DOWN = 0;
  public static final int SCREEN_ORIENTATION_HOME_RIGHT = 3;
  public static final int SCREEN_ORIENTATION_HOME_OVER = 1;
  public static final int SCREEN_ORIENTATION_HOME_LEFT = 2;
  /**
   * Maps the configuration orientation: landscape reports HOME_DOWN (0) and portrait reports
   * HOME_RIGHT (3). Any other orientation value, or having no current activity, reports UNKNOWN
   * (-1).
   */
  public static final int get_screen_orientation() {
    int result = SCREEN_ORIENTATION_UNKNOWN;
    Activity activity = Global.getCurrentActivity();
    if (activity != null) {
      Configuration config = activity.getResources().getConfiguration();
      if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        result = SCREEN_ORIENTATION_HOME_DOWN;
      } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
        result = SCREEN_ORIENTATION_HOME_RIGHT;
      }
    }
    return result;
  }

  /**
   * Runs cat /proc/cpuinfo and returns the trimmed text after the first colon of the first line
   * that contains "Processor", matched case-sensitively. For example, "Processor : ARMv7 rev 2
   * (v7l)" gives "ARMv7 rev 2 (v7l)". Returns null when no such line exists or the command fails.
   */
  public static final String 
  get_cpu_model () {
    String result = null;
    Process process = null;  
    InputStreamReader reader = null;
    LineNumberReader input = null;
    try {
      process = Runtime.getRuntime().exec("cat /proc/cpuinfo");  
      reader = new InputStreamReader(process.getInputStream());
      input = new LineNumberReader(reader);
      String line = input.readLine();
      while (line!=null) {  
        if(line.indexOf("Processor")>-1){
          result = line.substring(line.indexOf(":") + 1, line.length()).trim();
          break;  
        }
        line = input.readLine();
      }
    } catch (Exception ex) {
      Log.e("DeviceInfo", "DeviceInfo get cpu model fail!");
    } finally {
      try {
        if (input != null) {
          input.close();
        }
        if (reader != null) {
          reader.close();
        }
      } catch (Exception ex) {
        Log.e("DeviceInfo", "DeviceInfo get_cpu_model close input fail!");
      }
      if (process != null) {
        process.destroy();
      }
    }
    return result;
  }

  /**
   * Same scan as get_cpu_model, but for the first line containing "Serial". Returns null when no
   * such line exists or reading fails.
   */
  public static String get_cpu_serial() {
    String result = null;
    Process process = null;  
    InputStreamReader ir = null;
    LineNumberReader input = null; 
    try {
      process = Runtime.getRuntime().exec("cat /proc/cpuinfo");  
      ir = new InputStreamReader(process.getInputStream());
      input = new LineNumberReader(ir);
      String line = input.readLine();
      while (line!=null) {  
        if(line.indexOf("Serial")>-1) {
          result = line.substring(line.indexOf(":") + 1, line.length())
              .trim();  
          break;  
        }
        line = input.readLine();
      }
    } catch (Exception ex) { 
      Log.e("DeviceInfo", "DeviceInfo get_cpu_serial fail!");
    } finally {  
      try {
        if (input != null) {
          input.close();
        }
        if (ir != null) {
          ir.close();
        }
      } catch (Exception ex) {
        Log.e("DeviceInfo", "DeviceInfo get_cpu_serial close input fail!");
      }
      if (process != null) {
        process.destroy();
      }
    }
    return result;  
  }

  public static final String 
  get_device_name() {
    return "";
  }

  public static final String 
  get_device_model() {
    return Build.MODEL;
  }

  /**
   * Device id from TelephonyManager.getDeviceId(). Returns null when the telephony service is
   * unavailable or the call throws.
   */
  public static final String 
  get_device_serial() {
    String rtn;
    try {
        TelephonyManager tm = getTelephonyManager();
        rtn = tm.getDeviceId();
    } catch (Exception ex) {
      rtn = null;
      Log.e("DeviceInfo", "java get device id fail!");
    }        
    return rtn;
  }

  /**
   * MAC address from the current Wi-Fi connection info; it stays null on any failure.
   */
  public static final String 
  get_wifi_macaddress() {
    String mac = null;
    try {
      WifiManager wm = getWifiManager();
      WifiInfo wi = wm.getConnectionInfo();
      mac = wi.getMacAddress();
    } catch (Exception ex){
      Log.e("DeviceInfo", "get wifi macaddress fail!");
    }
    return mac;
  }

  /**
   * Reads Settings.Secure.ANDROID_ID and lowercases it. It returns null instead when the id is
   * missing, is 14 characters or shorter, or equals one fixed value. For example, a 16-character
   * id is returned unless it matches that value.
   */
  public static final String 
  get_androidid() {
    String _androidid = Secure.getString(Global.getCurrentActivity().getApplicationContext().getContentResolver(), Secure.ANDROID_ID);
    if (_androidid != null) {
      _androidid = _androidid.toLowerCase();
    }
    if(_androidid == null || _androidid.length() <= 14 || _androidid.equals("9774d56d682e549c")){
      _androidid = null;
    }
    return _androidid;
  }
  
  /**
   * Syncs OpenUDID with the current activity before the read, so the read uses that context.
   */
  public static final String get_openudid() {
    OpenUDID.syncContext(Global.getCurrentActivity());
    return OpenUDID.getOpenUDIDInContext();
  }


  /**
   * SIM serial number from TelephonyManager, or null when the service lookup or the call fails.
   */
  public static final String 
  get_sim_serial() {
    String serial;       
    try {
      TelephonyManager tm = getTelephonyManager();
      serial = tm.getSimSerialNumber();
    } catch (Exception ex) {
      serial = null;
      Log.e("DeviceInfo", "java get sim serial fail!");
    }
    return serial;
  }

  /**
   * ISO country code of the network the device is registered on, or null on failure.
   * get_sim_countrycode reads the SIM's own code instead, so the two can differ while roaming.
   */
  public static final String 
  get_net_countrycode() {
    String country_code;
    try {
        TelephonyManager tm = getTelephonyManager();
        country_code = tm.getNetworkCountryIso();
    } catch (Exception ex) {
        country_code = null;
        Log.e("DeviceInfo", "java get sim card country code fail!");
    }
    return country_code;
  }

  public static final String
  get_sim_countrycode() {
    String country_code;
    try {
        TelephonyManager tm = getTelephonyManager();
        country_code = tm.getSimCountryIso();
    } catch (Exception ex) {
        country_code = null;
        Log.e("DeviceInfo", "java get sim card country code fail!");
    }
    return country_code;
  }
  
  public static final String
  getDeviceSoftwareVersoin() {
    String version;
    try {
        TelephonyManager tm = getTelephonyManager();
        version = tm.getDeviceSoftwareVersion();
    } catch (Exception ex) {
      version = null;
      Log.e("DeviceInfo", "java get sim card country code fail!");
    }
    return version;
  }

  /**
   * Joins the release name and the API level. For example, release "4.4.2" with SDK_INT 19 gives
   * "4.4.2(19)".
   */
  public static final String
  get_system_version() {
    return new StringBuilder(Build.VERSION.RELEASE)
               .append("(")
               .append(Build.VERSION.SDK_INT)
               .append(")")
               .toString();  
  }
  
  /**
   * Returns the cached id when one is set. Otherwise each call starts another fetch thread, and
   * the thread that succeeds stores the id for later calls. A failed fetch only prints its stack
   * trace and leaves the cache unset, so the next call tries again.
   */
  public static String get_google_advertisingid() {
    String _result = "";
    if(__advertisingid != "") {
      _result = __advertisingid;
    } else {
      // The id is fetched in the background; callers get "" until it is available.
      new Thread(new Runnable() {
        public void run() {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Global.getCurrentActivity().getApplicationContext());
                __advertisingid = adInfo.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
      }).start();
    }
    return _result;
  }
}
