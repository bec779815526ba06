/*
 * Holds the gate's settings as public mutable statics, which other code may assign at runtime: the
 * filter switch (default off), the platform service URL, the forwarding target that GapUtil reads
 * directly, and the platform token.
 */
package nww.ixsator.utils;

/**
 * 网络安全主机网闸系统参数设置工具类
 */
public class NwwConstants {

    public static boolean NWW_MASTER_FILTER_ISOPEN = false;

    public static String NWW_PLATFORM_WEBSERVICE_URL =
            "http://localhost:8080/nwwplatform/webservice/service?wsdl";

    /**  业务系统的  主机网闸 请求转发的目标地址 */
    public static String NWW_WEBSERVICE_SEND_POST_URL =
            "http://localhost:8080/ajsys";

    /**
     * Starts null, so getPlatformToken returns null until the token is assigned.
     */
    public static String NWW_PLATFORM_WEBSERVICE_CSG_TOKEN = null;

    /**
     * 业务系统的  主机网闸开关
     * @return 系统的开关
     */
    public static boolean isMasterFilterOpen() {
        return NWW_MASTER_FILTER_ISOPEN;
    }

    public static String getPlatformWebserviceUrl() {
        return NWW_PLATFORM_WEBSERVICE_URL;
    }

    public static String getPlatformToken() {
        return NWW_PLATFORM_WEBSERVICE_CSG_TOKEN;
    }

}
