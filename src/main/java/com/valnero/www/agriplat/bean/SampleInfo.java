package com.valnero.www.agriplat.bean;

import java.util.ArrayList;
import java.util.List;

public class SampleInfo {
    public List<String> picpath = new ArrayList<>();//照相
    public String createcode;//创建二维码
    public String samplename;//采样产品（农）
    public String samplenum;//数量（农）
    public String sampleunit;//单位（农）
    /**
     * SampleAdapter shows 1 as 自检 and any other value as 送检.
     */
    public Integer checkway = 1;//检测方式（农）
    public float weight;//重量（农）
    public float price;//单价（农）
    public float fee;//合计（农）
    public String memo;///内容（普）
    public String checkrecord;//检测记录（普）
    public String checkcontent;//检测内容（普）
}
