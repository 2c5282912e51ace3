// Stand-in for the country-code selector library (me.zheteng.countrycodeselector, not served):
// the country names, in English, of every ISO 3166 country, sorted.
package me.zheteng.countrycodeselector;

import java.util.Arrays;
import java.util.Locale;

public class CountryListManager {
    public static final String[] Mcountries;

    static {
        String[] codes = Locale.getISOCountries();
        Mcountries = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            Mcountries[i] = new Locale("", codes[i]).getDisplayCountry(Locale.ENGLISH);
        }
        Arrays.sort(Mcountries);
    }
}
