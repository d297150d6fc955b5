/*
 * Holds one checker: their name, selection flag and code.
 */
package com.valnero.www.agriplat.bean;

public class Checker {
    public String CheckerName;
    public boolean CheckerSel;
    public String CheckerCode;
}
