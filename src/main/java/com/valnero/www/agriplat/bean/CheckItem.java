/*
 * Holds one check item: its name, selection state and info text.
 */
package com.valnero.www.agriplat.bean;

public class CheckItem {
    public String ItemName;
    public boolean itemsel;
    public String ItemInfo;
}
