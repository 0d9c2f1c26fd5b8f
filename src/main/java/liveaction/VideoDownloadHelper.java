/*
 * Turns a list of numeric video id strings into download missions and hands them to the shared
 * MissionScheduler under the tag Liveaction. For each id, buildDownloadItems takes the local
 * target file from VideoPathHelper, the remote URL from getVideoUrl and the headers from
 * LiveactionHelperConfig. It yields one DownloadMission per id, in input order. getVideoUrl first
 * requires a configured download domain, then either asks Firebase Storage for a reference or lets
 * the config build the URL.
 */
package liveaction;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import listener.DownloadCallback;
import mission.DownloadMission;
import download.DownloadUtils;
import downloader.MissionScheduler;
import config.LiveactionHelperConfig;
import paths.VideoPathHelper;
import appcontext.AppContextHolder;

/**
 * 对 MissionScheduler 的下载功能再封装
 */
public final class VideoDownloadHelper {
    /**
     * Single shared instance created in the static initializer; the class keeps no other fields.
     */
    public static final VideoDownloadHelper INSTANCE;

    static {
        VideoDownloadHelper helper = new VideoDownloadHelper();
        INSTANCE = helper;
    }

    private VideoDownloadHelper() {}

    // 未配置 Video 下载域名时直接抛出异常
    private final void checkDownloadDomain() {
        if (LiveactionHelperConfig.config.getVideoDownloadDomain().length() == 0) {
            throw new RuntimeException("请在App初始化时通过 LiveactionHelperConfig 配置Video下载域名，" +
                    "比如：LiveactionHelperConfig.setVideoDownloadDomain(LiveactionHelperConfig.AWS_LEAP_DOMAIN)");
        }
    }

    /**
     * Bit value 8 of mask sets the listener to null and bit value 16 takes useAltHost from the
     * config default. For example, mask 24 applies both; obj is ignored.
     */
    public static void downloadVideos$default(long downloadId, List videoIds, boolean needTh, DownloadCallback listener, boolean useAltHost, int mask, Object obj)
            throws UnsupportedEncodingException {
        if ((mask & 8) != 0) {
            listener = null;
        }
        if ((mask & 16) != 0) {
            useAltHost = LiveactionHelperConfig.useAltHostByDefault();
        }
        downloadVideos(downloadId, videoIds, needTh, listener, useAltHost);
    }

    public static final void downloadVideos(long downloadId, List<String> videoIds, boolean needTh, DownloadCallback listener, boolean useAltHost) throws UnsupportedEncodingException {
        Intrinsics.checkParameterIsNotNull(videoIds, "videoIds");
        // All missions are built before any is scheduled, so an exception on any id stops the
        // whole batch before downloading starts.
        List<DownloadMission> downloadItems = INSTANCE.buildDownloadItems(videoIds, needTh, useAltHost);
        MissionScheduler.Companion.getInstance().startMission(downloadId, downloadItems, listener, "Liveaction");
    }

    public final List<DownloadMission> buildDownloadItems(List<String> videoIds, boolean needTh, boolean useAltHost)
            throws UnsupportedEncodingException {
        Intrinsics.checkParameterIsNotNull(videoIds, "videoIds");
        List<DownloadMission> list = new ArrayList<>();
        for (String videoId : videoIds) {
            File videoFile = VideoPathHelper.INSTANCE.getVideoFile(
                    AppContextHolder.getContext(), videoId, needTh);
            // The id must parse as an int, or NumberFormatException is thrown. The file lookup
            // uses the original string but the URL uses the parsed number, so an id such as 007
            // gives URL id 7.
            String videoUrl = INSTANCE.getVideoUrl(Integer.parseInt(videoId), needTh, useAltHost);
            // Mission names follow the id, e.g. 42 becomes 42_video.
            String missionName = videoId + "_video";
            list.add(new DownloadMission(videoUrl, videoFile, LiveactionHelperConfig.config.getHeader(videoId, needTh), missionName, 10));
        }
        return list;
    }

    // Firebase Storage 域名时从 StorageReference 取下载地址，否则按配置拼接
    public final String getVideoUrl(int videoId, boolean needTh, boolean useAltHost) throws UnsupportedEncodingException {
        checkDownloadDomain();
        String videoUrl;
        if (Intrinsics.areEqual(LiveactionHelperConfig.config.getVideoDownloadDomain(), "firebasestorage.googleapis.com")) {
           // The storage path depends on needTh only; useAltHost has no effect on this branch.
           String storagePath = VideoPathHelper.INSTANCE.getVideoPath(String.valueOf(videoId), needTh);
           FirebaseStorage instance = FirebaseStorage.getInstance();
           Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseStorage.getInstance()");
           StorageReference child = instance.getReference().child(storagePath);
           Intrinsics.checkExpressionValueIsNotNull(child, "FirebaseStorage.getInsta…erence.child(storagePath)");
           videoUrl = DownloadUtils.buildDownloadUrl(child);
        } else {
           // The domain check has already passed, so the config builds the URL from a non-empty
           // domain setting.
           videoUrl = LiveactionHelperConfig.buildVideoUrl(String.valueOf(videoId), needTh, useAltHost);
        }
        return videoUrl;
    }


}
