/*
 * Describes the device and the game build as a flat set of string properties. Startup code fills
 * it through the setters, and request code reads the values back through the matching getters.
 * Every one of the twenty-two fields has both a getter and a setter, and every setter stores "" in
 * place of null. A value that was never set therefore reads back as "", not null.
 */
package com.a602.game602sdk.bean;

/**
 * Device and game descriptor sent with the startup request and, in part, with every later one.
 * String fields are never null: they start as "" and the setters turn null into "".
 */
public class Statistic {
    /**
     * Like every field here, this is a string flag; its value is passed through as given, not
     * parsed or checked.
     */
    private String is_first = "";
    private String uid = "";
    private String suid = "";
    private String gameid = "";
    private String gameName = "";
    private String deviceId = "";
    private String version = "";
    private String package_name = "";
    /**
     * The device identifiers androidMac, androidIMEI and androidId are stored as whatever strings
     * the caller supplies; an unavailable one is expected to arrive as null or "" and ends up as
     * "".
     */
    private String androidMac = "";
    private String androidIMEI = "";
    private String androidId = "";
    private String os = "";
    private String signature = "";
    private String promote_id = "";
    private String game_package_id = "";
    /**
     * resolution and dpi are held as text rather than numbers, so no arithmetic or range check
     * happens in this class.
     */
    private String resolution = "";
    private String dpi = "";
    private String deviceToken = "";
    /**
     * ttDid, ttIid and ttSSid follow the same rule as the other fields: unset or null means "".
     */
    private String ttDid = "";
    private String ttIid = "";
    private String ttSSid = "";
    private String oaid = "";

    /**
     * The getters return the stored string as it is, so a caller can read any field directly
     * without a null check.
     */
    public String getIs_first() {
        return is_first;
    }

    /**
     * For example, setIs_first(null) followed by getIs_first() returns "", not null.
     */
    public void setIs_first(String is_first) {
        this.is_first = is_first == null ? "" : is_first;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid == null ? "" : suid;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid == null ? "" : gameid;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName == null ? "" : gameName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version == null ? "" : version;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name == null ? "" : package_name;
    }

    public String getAndroidMac() {
        return androidMac;
    }

    public void setAndroidMac(String androidMac) {
        this.androidMac = androidMac == null ? "" : androidMac;
    }

    public String getAndroidIMEI() {
        return androidIMEI;
    }

    public void setAndroidIMEI(String androidIMEI) {
        this.androidIMEI = androidIMEI == null ? "" : androidIMEI;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId == null ? "" : androidId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os == null ? "" : os;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The signature is stored as given; this class neither computes nor checks it.
     */
    public void setSignature(String signature) {
        this.signature = signature == null ? "" : signature;
    }

    public String getPromote_id() {
        return promote_id;
    }

    public void setPromote_id(String promote_id) {
        this.promote_id = promote_id == null ? "" : promote_id;
    }

    public String getGame_package_id() {
        return game_package_id;
    }

    public void setGame_package_id(String game_package_id) {
        this.game_package_id = game_package_id == null ? "" : game_package_id;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution == null ? "" : resolution;
    }

    public String getDpi() {
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi == null ? "" : dpi;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken == null ? "" : deviceToken;
    }

    public String getTtDid() {
        return ttDid;
    }

    public void setTtDid(String ttDid) {
        this.ttDid = ttDid == null ? "" : ttDid;
    }

    public String getTtIid() {
        return ttIid;
    }

    public void setTtIid(String ttIid) {
        this.ttIid = ttIid == null ? "" : ttIid;
    }

    public String getTtSSid() {
        return ttSSid;
    }

    public void setTtSSid(String ttSSid) {
        this.ttSSid = ttSSid == null ? "" : ttSSid;
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * oaid is the last of the device identifiers; setting it to null leaves "" like all the
     * others.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
    }
}
