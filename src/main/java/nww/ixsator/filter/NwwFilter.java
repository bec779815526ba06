/*
 * Filters each request and either diverts it to GapUtil.requestToMsg or passes it down the chain.
 * A request is diverted only when the NwwConstants master switch is on and the request lacks the
 * marker parameter. A diverted request never reaches the chain, so the target resource does not
 * see it.
 */
package nww.ixsator.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nww.ixsator.utils.GapUtil;
import nww.ixsator.utils.NwwConstants;

import org.apache.log4j.Logger;

/**
 * Servlet Filter implementation class NwwFilter
 */
public class NwwFilter implements Filter {
	private static Logger nwwLog = Logger.getLogger("nwwLog");

	/**
	 * A request counts as already handled only when this parameter is present with the constant's
	 * own text as its value.
	 */
	public static final String IS_FROM_NWW_FILTER = "IS_FROM_NWW_FILTER";

	private FilterConfig filterConfig;

	/**
	 * Default constructor.
	 */
	public NwwFilter() {
	}

	/**
	 * @see Filter#destroy()
	 */
	public void destroy() {
	}

	/**
	 * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
	 */
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;

		if (NwwConstants.isMasterFilterOpen() && !isFromNwwFilter(request)) {
			nwwLog.debug("进入fiter");
			GapUtil.requestToMsg(request, response);
		} else {
			chain.doFilter(request, response);
		}
	}

	/**
	 * 判断请求是否来源于本Filter,防止再次进入
	 * @param request
	 * @return
	 */
	private boolean isFromNwwFilter(HttpServletRequest request) {
		// Calling equals on the constant keeps a missing parameter, for which getParameter gives
		// null, from throwing; it just yields false.
		return IS_FROM_NWW_FILTER.equals(request.getParameter(IS_FROM_NWW_FILTER));
	}

	/**
	 * @see Filter#init(FilterConfig)
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

}
