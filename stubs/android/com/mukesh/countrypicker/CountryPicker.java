/*
 * Stand-in for the country picker library (com.mukesh.countrypicker): see Country.java.
 * Countries come from the JDK's ISO list, dial codes from libphonenumber; the dialog is a plain
 * list sorted by name.
 */
package com.mukesh.countrypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker {
    public static final int THEME_NEW = 2;
    public static final int SORT_BY_NAME = 1;

    private final OnCountryPickerListener listener;
    private final List<Country> countries = new ArrayList<>();

    private CountryPicker(Builder builder) {
        listener = builder.listener;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        for (String code : Locale.getISOCountries()) {
            int dial = phoneUtil.getCountryCodeForRegion(code);
            if (dial != 0) {
                countries.add(new Country(code, new Locale("", code).getDisplayCountry(Locale.US), "+" + dial));
            }
        }
        countries.sort(Comparator.comparing(Country::getName));
    }

    public Country getCountryByISO(String code) {
        for (Country country : countries) {
            if (country.getCode().equalsIgnoreCase(code)) return country;
        }
        return null;
    }

    public void showDialog(Activity activity) {
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getName() + " (" + countries.get(i).getDialCode() + ")";
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    if (listener != null) listener.onSelectCountry(countries.get(which));
                })
                .show();
    }

    public static class Builder {
        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * In this stub style, theme, canSearch and sortBy only return the builder and change
         * nothing, unlike the library, which applies them to its picker dialog; here the list
         * always has the plain look, no search field and name order.
         */
        public Builder style(int style) {
            return this;
        }

        public Builder theme(int theme) {
            return this;
        }

        public Builder canSearch(boolean canSearch) {
            return this;
        }

        public Builder sortBy(int sortBy) {
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
