/*
 * Reports connection type, mobile data state and availability using ConnectivityManager and
 * TelephonyManager. Each manager is looked up lazily from the current activity and kept in a
 * static field after the first successful lookup. Public methods call the matching init method
 * first and return a fallback (-1 or false) when no activity is current or the service is missing.
 * Connection types are the platform's ConnectivityManager types shifted up by one, with 0 reserved
 * for no active network. DeviceInfo builds its cell network codes from these constants.
 */
package com.lorrelio.android.device;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.lorrelio.android.Global;

public class NetworkInfo {

  /**
   * Kept for the life of the process once set. While it is null, the next init() call retries the
   * lookup.
   */
  private static ConnectivityManager connectivityManager = null;
  private static TelephonyManager telephonyManager = null;

  /**
   * Returns true once a ConnectivityManager is cached. A missing activity returns false without
   * caching anything, and lookup exceptions are printed and also give false.
   */
  private static final boolean init() {
    boolean result = false;
    if (connectivityManager != null) {
      result = true;
    }
    else {
      try {
        Activity activity = Global.getCurrentActivity();
        if (activity == null) {
          return false;
        }
        connectivityManager = (ConnectivityManager) activity.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
          result = true;
        }
      }
      catch (Exception e) {
        System.out.println("get networkinfo fail!");
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Codes 1 to 11 are ConnectivityManager's TYPE values plus one. For example, TYPE_WIFI 1 becomes
   * network_type_wifi 2, and TYPE_ETHERNET 9 becomes network_type_ethernet 10.
   */
  public static final int network_type_offline = 0;

  public static final int network_type_mobile = 1;

  public static final int network_type_wifi = 2;

  public static final int network_type_mobile_mms = 3;

  public static final int network_type_mobile_supl = 4;

  public static final int network_type_mobile_dun = 5;

  public static final int network_type_mobile_hipri = 6;

  public static final int network_type_wimax = 7;

  public static final int network_type_bluetooth = 8;

  public static final int network_type_dummy = 9;

  public static final int network_type_ethernet = 10;

  public static final int network_type_other = 11;

  public static final int network_type_error = -1;

  /**
   * Returns -1 when the service is unavailable and 0 when there is no active network. For example,
   * an active mobile connection (type 0) yields 1.
   */
  public static final int get_type()  {
    int type = network_type_error;
    if (init()) {
      android.net.NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
      if (networkinfo == null) {
        type = network_type_offline;
      } else {
        // ConnectivityManager types are shifted by one so that 0 means offline
        type = networkinfo.getType() + 1;
      }                
    }
    return type;
  }
  
  /**
   * Works like init() but for the telephony service, and has no catch of its own. get_state wraps
   * the call so that a failure becomes network_state_error.
   */
  private static final boolean init_telephony_manager() {
    boolean result = false;
    
    if (telephonyManager != null) {
      result = true;
    } else {
      Activity activity = Global.getCurrentActivity();
      if (activity == null) {
        return false;
      }
      
      telephonyManager = (TelephonyManager) activity.getBaseContext().getSystemService(Activity.TELEPHONY_SERVICE);
      if (telephonyManager != null) {
        result = true;
      }
    }
    
    return result;
  }

  /**
   * unknown and error share -1, so callers cannot tell an unrecognised data state from a failed
   * lookup.
   */
  public static final int network_state_unknown = -1;
  public static final int network_state_offline = 0;
  public static final int network_state_connecting = 1;
  public static final int network_state_connected = 2;
  public static final int network_state_suspended = 3;
  public static final int network_state_disconnecting = 4;
  public static final int network_state_error = -1;

  /**
   * Maps TelephonyManager.getDataState() onto the network_state codes. Unrecognised states are
   * printed and leave -1. This method never produces the disconnecting code 4.
   */
  public static final int get_state() {
    int result = network_state_error;
    try {
      if (init_telephony_manager() == true) {
        int state = telephonyManager.getDataState();
        switch (state) {
        case TelephonyManager.DATA_DISCONNECTED:
          result = network_state_offline;
          break;
        case TelephonyManager.DATA_CONNECTING:
          result = network_state_connecting;
          break;
        case TelephonyManager.DATA_CONNECTED:
          result = network_state_connected;
          break;
        case TelephonyManager.DATA_SUSPENDED:
          result = network_state_suspended;
          break;
        default:
          System.out.println("java get Telephony Data Network State, but get unknown result:" + state);
          break;
        }
      }
    }
    catch (Exception ex) {
      System.out.println("java get sim serial fail!");
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Returns false when the service is unavailable or there is no active network; otherwise it
   * returns the active network's isAvailable() flag. isconnected follows the same path using
   * isConnected().
   */
  public static final boolean isavailable () {
    boolean result = false;
    if (init() == true) {
      try {
        android.net.NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        if (networkinfo != null) {
          result = networkinfo.isAvailable();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return result;
  }
  
  public static final boolean isconnected() {
    boolean result = false;
    if (init() == true) {
      try {
        android.net.NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        if (networkinfo != null) {
          result = networkinfo.isConnected();
        }        
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return result;
  }
}
