/*
 * Stand-in for the country picker library (com.mukesh.countrypicker): see Country.java.
 */
package com.mukesh.countrypicker;

public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
