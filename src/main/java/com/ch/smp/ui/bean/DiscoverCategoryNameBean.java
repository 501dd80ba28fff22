/*
 * Holds one category of discover menus. Gson fills it by the serialized names, and it moves
 * between Android components as a Parcelable. equals and hashCode depend on id alone.
 * writeToParcel and the Parcel constructor must keep the same field order, because the parcel
 * stores values without names.
 */
package com.ch.smp.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoverCategoryNameBean implements Parcelable{
   @Expose @SerializedName("id")
   private String id;
    @Expose @SerializedName("categoryName_cn")
    private String categoryName_cn;
    @Expose
    @SerializedName("categoryName_en")
    private String categoryName_en;
    @Expose
    @SerializedName("sortBy")
    private String sortBy;
    @Expose
    @SerializedName("menuList")
    private List<DiscoverMenuNameBean> menuList;
    private DiscoverMenuNameBean data;

    public DiscoverMenuNameBean getData() {
        return data;
    }

    public void setData(DiscoverMenuNameBean data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName_cn() {
        return categoryName_cn;
    }

    public void setCategoryName_cn(String categoryName_cn) {
        this.categoryName_cn = categoryName_cn;
    }

    public String getCategoryName_en() {
        return categoryName_en;
    }

    public void setCategoryName_en(String categoryName_en) {
        this.categoryName_en = categoryName_en;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public List<DiscoverMenuNameBean> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<DiscoverMenuNameBean> menuList) {
        this.menuList = menuList;
    }

    /**
     * Two categories are equal when the other has a non-null id equal to this id. Names, sort
     * order and menus are ignored. An instance whose id is null equals nothing, itself included.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if(obj != null){
            if(obj instanceof DiscoverCategoryNameBean){
                DiscoverCategoryNameBean bean = (DiscoverCategoryNameBean) obj;
                if(bean.getId() != null && bean.getId().equals(this.id)){
                    result = true;
                }

            }
        }

        return result;
    }
    /**
     * Hashes only the id, to match equals. The id must be set before the bean goes into a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.categoryName_cn);
        dest.writeString(this.categoryName_en);
        dest.writeString(this.sortBy);
        // The menu list is written as a typed list and data as a parcelable with its class. This
        // matches createTypedArrayList and readParcelable in the reading constructor.
        dest.writeTypedList(this.menuList);
        dest.writeParcelable(this.data, flags);
    }

    public DiscoverCategoryNameBean() {
    }

    protected DiscoverCategoryNameBean(Parcel in) {
        this.id = in.readString();
        this.categoryName_cn = in.readString();
        this.categoryName_en = in.readString();
        this.sortBy = in.readString();
        this.menuList = in.createTypedArrayList(DiscoverMenuNameBean.CREATOR);
        this.data = in.readParcelable(DiscoverMenuNameBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<DiscoverCategoryNameBean> CREATOR = new Parcelable.Creator<DiscoverCategoryNameBean>() {
        @Override
        public DiscoverCategoryNameBean createFromParcel(Parcel source) {
            return new DiscoverCategoryNameBean(source);
        }

        @Override
        public DiscoverCategoryNameBean[] newArray(int size) {
            return new DiscoverCategoryNameBean[size];
        }
    };
}
