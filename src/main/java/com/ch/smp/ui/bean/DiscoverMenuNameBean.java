/*
 * Describes one discover menu entry as fifteen strings: names in two languages, the model it
 * opens, url, icon, type, codes, a public flag and a message count. Every field is marked @Expose
 * for Gson. The bean travels as a Parcelable, including inside DiscoverCategoryNameBean's menu
 * list. Equality and hashing use menuId alone, so two entries with the same menuId but different
 * names count as one in sets and maps.
 */
package com.ch.smp.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class DiscoverMenuNameBean implements Parcelable {
    /**
     * Without SerializedName, Gson's default naming maps each field to a JSON key spelled exactly
     * like the field, including the _cn and _en suffixes.
     */
    @Expose
    private String menuId;
    @Expose
    private String menuName_cn;
    @Expose
    private String menuName_en;
    @Expose
    private String sortBy;
    @Expose
    private String modelId;
    @Expose
    private String modelVersion;
    @Expose
    private String modelName_cn;
    @Expose
    private String modelName_en;
    @Expose
    private String url;
    @Expose
    private String menuIcon;
    @Expose
    private String menuType;
    @Expose
    private String menuCode;
    @Expose
    private String moduleCode;
    @Expose
    private String isPublic;
    @Expose
    private String msgCount;

    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName_cn() {
        return menuName_cn;
    }

    public void setMenuName_cn(String menuName_cn) {
        this.menuName_cn = menuName_cn;
    }

    public String getMenuName_en() {
        return menuName_en;
    }

    public void setMenuName_en(String menuName_en) {
        this.menuName_en = menuName_en;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public String getModelName_cn() {
        return modelName_cn;
    }

    public void setModelName_cn(String modelName_cn) {
        this.modelName_cn = modelName_cn;
    }

    public String getModelName_en() {
        return modelName_en;
    }

    public void setModelName_en(String modelName_en) {
        this.modelName_en = modelName_en;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * Leaves every field null until a setter or Gson fills it.
     */
    public DiscoverMenuNameBean() {
    }


    //重写equals方法
    @Override
    public boolean equals(Object obj) {
        // The same instance short-circuits to true. The instanceof test also turns null into
        // false.
        if (this == obj)
            return true;
        if (!(obj instanceof DiscoverMenuNameBean))
            return false;

        DiscoverMenuNameBean bean = (DiscoverMenuNameBean) obj;
        // Compares menuId only and calls equals on this object's menuId, so that value must be
        // non-null. A null menuId on the other side just gives false.
        return menuId.equals(bean.getMenuId());
    }

    @Override
    public int hashCode() {
        // Hashes only menuId, to match equals. A bean without a menuId cannot be hashed, so set it
        // before adding the bean to a HashSet or using it as a map key.
        return this.menuId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fifteen strings in a fixed order that the Parcel constructor reads back
        // exactly. A new field must be added at the same position in both methods.
        dest.writeString(this.menuId);
        dest.writeString(this.menuName_cn);
        dest.writeString(this.menuName_en);
        dest.writeString(this.sortBy);
        dest.writeString(this.modelId);
        dest.writeString(this.modelVersion);
        dest.writeString(this.modelName_cn);
        dest.writeString(this.modelName_en);
        dest.writeString(this.url);
        dest.writeString(this.menuIcon);
        dest.writeString(this.menuType);
        dest.writeString(this.menuCode);
        dest.writeString(this.moduleCode);
        dest.writeString(this.isPublic);
        dest.writeString(this.msgCount);
    }

    /**
     * Rebuilds an entry by reading the fifteen strings in write order. Each readString returns the
     * value at its matching position, so a shifted order would put, for example, url into
     * menuIcon.
     */
    protected DiscoverMenuNameBean(Parcel in) {
        this.menuId = in.readString();
        this.menuName_cn = in.readString();
        this.menuName_en = in.readString();
        this.sortBy = in.readString();
        this.modelId = in.readString();
        this.modelVersion = in.readString();
        this.modelName_cn = in.readString();
        this.modelName_en = in.readString();
        this.url = in.readString();
        this.menuIcon = in.readString();
        this.menuType = in.readString();
        this.menuCode = in.readString();
        this.moduleCode = in.readString();
        this.isPublic = in.readString();
        this.msgCount = in.readString();
    }

    /**
     * DiscoverCategoryNameBean passes this creator to createTypedArrayList to rebuild its menu
     * list.
     */
    public static final Parcelable.Creator<DiscoverMenuNameBean> CREATOR = new Parcelable.Creator<DiscoverMenuNameBean>() {
        @Override
        public DiscoverMenuNameBean createFromParcel(Parcel source) {
            return new DiscoverMenuNameBean(source);
        }

        @Override
        public DiscoverMenuNameBean[] newArray(int size) {
            return new DiscoverMenuNameBean[size];
        }
    };
}
