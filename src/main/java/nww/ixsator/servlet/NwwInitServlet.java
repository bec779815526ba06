/*
 * Loads settings from ResourceUtil into static NwwConstants fields once, when the servlet
 * container initialises this servlet, and logs each one with the token masked. Any exception is
 * logged and swallowed, so the fields after the failing step keep their earlier values and
 * initialisation still succeeds.
 */
package nww.ixsator.servlet;

import com.ixsator.webservice.util.ResourceUtil;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import nww.ixsator.utils.NwwConstants;

import org.apache.log4j.Logger;

public class NwwInitServlet extends HttpServlet {

	private final static Logger nwwLog = Logger.getLogger("nwwLog");

	public NwwInitServlet() {
		super();
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		try {
			// Only the exact lowercase text true turns the switch on; a missing setting or TRUE
			// leaves it false.
			NwwConstants.NWW_MASTER_FILTER_ISOPEN = "true".equals(ResourceUtil.getConfigByName("nww_master_filter_isopen"));

			nwwLog.info("set NWW_MASTER_FILTER_ISOPEN:" + NwwConstants.NWW_MASTER_FILTER_ISOPEN);

			NwwConstants.NWW_PLATFORM_WEBSERVICE_CSG_TOKEN = ResourceUtil
					.getConfigByName("nww_platform_webservice_csg_token");
			// 日志中不输出token明文
			nwwLog.info("set NWW_PLATFORM_WEBSERVICE_CSG_TOKEN:"
					+ (NwwConstants.NWW_PLATFORM_WEBSERVICE_CSG_TOKEN != null ? "***" : null));

			NwwConstants.NWW_PLATFORM_WEBSERVICE_URL = ResourceUtil.getConfigByName("nww_platform_webservice_url");
			nwwLog.info("set NWW_PLATFORM_WEBSERVICE_URL:" + NwwConstants.NWW_PLATFORM_WEBSERVICE_URL);

			NwwConstants.NWW_WEBSERVICE_SEND_POST_URL = ResourceUtil.getConfigByName("nww_webservice_send_post_url");
			nwwLog.info("set NWW_WEBSERVICE_SEND_POST_URL:" + NwwConstants.NWW_WEBSERVICE_SEND_POST_URL);

		} catch (Exception e) {
			nwwLog.error(e);

		}
	}

}
