/*
 * Holds the homeagain list of cropped photo entries, which is read through its getter.
 */
package net.solvetra.jiaba.model.person;

import java.util.List;

/**
 * 用户房产信息实体类
 */
public class UserHouseInfo {
   List<CropPhotosInfo> homeagain;

    public List<CropPhotosInfo> getHomeagain() {
        return homeagain;
    }
}
