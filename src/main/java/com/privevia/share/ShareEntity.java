/*
 * Carries the content of one share (text, link, image, video, music) and can travel through an
 * Intent as a Parcelable. The is*Share methods classify the entity by which fields are non-empty.
 * ShareActivity uses isImageShare to choose between an image share and a link share on QQ.
 */
package com.privevia.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ShareEntity implements Parcelable {

    public ShareEntity() {
    }

    public ShareEntity(String title, String content, String url, String imageUrl, String imagePath, String videoUrl, String videoPath, String musicUrl, String musicPageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.videoUrl = videoUrl;
        this.videoPath = videoPath;
        this.musicUrl = musicUrl;
        this.musicPageUrl = musicPageUrl;
    }

    public String title;
    public String content;

    public String url;

    public String imageUrl;
    public String imagePath;

    public String videoUrl;
    public String videoPath;

    public String musicUrl;
    public String musicPageUrl;

    /**
     * An image share needs an image path or URL and no link. imagePath "/a.png" with an empty url
     * gives true, but any text in url makes it false.
     */
    public boolean isImageShare() {
        return (!TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(imageUrl)) && TextUtils.isEmpty(url);
    }

    /**
     * Either video field counts. The checks are independent of each other, so one entity can be an
     * image, video and music share at once.
     */
    public boolean isVideoShare() {
        return !TextUtils.isEmpty(videoUrl) || !TextUtils.isEmpty(videoPath);
    }

    public boolean isMusicShare() {
        return !TextUtils.isEmpty(musicUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the reading order in ShareEntity(Parcel), and swapping two
     * writes would swap those fields after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeString(this.imagePath);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoPath);
        dest.writeString(this.musicUrl);
        dest.writeString(this.musicPageUrl);
    }

    protected ShareEntity(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.imagePath = in.readString();
        this.videoUrl = in.readString();
        this.videoPath = in.readString();
        this.musicUrl = in.readString();
        this.musicPageUrl = in.readString();
    }

    /**
     * Required by Parcelable. getParcelableExtra uses it to rebuild the entity through the
     * protected constructor.
     */
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
