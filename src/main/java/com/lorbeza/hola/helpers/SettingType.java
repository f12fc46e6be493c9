/*
 * Key names for stored settings, each string equal to its constant's name.
 */
package com.lorbeza.hola.helpers;

public final class SettingType {
    public static final String CLIENT_LIST = "CLIENT_LIST";
    public static final String ENTRY_LIST = "ENTRY_LIST";
    public static final String PLACES_RESPONSE = "PLACES_RESPONSE";
}
