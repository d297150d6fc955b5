package com.valnero.www.agriplat.bean;

import java.util.Date;
import java.util.UUID;

/**
 * Every new instance gets a fresh random FarmerCode, so loading an existing farmer must overwrite
 * it. Both contract dates default to the moment of construction, which gives a zero-length
 * contract until they are set. Sex defaults to 男, HaveDuty to 1 and IsUpload to 0. picpath holds
 * several paths separated by |.
 */
public class Farmer {
    ///<summary>
    ///农户ID
    ///</summary>
    public String FarmerCode = UUID.randomUUID().toString();
    ///<summary>
    ///用户信息ID
    ///</summary>
    public String UnitID ;
    ///<summary>
    ///行政区划号
    ///</summary>
    public String RegionID ;
    ///<summary>
    ///农户名称
    ///</summary>
    public String FarmerName;
    ///<summary>
    ///身份证号
    ///</summary>
    public String IdentityCard ;
    ///<summary>
    ///联系电话
    ///</summary>
    public String Tele;
    ///<summary>
    ///经营品种
    ///</summary>
    public String SellStyle ;
    ///<summary>
    ///移栽前面积
    ///</summary>
    public String FormerCrop ;
    ///<summary>
    ///照片存放地,可有多张地址使用|分隔
    ///</summary>
    public String picpath ;
    ///<summary>
    ///农户经度
    ///</summary>
    public Double Longitude ;
    ///<summary>
    ///农户纬度
    ///</summary>
    public Double Latitude ;
    ///<summary>
    ///所是农管
    ///</summary>
    public String CropRecord ;
    ///<summary>
    ///农户性别
    ///</summary>
    public String Sex = "男";
    ///<summary>
    ///户主姓名
    ///</summary>
    public String InVillage ;
    ///<summary>
    ///农户类型
    ///</summary>
    public Integer FarmerType ;
    ///<summary>
    ///地块信息(可变，为JSON的字符串)
    ///</summary>
    public String GlebelInfo ;
    ///<summary>
    ///现在住址
    ///</summary>
    public String NowAdress;
    ///<summary>
    ///责任人编号
    ///</summary>
    public String DutyCode ;
    ///<summary>
    ///合同面积
    ///</summary>
    public String ContractArea ;
    ///<summary>
    ///合同开始时间
    ///</summary>
    public Date ContractBegin = new Date(System.currentTimeMillis());
    ///<summary>
    ///合同结束时间
    ///</summary>
    public Date ContractEnd = new Date(System.currentTimeMillis());
    ///<summary>
    ///当期参与的检测方案
    ///</summary>
    public Integer CheckNum;
    ///<summary>
    ///户主是否有职务
    ///</summary>
    public Integer HaveDuty = 1;
    ///<summary>
    ///是否上传
    ///</summary>
    public Integer IsUpload = 0;
}
