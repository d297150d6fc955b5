package com.valnero.www.agriplat.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

//生产地块
public class ProductRegion {
    /**
     * Every new instance gets a fresh random code, so overwrite it when rebuilding a stored
     * region.
     */
    public String PRCode = UUID.randomUUID().toString();
    public String PRName;
    public String userid;// 用户
    public  Double Longitude;//经度
    public  Double Latitude;//纬度
    public  String Address;//地块地址
    public  String Corporation;//负责审批单位id
    public  Integer CheckNum;//当前执行的检测方案
    public  Integer PRType;//0：种植，1：养殖
    /*种植*/
    public  String RegionID;//所属区域
    public  String Area;//面积
    public  String LinkMan;//责任人姓名
    public  String Tele;//联系方式
    public  String FarmKind;//地块作物
    public  String RegionName;//所属地块
    public  String Structures;//何种生产

    public  String Landform;//地形
    public  String InStree;//所在街道
    public  String SoilClass;//土壤类别
    public  String YearOutput;//年产量
    public  String Produce;//不能和农户重复
    public  String Mode;//生产模式
    public  String Place;//当前所在地受那些影响
    /*种植 end*/

    /*养殖*/
    public  String SellRegion;//销售区域
    public  String ProduceType;//生产品种
    public  String EmployeeNum = "0";//用工数量
    /*养殖end*/

    public Integer IsUpload;//是否上传

    /**
     * certs and picpath start empty rather than null. GuanInOut and ProducingRegionType start at
     * 0, and EmployeeNum starts as the text "0".
     */
    public List<String> certs = new ArrayList<>();
    public String picpath = "";//照相
    public  Integer GuanInOut = 0;//是否圈养 false：不圈养非圈养
    public  Integer ProducingRegionType = 0;//准实体的生产单位类型 0：种植，1：养殖


}
