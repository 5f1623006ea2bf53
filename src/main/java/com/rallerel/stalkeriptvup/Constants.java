package com.rallerel.stalkeriptvup;

/**
 * Addresses and values shared by all screens. Every service address, and the portal the app
 * starts at, derive from one setting: the Java system property "stalkeriptv.server", which
 * defaults to the stand-in services on this machine (see stubs/standin).
 */
public class Constants {
    public static final String serviceBase = System.getProperty("stalkeriptv.server", "http://127.0.0.1:8089");

    // Portal and the user logged in to it
    public static String ServerName = serviceBase;
    public static String ServerUserName = "";
    public static String ServerPassword = "";
    public static String devExpiryDate = "";
    public static String softwareVersion = "";
    public static boolean checkServerAdded = false;

    // Place and weather of the device
    public static String latitude = "";
    public static String longitude = "";
    public static String weatherObj = "";
    public static String APPID = "";

    // Paths on the portal, read as ServerName + path
    public static String loginOrgURL = "/player_api.php";
    public static String playerApiURL = "/player_api.php";
    public static String seriesCatDataURL = "/player_api.php";

    // The maker's services
    public static String contactUsUrl = serviceBase + "/contact";
    public static String notifyInfoUrl = serviceBase + "/notice";
    public static String updateURL = serviceBase + "/update?version=";
    public static String singleUserUpdateUrl = serviceBase + "/userupdate?user=";
    public static String sendUserInfo = serviceBase + "/usage";
    public static String fetchPublicIpFromFirstSource = serviceBase + "/ip";
    public static String fetchPublicIpFromSecondSource = serviceBase + "/myip";
    public static String fetchLogLatUrl = serviceBase + "/iplocation?ip=";
    public static String weatherURL = serviceBase + "/weather?";
    public static String vodStudioApkUrl = serviceBase + "/apk/vodstudio.apk";
    public static String youtubeApkUrl = serviceBase + "/apk/youtube.apk";
    public static String authURL = serviceBase + "/auth?mac=";

    // Files of the local databases, and the salt of RestrictCategoryDB's keys
    public static String playerDatabaseFile = "player.db";
    public static String restrictDatabaseFile = "restrict.db";
    public static String randomPassword = "stalkeriptvup";
}
