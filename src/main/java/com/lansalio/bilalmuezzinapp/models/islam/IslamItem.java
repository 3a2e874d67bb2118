package com.lansalio.bilalmuezzinapp.models.islam;

import com.lansalio.bilalmuezzinapp.models.CommonItem;

/**
 * One row of the Islam topics list: the lesson menus' row (title, subtitle, description, image).
 */
public class IslamItem extends CommonItem {

    public IslamItem(String title, String subTitle, String description, int image) {
        super(title, subTitle, description, image);
    }
}
