/*
 * Tracks one video's local download and playback progress as a row of the VideoProfileDownload
 * table. The three channel constants name the lists a record is sorted into. On read the channel
 * is not taken from the stored field as it stands: getChannelName recomputes it from
 * currentDownloadPoint and videoLength on every call and writes the result back into the field.
 */
package com.ixremex.cc.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

/**
 * 下载
 * 频道
 */
@Table(name = "VideoProfileDownload")
public class VideoProfileDownload implements Serializable {
    /**
     * These are the values that go into channel_name, but getChannelName itself only ever produces
     * the downloading and downloaded ones.
     */
    public static final String CHANNEL_PREDOWNLOAD = "predownload";
    public static final String CHANNEL_DOWNLOADING = "downloading";
    public static final String CHANNEL_DOWNLOADED = "downloaded";
    /**
     * vid
     */
    @Column(name = "vid")
    public long vid;
    @Column(name = "id")
    @Id
    public int id;

    @Column(name = "videoName")
    public String videoName = "";
    @Column(name = "videoUrl")
    public String videoUrl;
    @Column(name = "videoLength")
    public int videoLength;
    /**
     * 当前下载
     */
    @Column(name = "currentDownloadPoint")
    public int currentDownloadPoint = 0;
    /**
     * 当前播放
     */
    @Column(name = "currentPlayPoint")
    public int currentPlayPoint = 0;
    /**
     * 是否预下载
     */
    @Column(name = "isPreCache")
    public boolean isPreCache = false;
    /**
     * 是否下载完毕
     */
    @Column(name = "isDownLoaded")
    public boolean isDownLoaded = false;
    /**
     * 是否正在下载
     */
    @Column(name = "isDownloading")
    public boolean isDownloading = false;
    /**
     * 频道名称，归类到当前表里面
     */
    @Column(name = "channel_name")
    private String channelName = "downloading";

    /**
     * @return the channelName
     */
    public String getChannelName() {
        // Downloaded requires a nonzero progress equal to videoLength. With videoLength 500, a
        // currentDownloadPoint of 500 gives downloaded, and 499 or 0 gives downloading. A record
        // with both values at 0 stays downloading, because this first test requires a nonzero
        // point.
        if ((this.currentDownloadPoint != 0) && (this.currentDownloadPoint == this.videoLength)) {
            this.channelName = CHANNEL_DOWNLOADED;
        } else if (this.currentDownloadPoint == 0) {
            this.channelName = CHANNEL_DOWNLOADING;
        } else if ((this.currentDownloadPoint != 0) && (this.currentDownloadPoint != this.videoLength)) {
            this.channelName = CHANNEL_DOWNLOADING;
        }
        return this.channelName;
    }

    /**
     * Any value set here, predownload included, is replaced by the next getChannelName call, since
     * every branch of that getter assigns the field.
     */
    public void setChannelName(final String channelName) {
        this.channelName = channelName;
    }

}
