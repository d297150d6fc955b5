/*
 * Holds one review record as public mutable fields that callers fill in. The constructor gives
 * each new record a random UUID id, the current time, empty photo and participant lists, an empty
 * accompany string and a check type of 1. Every other field stays null or 0.0 until it is set.
 */
package com.valnero.www.agriplat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**复核信息*/
class Check {
    // 复核编号
    public String checkid;
    // 管理区编号
    public String unitcode;
    // 被复核管理区
    public String checkedunit;
    // 负责人
    public String farmercode;
    public String farmername;
    // 复核人
    public String checker;
    // 陪同人
    public List<String> generalusercode;
    public String accompany;
    // 地理位置信息
    public double latitude;
    public double longitude;
    // 评分类型
    public Integer checktype;
    // 复核日期
    public Date getdate;
    // 地处所
    public String regionname;
    // 复核记录photo
    public String signphoto;
    // 被查人照片
    public String persionphoto;
    // 被查人处理意见
    public String ptsignphoto;
    // 现场取证
    public List<String> xcphoto;

    public Check () {
        this.checkid = UUID.randomUUID().toString();
        this.getdate = new Date(System.currentTimeMillis());
        this.generalusercode = new ArrayList<>();
        this.xcphoto = new ArrayList<>();
        this.accompany = "";
        this.checktype = 1;
    }
}
