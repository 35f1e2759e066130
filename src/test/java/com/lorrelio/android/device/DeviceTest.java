/*
 * Checks the static device helpers against values set on Robolectric shadows, with MainActivity
 * started so the helpers have a current activity. Telephony country codes, screen size,
 * orientation, memory, the per-install id and the advertising id come from the device. Network
 * type and state follow the shadowed connectivity and telephony managers. Locale facts follow
 * Locale.getDefault.
 */
package com.lorrelio.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.digitalsky.dragonbane.elite.MainActivity;
import com.lorrelio.android.Host;
import com.lorrelio.android.types.size;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Device facts, network state and locale, with MainActivity as the current activity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Test
	@Config(qualifiers = "port")
	public void deviceFactsComeFromTheDevice() throws Exception {
		MainActivity activity = Host.start();
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimCountryIso("us");
		shadowOf(telephony).setNetworkCountryIso("fr");
		assertEquals("us", DeviceInfo.get_sim_countrycode());
		assertEquals("fr", DeviceInfo.get_net_countrycode());

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		size screen = DeviceInfo.get_screensize();
		assertEquals(metrics.widthPixels, (int) screen.w);
		assertEquals(metrics.heightPixels, (int) screen.h);
		assertEquals(DeviceInfo.SCREEN_ORIENTATION_HOME_RIGHT, DeviceInfo.get_screen_orientation());
		assertTrue(DeviceInfo.get_memorysize() > 0);

		String openudid = DeviceInfo.get_openudid();
		assertFalse(openudid.isEmpty());
		// A second call returns the same id, since the id is kept after it is first made.
		assertEquals(openudid, DeviceInfo.get_openudid());

		// The first read is empty and the id appears later, so the loop polls up to 500 times, 10
		// ms apart. Once filled, the id stays the same.
		assertEquals("", DeviceInfo.get_google_advertisingid());
		String advertisingid = "";
		for (int i = 0; i < 500 && advertisingid.isEmpty(); i++) {
			Thread.sleep(10);
			advertisingid = DeviceInfo.get_google_advertisingid();
		}
		assertNotEquals("", advertisingid);
		assertEquals(advertisingid, DeviceInfo.get_google_advertisingid());
	}

	@Test
	public void networkStateComesFromConnectivityAndTelephony() throws Exception {
		MainActivity activity = Host.start();
		// Clears the helper's cached managers, so it fetches new ones from this activity's
		// shadowed services.
		for (String cached : new String[] { "connectivityManager", "telephonyManager" }) {
			Field field = NetworkInfo.class.getDeclaredField(cached);
			field.setAccessible(true);
			field.set(null, null);
		}
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active, connected Wi-Fi network makes the type wifi and both checks true.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		assertEquals(NetworkInfo.network_type_wifi, NetworkInfo.get_type());
		assertTrue(NetworkInfo.isavailable());
		assertTrue(NetworkInfo.isconnected());

		// With no active network the type is offline and the connected check is false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(NetworkInfo.network_type_offline, NetworkInfo.get_type());
		assertFalse(NetworkInfo.isconnected());

		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// get_state follows telephony's data state, and the cell network type follows the
		// telephony network type.
		shadowOf(telephony).setDataState(TelephonyManager.DATA_CONNECTED);
		assertEquals(NetworkInfo.network_state_connected, NetworkInfo.get_state());
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(DeviceInfo.cellnetwork_type_lte, DeviceInfo.getCellNetworkType());
	}

	@Test
	public void localeFactsComeFromTheDefaultLocale() {
		// The default locale is process-wide, so it is restored in finally for the tests that
		// follow.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			assertEquals("United States", LocaleInfo.get_country());
			assertEquals("us", LocaleInfo.get_countrycode());
			assertEquals("English", LocaleInfo.get_language());
			assertEquals("English (United States)", LocaleInfo.get_displayname());
			assertEquals("USD", LocaleInfo.get_currencycode());
			assertEquals("$", LocaleInfo.get_currencysymbol());
		} finally {
			Locale.setDefault(before);
		}
	}
}
