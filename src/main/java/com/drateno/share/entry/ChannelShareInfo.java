package com.drateno.share.entry;

/**
 * What to share: the platforms offered (a mask of Yodo1SNSType values), a title, a text and an
 * image file.
 */
public class ChannelShareInfo {

    private int sharePlatform;
    private String shareTitle;
    private String shareText;
    private String imgPath;
    private boolean isShareMoments;

    public int getshareplatform() {
        return sharePlatform;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /** Set when the share goes to WeChat Moments. */
    public void setIsShareMoments(boolean isShareMoments) {
        this.isShareMoments = isShareMoments;
    }
}
