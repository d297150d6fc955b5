/*
 * Public-field holder returned by WebServiceOP.GetUser; SettingsActivity reads its RegionID and
 * depcode.
 */
package com.valnero.www.agriplat;

class SetInfo {
    public String usercode;
    public String UserID;
    public String UserName;
    public String RegionID;
    public String depcode;
    public String depid;
    public String UserPW;
    public String ServerURL;
}
