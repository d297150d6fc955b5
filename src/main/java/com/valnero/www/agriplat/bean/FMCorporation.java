/*
 * Describes one enterprise record with its name, address, region, certificates, contact numbers,
 * coordinates, photo path and owning user. Every new instance gets a random UUID as its id, starts
 * with an empty certificate list, a type of 1 and a retail working mode, and leaves the other
 * fields null until they are set.
 */
package com.valnero.www.agriplat.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Fields are public and set directly; only the id, certs, corType and workmodel have initial
 * values.
 */
public class FMCorporation {
    /**
     * 专业信息id
     */
    public String FarmID = UUID.randomUUID().toString();
    /**
     *专业信息名称
     */
    public String names  ;
    /**
     *地址
     */
    public String address ;
    /**
     *专业信息行政区划
     */
    public String regionid ;
    /**
     *营业执照
     */
    public String businesscert ;
    /**
     *养殖许可证
     */
    public String license;
    /**
     *
     *手机 如果联系方式2为企业负责人 优先显示
     */
    public String telephone ;
    /**
     *联系方式2
     */
    public String linkman  ;

    /**
     *
     *可选
     */
    public List<String> certs = new ArrayList<>();
    /**
     *
     * 种植养殖
     */
    public String produce ;
    /**
     *
     *经度
     */
    public Double Longitude;
    /**
     *
     *纬度
     */
    public Double Latitude;
    /**
     *种植养殖   企业类型
     */
    public Integer corType = 1;
    /**
     *照相
     */
    public String picpath ;
    /**
     用户信息ID
     */
    public String userid ;
    /**
     * 零售/经销
     */
    public String workmodel = "零售";//默认零售
}
