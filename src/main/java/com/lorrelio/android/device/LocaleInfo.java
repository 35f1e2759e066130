/*
 * Reads the JVM's default locale and reports its display country, display language and display
 * name, a lowercased country code, and the currency code and symbol that Currency derives for that
 * locale.
 */
package com.lorrelio.android.device;

import java.util.Currency;
import java.util.Locale;

public class LocaleInfo {
    public static final String get_country() {
        return Locale.getDefault().getDisplayCountry();
    }
    public static final String get_countrycode() {
        return Locale.getDefault().getCountry().toLowerCase();
    }
    
    public static final String get_language() {
        return Locale.getDefault().getDisplayLanguage();
    }
        
    public static final String get_displayname() {
      return Locale.getDefault().getDisplayName();
    }
    
    /**
     * Currency.getInstance throws IllegalArgumentException when the default locale has no country,
     * so both currency methods need a country to be set.
     */
    public static final String get_currencycode() {
      return Currency.getInstance(Locale.getDefault()).getCurrencyCode();      
    }
    
    public static final String get_currencysymbol() {
      return Currency.getInstance(Locale.getDefault()).getSymbol();
    }
}
