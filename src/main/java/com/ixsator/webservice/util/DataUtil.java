/*
 * Static helpers for writing a Base64-encoded file and for flattening servlet request parameters
 * into a map of strings.
 */
package com.ixsator.webservice.util;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DataUtil {

    /**
     * base64 文件根据 base64编码保存
     */
    public static String saveBase64File(String base64Code, String targetPath) {
        // Returns targetPath on success and the text "error" on any exception, so callers must
        // compare the result against that string.
        try {
            FileUtil.decoderBase64File(base64Code, targetPath);
            return targetPath;
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Each parameter becomes one entry. A single value is stored as is, and several values become
     * a JSON array string; for example a=["x"] gives "x" and a=["x","y"] gives ["x","y"].
     */
    public static Map getRequestParameter(HttpServletRequest request) {


        Map<String, String> data = new HashMap<String, String>();


        Map<String, String[]> reqMap = request.getParameterMap();


        if (reqMap != null && !reqMap.isEmpty()) {
            Iterator<String> itr = reqMap.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                String[] obj = reqMap.get(key);
                JSONArray arrayObjs = new JSONArray();

                // The comma-joined text serves only to test emptiness: a=[""] is skipped, but
                // a=["",""] joins to "," and is kept as ["",""].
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
                if (!"".equals(objStr.toString())) {

                    if (arrayObjs.size() == 1) {
                        data.put(key, (String) arrayObjs.get(0));
                    } else {
                        data.put(key, arrayObjs.toString());
                    }
                }
            }
            return data;
        } else {
            return data;
        }
    }
}
