/*
 * Response for a user's home page: ResponseResultBase typed with the nested Items class. Items
 * holds the profile fields, avatar and video objects and a list of Photos. Items and Photos both
 * implement Serializable, so an Items instance can go where a Serializable is expected, as long as
 * every object it refers to is serializable too. Most fields have a getter and setter that store
 * and return values unchanged; a few are read-only. Field declarations are spread among the
 * accessors, which Java allows because a field is visible to every method whatever its position.
 */
package net.solvetra.jiaba.model.discovery;

import java.io.Serializable;
import java.util.List;

import net.solvetra.jiaba.model.basemodel.ResponseResultBase;
import net.solvetra.jiaba.model.basemodel.ResponseResultItemsBase;
import net.solvetra.jiaba.model.person.PhotosInfo;
import net.solvetra.jiaba.model.person.VideoInfo;

public class UserHomePageResult extends ResponseResultBase<UserHomePageResult.Items> {

    /**
     * token, photo_number, gender and monthly_income have getters but no setters in this class.
     * token and monthly_income default to null; photo_number and gender default to 0.
     */
    public static class Items extends ResponseResultItemsBase implements Serializable {

        private String uid;
        private String token;

        /**
         * This getter comes before its field. photo_number is an int, so an absent value reads as
         * 0 and cannot be told apart from a real count of zero.
         */
        public int getPhoto_number() {
            return photo_number;
        }

        private int photo_number;
        public int getGender() {
            return gender;
        }
        private int gender;

        private String name;
        private String nickname;
        private int age;
        private String high;
        private String abode;
        private String native_place;
        /**
         * liked_count and like_count are separate String fields whose names differ by one letter;
         * parse them before any arithmetic.
         */
        private String liked_count;
        private String like_count;
        /**
         * Status fields mix types: identity_status, video_status and avatar_status are Strings,
         * while weixin_status, qq_status and sex_understand_status are ints. Compare the first
         * group with equals and the second with ==.
         */
        private String identity_status;
        private int weixin_status;
        private int qq_status;
        private String video_status;
        private String avatar_status;
        private String job;
        private String bride;
        private String signature;
        private String bride_desc;
        private String object_ask;
        private String family_desc;
        private String emotion_experience;
        /**
         * Here homeagain is a single String, whereas CheckImportantResultItems holds a list of
         * CropPhotosInfo under the same name.
         */
        private String homeagain;
        private int sex_understand_status;
        /**
         * identity_id, identity_time and identity_url are plain Strings; nothing in this class
         * parses the time.
         */
        private String identity_id;
        private String identity_time;
        private String identity_url;
        private String monthly_income;
        public String getMonthly_income() {
            return monthly_income;
        }
        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * age is an int here, but DiscoveryPost carries age as a String, so moving it between them
         * needs a conversion.
         */
        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getHigh() {
            return high;
        }

        public void setHigh(String high) {
            this.high = high;
        }

        public String getAbode() {
            return abode;
        }

        public void setAbode(String abode) {
            this.abode = abode;
        }

        public String getNative_place() {
            return native_place;
        }

        public void setNative_place(String native_place) {
            this.native_place = native_place;
        }

        public String getLiked_count() {
            return liked_count;
        }

        public void setLiked_count(String liked_count) {
            this.liked_count = liked_count;
        }

        public String getLike_count() {
            return like_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public String getIdentity_status() {
            return identity_status;
        }

        public void setIdentity_status(String identity_status) {
            this.identity_status = identity_status;
        }

        public int getWeixin_status() {
            return weixin_status;
        }

        public void setWeixin_status(int weixin_status) {
            this.weixin_status = weixin_status;
        }

        public int getQq_status() {
            return qq_status;
        }

        public void setQq_status(int qq_status) {
            this.qq_status = qq_status;
        }

        public String getVideo_status() {
            return video_status;
        }

        public void setVideo_status(String video_status) {
            this.video_status = video_status;
        }

        public String getAvatar_status() {
            return avatar_status;
        }

        public void setAvatar_status(String avatar_status) {
            this.avatar_status = avatar_status;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getBride() {
            return bride;
        }

        public void setBride(String bride) {
            this.bride = bride;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getBride_desc() {
            return bride_desc;
        }

        public void setBride_desc(String bride_desc) {
            this.bride_desc = bride_desc;
        }

        public String getObject_ask() {
            return object_ask;
        }

        public void setObject_ask(String object_ask) {
            this.object_ask = object_ask;
        }

        public String getFamily_desc() {
            return family_desc;
        }

        public void setFamily_desc(String family_desc) {
            this.family_desc = family_desc;
        }

        public String getEmotion_experience() {
            return emotion_experience;
        }

        public void setEmotion_experience(String emotion_experience) {
            this.emotion_experience = emotion_experience;
        }

        public String getHomeagain() {
            return homeagain;
        }

        public void setHomeagain(String homeagain) {
            this.homeagain = homeagain;
        }

        public int getSex_understand_status() {
            return sex_understand_status;
        }

        public void setSex_understand_status(int sex_understand_status) {
            this.sex_understand_status = sex_understand_status;
        }

        public String getIdentity_id() {
            return identity_id;
        }

        public void setIdentity_id(String identity_id) {
            this.identity_id = identity_id;
        }

        public String getIdentity_time() {
            return identity_time;
        }

        public void setIdentity_time(String identity_time) {
            this.identity_time = identity_time;
        }

        public String getIdentity_url() {
            return identity_url;
        }

        public void setIdentity_url(String identity_url) {
            this.identity_url = identity_url;
        }

        /**
         * avatar and video are declared further down, along with md5_uid, is_like, activity_num
         * and photos. These object fields are null until set, and the int fields start at 0.
         */
        public PhotosInfo getAvatar() {
            return avatar;
        }

        public void setAvatar(PhotosInfo avatar) {
            this.avatar = avatar;
        }

        public VideoInfo getVideo() {
            return video;
        }

        public void setVideo(VideoInfo video) {
            this.video = video;
        }

        public String getMd5_uid() {
            return md5_uid;
        }

        public void setMd5_uid(String md5_uid) {
            this.md5_uid = md5_uid;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getActivity_num() {
            return activity_num;
        }

        public void setActivity_num(int activity_num) {
            this.activity_num = activity_num;
        }

        /**
         * Returns the stored list itself, or null if none was set, so changes made through it
         * affect this Items.
         */
        public List<Photos> getPhotos() {
            return photos;
        }

        public void setPhotos(List<Photos> photos) {
            this.photos = photos;
        }

        private PhotosInfo avatar;
        private VideoInfo video;
        private String md5_uid;
        private int is_like;
        private int activity_num;
        private List<Photos> photos;


        /**
         * Pairs a url and an id, both Strings. Being a static nested class, it needs no enclosing
         * Items instance, and like Items it is Serializable.
         */
        public static class Photos implements Serializable{
            private String url;
            private String id;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

    }


    }
