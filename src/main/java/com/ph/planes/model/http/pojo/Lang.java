/*
 * Locale description as language, country and variant strings, with two preset factories and
 * setters that return this for chaining.
 */
package com.ph.planes.model.http.pojo;

public class Lang {
    public String lang;
    public String country;
    public String variant;

    /**
     * Builds a fresh English preset on every call, so a caller can change the returned instance
     * without affecting other callers.
     */
    public static Lang english() {
        return new Lang()
                .setLang("en")
                .setCountry("US")
                .setVariant("VAR1");
    }

    /**
     * Romanian preset, built the same way as english and with the same variant.
     */
    public static Lang romanian() {
        return new Lang()
                .setLang("ro")
                .setCountry("RO")
                .setVariant("VAR1");
    }

    public Lang setLang(String lang) {
        this.lang = lang;
        return this;
    }

    public Lang setCountry(String country) {
        this.country = country;
        return this;
    }

    public Lang setVariant(String variant) {
        this.variant = variant;
        return this;
    }

    public String getLang() {
        return lang;
    }

    public String getCountry() {
        return country;
    }

    public String getVariant() {
        return variant;
    }

    @Override
    public String toString() {
        return "Lang{" +
                "lang='" + lang + '\'' +
                ", country='" + country + '\'' +
                ", variant='" + variant + '\'' +
                '}';
    }
}
