/*
 * Stores user accounts as rows through BaseModel queries, with a lazily built shared instance
 * whose table is prepared on first init. save updates the row whose UserName matches or inserts a
 * new one, stamping times, and getLastLogin picks the most recently updated row for a given
 * UserKey.
 */
package com.meltafen.model;

import android.content.Context;

import com.meltafen.common;

public class UserModel extends BaseModel {

    private static UserModel _this = null;

    public static UserModel init() {
        if(_this == null){
            _this = new UserModel(common.mContext);
            _this.initTable();
        }
        return _this;
    }


    public long id;
    public String UserId; //用户ID
    public String UserKey;//用户Token
    public String UserName; //账号
    public String Password;
    public String UserSign;
    public int RegType;//注册类型
    public String FBId;//脸书的账号ID
    public String FBEmail;//脸书账号
    public String FBTokenforbusiness;
    public long createTime; //创建时间
    public long updateTime; //更新时间


    public UserModel(){
        super(common.mContext);
    }
    public UserModel(Context context) {
        super(context);
    }

    /** 保存用户信息 */
    public boolean save() {
        boolean ret;

        // An empty name writes nothing and returns false.
        if("".equals(UserName)){
            ret = false;
        }
        else {
            // updateTime is stamped on both paths; createTime only before an insert.
            this.updateTime = common.getUTCTimeStamp();
            long r;
            if(this.where("UserName", this.UserName).exist()){
                 r = this.where("UserName", this.UserName).update();
            }
            else {
                this.createTime = common.getUTCTimeStamp();
                r = this.insert();
            }
            // True when the update or insert reports a result above zero.
            ret = r > 0;
        }

        return ret;
    }

    /** 获取最后一次登录的用户 */
    public UserModel getLastLogin(String trueUserKey) {
        // Newest updateTime first, so findModel returns the latest of the rows sharing that key.
        return (UserModel)this.where("UserKey",trueUserKey).order("updateTime DESC").findModel();
    }
}
