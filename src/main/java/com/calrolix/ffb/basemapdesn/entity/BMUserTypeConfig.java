package com.calrolix.ffb.basemapdesn.entity;

import java.io.Serializable;

/**
 * Features of one product type; 0 means the feature is off (the home menu hides its entry).
 */
public class BMUserTypeConfig implements Serializable {
    public int Photo;
    public int Video;
    public int Pressure;
    public int isOBDDevice;
}
