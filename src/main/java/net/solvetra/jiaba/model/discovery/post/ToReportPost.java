/*
 * Request body for reporting another user. The constructor passes the Context to PostBaseToken and
 * stores the target token, the report type, a free-text remark and the attached cropped pictures.
 */
package net.solvetra.jiaba.model.discovery.post;

import android.content.Context;

import java.util.List;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.person.CropPhotosInfo;

/**
 * 举报发布数据实体类
 */
public class ToReportPost extends PostBaseToken {
    private String to_token;

    private String info_type;

    private String remark;

    private List<CropPhotosInfo> pic;

    public ToReportPost(Context context,String to_token,String info_type,String remark,List<CropPhotosInfo> pic){
        super(context);
        this.to_token = to_token;
        this.info_type = info_type;
        this.remark = remark;
        this.pic = pic;
    }
}
