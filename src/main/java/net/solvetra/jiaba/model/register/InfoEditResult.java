/*
 * Gives the stored profile back as the reply's Items, using the same field names as InfoEditPost
 * apart from token, which it lacks.
 */
package net.solvetra.jiaba.model.register;

import net.solvetra.jiaba.model.basemodel.ResponseResultBase;
import net.solvetra.jiaba.model.basemodel.ResponseResultItemsBase;
import net.solvetra.jiaba.model.person.PhotosInfo;

/**
 * Profile completion reply: the fields as the server stored them, with the avatar.
 */
public class InfoEditResult extends ResponseResultBase<InfoEditResult.Items> {

    /**
     * Named as ResponseResultBase's type argument; it has only getters, so code outside it reads
     * these values and never changes them.
     */
    public static class Items extends ResponseResultItemsBase {

        private String nickname;
        private String high;
        private String abode;
        private String native_place;
        private String birthday;
        private String job;
        /**
         * A PhotosInfo, unlike the CropPhotosInfo sent in InfoEditPost.
         */
        private PhotosInfo avatar;

        public String getNickname() {
            return nickname;
        }

        public String getHigh() {
            return high;
        }

        public String getAbode() {
            return abode;
        }

        public String getNative_place() {
            return native_place;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getJob() {
            return job;
        }

        public PhotosInfo getAvatar() {
            return avatar;
        }
    }
}
