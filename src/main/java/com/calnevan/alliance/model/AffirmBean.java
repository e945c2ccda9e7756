/*
 * Parcelable holder of an int Count and three Strings, so it can travel between Android components
 * in an Intent or Bundle. CREATOR rebuilds an instance through the protected Parcel constructor,
 * which reads the values in the order writeToParcel wrote them.
 */
package com.calnevan.alliance.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AffirmBean implements Parcelable {
    private int Count;
    private String goodsImg, goodsNmae, goodsPeric;
    
    public AffirmBean(int count, String goodsImg, String goodsNmae, String goodsPeric) {
        Count = count;
        this.goodsImg = goodsImg;
        this.goodsNmae = goodsNmae;
        this.goodsPeric = goodsPeric;
    }
    
    public int getCount() {
        return Count;
    }
    
    public void setCount(int count) {
        Count = count;
    }
    
    public String getGoodsImg() {
        return goodsImg;
    }
    
    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }
    
    public String getGoodsNmae() {
        return goodsNmae;
    }
    
    public void setGoodsNmae(String goodsNmae) {
        this.goodsNmae = goodsNmae;
    }
    
    public String getGoodsPeric() {
        return goodsPeric;
    }
    
    public void setGoodsPeric(String goodsPeric) {
        this.goodsPeric = goodsPeric;
    }
    
    public static Creator<AffirmBean> getCREATOR() {
        return CREATOR;
    }
    
    /**
     * Android finds this static field by name to unparcel the class; getCREATOR returns this same
     * instance.
     */
    public static final Creator<AffirmBean> CREATOR = new Creator<AffirmBean>() {
        @Override
        public AffirmBean createFromParcel(Parcel in) {
            return new AffirmBean(in);
        }
        
        @Override
        public AffirmBean[] newArray(int size) {
            return new AffirmBean[size];
        }
    };
    
    /**
     * Reads the int and then the three strings in write order; writing goodsNmae before goodsImg
     * without changing these reads would silently put the name into goodsImg.
     */
    protected AffirmBean(Parcel in) {
        Count = in.readInt();
        goodsImg = in.readString();
        goodsNmae = in.readString();
        goodsPeric = in.readString();
    }
    
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Count);
        dest.writeString(goodsImg);
        dest.writeString(goodsNmae);
        dest.writeString(goodsPeric);
    }
}
