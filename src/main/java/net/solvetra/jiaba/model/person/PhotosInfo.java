/*
 * A photo entry from a server response. It holds an id, an alternative param id, a URL and a main
 * color, and it can convert itself to the photo selector's PhotoModel.
 */
package net.solvetra.jiaba.model.person;

import com.google.gson.annotations.SerializedName;
import com.photoselector.model.PhotoModel;

import java.io.Serializable;

import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.model.basemodel.ResponseResultItemsBase;

/**
 * 修改头像数据实体类
 */
public class PhotosInfo extends ResponseResultItemsBase implements Serializable {
    private String id;
    private String param;
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    private String url;
    @SerializedName("tone")
    private String main_color;
    /**
     * Normalizes the color on read and stores the result back. An empty value becomes #e7e7e7. Any
     * other value is lowercased and 0xff is replaced by #, so 0xFF336699 becomes #336699.
     */
    public String getMain_color() {
        if (StringUtil.isEmpty(main_color)){
            main_color = "#e7e7e7";
        }else {
            main_color = main_color.toLowerCase();
            if (main_color.contains("0xff")){
                main_color = main_color.replace("0xff","#");
            }

        }

        return main_color;
    }

    public void setMain_color(String main_color) {
        this.main_color = main_color;
    }
    public String getId() {
        // A non-empty param takes priority over id.
        if (!StringUtil.isEmpty(param)){
            return param;
        }else {
            return id;
        }
    }

    /**
     * An empty id becomes 0. Otherwise Integer.valueOf parses the id and throws
     * NumberFormatException for non-numeric text.
     */
    public PhotoModel changeToPhotoModel(){
        return new PhotoModel(StringUtil.isEmpty(getId())?0:Integer.valueOf(getId()),url);    }

}
