/*
 * Forwards a request to the backend whose base URL is the nww_gzj_url setting and writes back the
 * backend's reply. doGet delegates to doPost, which appends the URI tail starting at api to that
 * base and flattens the request parameters into a string map. It then posts the map through
 * HttpUtils.sendPostRequest and writes the reply as UTF-8 text.
 */
package nww.ixsator.servlet;

import com.alibaba.fastjson.JSONArray;
import com.ixsator.webservice.util.HttpUtils;
import com.ixsator.webservice.util.ResourceUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NwwFilterServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public NwwFilterServlet() {
		super();
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request,response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String url = request.getRequestURI();
		// Takes the URI from the first "api" on, so /app/api/user/list gives api/user/list, but
		// /rapid/api/x gives apid/api/x; a URI with no api makes substring throw.
		String apiUrl = url.substring(url.indexOf("api"));



		// 设置头地址
		String gzjUrl = ResourceUtil.getConfigByName("nww_gzj_url");

		String newUrl = gzjUrl + apiUrl;



		Map<String, String> data = new HashMap<>();
		Map<String, String[]> reqMap = request.getParameterMap();
		if (reqMap != null && !reqMap.isEmpty()) {
			for (Iterator<String> itr = reqMap.keySet().iterator(); itr.hasNext();) {
				// 头参数名
				String key = itr.next();
				// 参数 值
				String[] obj = reqMap.get(key);
				JSONArray arrayObjs = new JSONArray();
				StringBuffer objStr = new StringBuffer();
				if (obj != null && obj.length > 0) {
					for (int i = 0; i < obj.length; i++) {
						objStr.append(obj[i]);
						if (i < obj.length - 1) {
							objStr.append(",");
						}
						arrayObjs.add(obj[i]);
					}
				}

				// A parameter whose only value is empty, as getList in ?getList&id=5, goes on the
				// URL as a bare name and becomes methodName; when there are several such names,
				// each is appended and methodName keeps the last one met.
				if ("".equals(objStr.toString())) {
					// 如果value值为空的话 参数放在url的后面，
					// 默认一个头参数为空的为要执行的具体的方法名：放在url后面
					newUrl += (newUrl.indexOf("?") < 0 ? "?" : "&") + key;
					data.put("methodName", key);
				} else {

					if (arrayObjs.size() == 1) {
						data.put(key, (String) arrayObjs.get(0));
					} else {
						// Repeated values are sent as JSON array text, so id=1&id=2 becomes
						// ["1","2"].
						data.put(key, arrayObjs.toString());
					}

				}

			}

		}

		String rs = HttpUtils.sendPostRequest(newUrl, data,"UTF-8","UTF-8");

		response.setHeader("Content-type", "text/html;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		response.getWriter().write(rs);
	}

	/**
	 * 验证url是否是微信的请求
	 * @param request
	 * @param flag 参数标识
	 * @return
	 */
	public boolean isWxUrlRequest(HttpServletRequest request, String flag) {
		String url = request.getRequestURL().toString();
		// The test is greater than zero, so a flag at index 0 is not matched; failing that, the
		// flag also counts when it is a parameter name with an empty value.
		if (url.indexOf(flag) > 0) {
			return true;
		} else {
			Map<String, String[]> reqMap = request.getParameterMap();
			if (reqMap != null && !reqMap.isEmpty()) {
				for (Iterator<String> itr = reqMap.keySet().iterator(); itr.hasNext();) {
					// 头参数名
					String key = itr.next();
					// 参数 值
					String[] obj = reqMap.get(key);
					StringBuffer objStr = new StringBuffer();
					if (obj != null && obj.length > 0) {
						for (int i = 0; i < obj.length; i++) {
							objStr.append(obj[i]);
							if (i < obj.length - 1) {
								objStr.append(",");
							}
						}
					}
					if ("".equals(objStr.toString()) && key.equals(flag)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public Object getBackendDataByService(String serviceName,String methodName ,String paramJsonStr){
		return null;
	}
	
}
