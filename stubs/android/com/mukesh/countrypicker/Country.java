/*
 * Stand-in for the country picker library (com.mukesh.countrypicker), which no registry here
 * serves: only the members this app calls. A country is its ISO code, display name and dial code.
 */
package com.mukesh.countrypicker;

public class Country {
    private final String code;
    private final String name;
    private final String dialCode;

    public Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    /** The stand-in ships no flags: every country shows one plain placeholder (stubs/android/res). */
    public int getFlag() {
        return R.drawable.flag_placeholder;
    }
}
