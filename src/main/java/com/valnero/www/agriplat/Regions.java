/*
 * Holds one region's values in public fields; Sort is an Integer, so it may be null.
 */
package com.valnero.www.agriplat;

class Regions {
    public String RegionID;
    public String Names;
    public Integer Sort;
    public String Path;
}
