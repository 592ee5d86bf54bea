/*
 * Serializable description of a vehicle type: numeric id and type code, display name, load,
 * volume, size, default price and remote icon URLs. getResId maps the type code to a bundled
 * drawable. getWeight and getCapacity add a label prefix only when the stored text lacks it, so
 * stored values may come with or without the label.
 */
package com.obdario.yhhd.client.realm;

import com.obdario.yhhd.client.R;

import java.io.Serializable;

/**
 * 车型
 */

public class TruckType implements Serializable {
    private int id = 0;
    /**
     * Defaults to 0, which getResId treats as unknown and maps to icon_dahuo.
     */
    private int type = 0;
    private String name;
    private String weight;
    private String capacity;
    private String size;
    private String defaultPrice;
    private String iconSmallUrl;
    private String iconBigUrl;

    public int getResId(){
        // Type 1 gives icon_xiaomian, 2 gives icon_damian and 3 gives icon_xiaohuo; types 4 and 5
        // and any other code, including 0 or 9, keep this icon_dahuo default.
        int result = R.drawable.icon_dahuo;
        if( type == 1 ){
            //小面
            result = R.drawable.icon_xiaomian;
        }else if( type == 2 ){
            //大面
            result = R.drawable.icon_damian;
        }else if( type == 3 ){
            //小货
            result = R.drawable.icon_xiaohuo;
        }else if( type == 4 ){
            //大货
            result = R.drawable.icon_dahuo;
        }else if( type == 5 ){
            result = R.drawable.icon_dahuo;
        }

        return result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeight() {
        // The prefix is added only when the text lacks 载重, so "2吨" becomes "载重：2吨" while "载重2吨" is
        // returned unchanged. A null weight throws NullPointerException from contains.
        if( !weight.contains("载重") ){
            return "载重："+weight;
        }
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCapacity() {
        // Same rule with 体积: "8方" becomes "体积：8方" and text already containing 体积 is returned as
        // stored. A null capacity throws NullPointerException.
        if( !capacity.contains("体积") ){
            return "体积："+capacity;
        }
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(String defaultPrice) {
        this.defaultPrice = defaultPrice;
    }


    public String getIconSmallUrl() {
        return iconSmallUrl;
    }

    public void setIconSmallUrl(String iconSmallUrl) {
        this.iconSmallUrl = iconSmallUrl;
    }

    public String getIconBigUrl() {
        return iconBigUrl;
    }

    public void setIconBigUrl(String iconBigUrl) {
        this.iconBigUrl = iconBigUrl;
    }
}
