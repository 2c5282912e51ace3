// Stand-in for the country-code selector library (me.zheteng.countrycodeselector, not served):
// one country of the list.
package me.zheteng.countrycodeselector;

public class Country {
    private final String name;

    public Country(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
