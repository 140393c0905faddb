package com.ixletix.mall.model;

/**
 * 后台配置model
 *
 */
public class SettingInfoModel {
    /**
     * clientVersion is text, so string comparison is lexical: "1.10" sorts before "1.9". Split it
     * into numbers before comparing versions. All fields stay null until set.
     */
    private String clientVersion;
    private String downloadUrl;
    private String tel;
    private String aboutwe;
    private String copyright;

    public String getAboutwe() {
        return aboutwe;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTel() {
        return tel;
    }

    public void setAboutwe(String aboutwe) {
        this.aboutwe = aboutwe;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
