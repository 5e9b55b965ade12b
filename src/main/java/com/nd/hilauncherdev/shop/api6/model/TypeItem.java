package com.nd.hilauncherdev.shop.api6.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类型的对象
 *
 */

public class TypeItem implements Serializable {


    public int typeId;//分类ID

    public String typeName;//分类名称

    public String coverUrl;//分类封面Url

    public int contentCount;

    public int usrFavCount;

    public String clientMarker;

    public ArrayList<ModuleItem> moduleList;// 类型所属的模块列表，详见 模块对象

    /**
     * Keep fixed; changing it rejects previously serialized TypeItem data.
     */
    private static final long serialVersionUID = -3865516703362458315L;


    public TypeItem() {
        moduleList = new ArrayList<ModuleItem>();
    }

    /**
     * Equal when typeId matches; other fields, including moduleList, are ignored. hashCode follows
     * typeId too.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TypeItem) {
            TypeItem item = (TypeItem) o;
            return this.typeId == item.typeId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return typeId;
    }
}
