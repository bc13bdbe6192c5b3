/*
 * Describes one skin choice: a resource id drawn as the swatch background, a theme style id and a
 * name. PersonaSettingAdapter reads the resource id and the name. Both ids are ints that stay 0
 * until set.
 */
package com.android.yawei.jhoa.bean;

/**
 * 皮肤设置中的一种颜色
 */
public class PersonSettingBean {
    private int colorId;
    private int colorStype;// 主题style
    private String colorName;

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getColorStype() {
        return colorStype;
    }

    public void setColorStype(int colorStype) {
        this.colorStype = colorStype;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }
}
