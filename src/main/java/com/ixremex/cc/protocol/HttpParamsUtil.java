/*
 * Builds request parameters for the API and signs them. Values added with addApiParam are turned
 * into JSON and stored as the "pars" entry of a second map. That map also holds appkey, timestamp,
 * transId and any addParam values. generateGetUri and generatePostParams run the same steps: add
 * the common parameters, add pars, sign the whole map, add sign, then emit the map as a query
 * string or as AbRequestParams. All parameters must be added before a generate call, because later
 * additions are not signed. The maps live on the instance, so a second generate call signs a map
 * that already holds the previous sign entry.
 */
package com.ixremex.cc.protocol;

import android.content.Context;
import android.util.Log;

import com.ab.http.AbRequestParams;
import com.ixremex.vego.utils.CipherUtil;
import com.ixremex.vego.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

public class HttpParamsUtil {

    Context mContext;
    /**
     * Top-level parameters that are signed and sent; insertion order fixes the query-string order,
     * while signing sorts the keys separately.
     */
    private LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();

    /**
     * API-specific parameters, never sent directly, only as the JSON string under "pars".
     */
    private LinkedHashMap<String, Object> apiParamMap = new LinkedHashMap<>();

    private static final String TAG = HttpParamsUtil.class.getSimpleName();
    public static final String APP_KEY_VALUE = "YOUR_APP_KEY";
    public static final String APP_SECRET_VALUE = "YOUR_APP_SECRET";

    /**
     * 签名: 按参数名排序拼接后加上密钥, 取MD5小写十六进制
     *
     * @return
     */
    public String signParam() {
        // Sorting keys in natural String order makes the signature independent of insertion order;
        // e.g. {b=2, a=1} gives "a=1&b=2" plus the secret, then MD5 as lowercase hex. Values are
        // taken raw, before any URL encoding.
        Object[] key_arr = paramMap.keySet().toArray();
        Arrays.sort(key_arr);

        StringBuilder sb = new StringBuilder();
        int count = key_arr.length;
        for (Object k : key_arr) {
            String key = (String) k;
            // addParam turns null into "", so no stored value is null here.
            String value = paramMap.get(key).toString();
            sb.append(key);
            sb.append("=").append(value);
            count--;
            if (count > 0) {
                sb.append("&");
            }
        }
        sb.append(APP_SECRET_VALUE);
        String md5 = CipherUtil.toHex(CipherUtil.MD5Encrypt(sb.toString()))
                .toLowerCase(Locale.CHINA);
        return md5;
    }

    /**
     * 添加公用参数
     */
    private String addCommonParam() {
        // put on an existing key overwrites it in place, so repeated calls refresh timestamp and
        // transId but keep their position in the query.
        addParam("appkey", APP_KEY_VALUE);
        addParam("timestamp",
                getCurrentTimeBySpecialFormat("yyyyMMddHHmmss"));
        String transId=UUID.randomUUID().toString();
        addParam("transId", transId);
        return transId;
    }

    /**
     * 获取当前系统时间yyyy-MM-dd HH:mm:ss”,yyyyMMddHHmmss
     *
     * @param sFormat
     * @return
     */
    public String getCurrentTimeBySpecialFormat(String sFormat) {
        // A new formatter on each call, using the default locale and time zone; "yyyyMMddHHmmss"
        // yields a 14-digit year-to-second string.
        SimpleDateFormat formatter = new SimpleDateFormat(sFormat);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String curTime = formatter.format(curDate);
        return curTime;
    }
    
    public String generateGetUri(String uri) {
        addCommonParam();
        String params = JsonUtil.map2json(this.apiParamMap);
        // pars must be in paramMap before signParam runs so the API parameters are covered by the
        // signature; sign is added only afterwards and so is not part of its own input.
        addParam("pars", params);  
        String sign = signParam();
        addParam("sign", sign);
        StringBuilder sb = new StringBuilder();
        sb.append(uri);
        if (!uri.endsWith("?")) {
            sb.append("?");
        }

        Object[] key_arr = paramMap.keySet().toArray();
        for (Object key : key_arr) {

            sb.append(key).append("=");
            try {
                // The location value is appended unencoded; every other value is UTF-8
                // percent-encoded, with spaces as "+". If encoding throws, the key is left with an
                // empty value.
                if (((String) key).equals("location")) {
                    sb.append(paramMap.get(key).toString());
                } else {
                   
                    sb.append(URLEncoder.encode(paramMap.get(key).toString(), "UTF-8").trim());
                }

            } catch (Exception e) {
            }
            sb.append("&");
        }

        String result = sb.toString();

        // Every pair ends with "&"; the anchored regex removes only the final one.
        if (result.endsWith("&")) {
            result = result.replaceAll("&$", "");
        }
        Log.d(TAG, result);
        return result;
    }

    /**
     * 生成post请求的json格式数据.
     *
     * @param uri
     * @return uri + "body=" + json
     */
    public String generatePostUri(String uri) {

        // Sends paramMap as it stands: no common parameters, pars or sign are added, and the JSON
        // is not URL-encoded.
        StringBuilder sb = new StringBuilder();

        if (!uri.endsWith("?")) {
            sb.append(uri).append("?");
        } else {
            sb.append(uri);
        }
        sb.append("body=").append(JsonUtil.map2json(paramMap));

        return sb.toString();
    }

    public AbRequestParams generatePostParams() {
        AbRequestParams params = new AbRequestParams();
        // 加入通用参数(appkey, timestamp, transId)
        addCommonParam();
        String json = JsonUtil.map2json(this.apiParamMap);
        addParam("pars", json);
        String sign = signParam();
        addParam("sign", sign);
        // Each value goes in as its toString form, so numbers are sent as text.
        Object[] key_arr = paramMap.keySet().toArray();
        for (Object key : key_arr) {
            String name = (String) key;
            String value = paramMap.get(key).toString();
            params.put(name, value);
        }

        return params;
    }

    /**
     * 新增api中单独指定的参数. 公用参数在addCommonParam()中。
     *
     * @param key
     * @param value
     */
    public void addApiParam(String key, String value) {
        if (value == null) {
            value = "";
        }
        apiParamMap.put(key, value);
    }

    /**
     * Booleans are stored as "true"/"false" strings, while the int, long and double overloads keep
     * boxed numbers.
     */
    public void addApiParam(String key, boolean value) {
        addApiParam(key, String.valueOf(value));
    }

    public void addApiParam(String key, int value) {
        apiParamMap.put(key, value);
    }

    public void addApiParam(String key, long value) {
        apiParamMap.put(key, value);
    }

    public void addApiParam(String key, double value) {
        apiParamMap.put(key, value);
    }

    /**
     * 新增参数
     *
     * @param key
     * @param value
     */
    public void addParam(String key, String value) {
        if (value == null) {
            value = "";
        }
        paramMap.put(key, value);
    }

    public void addParam(String key, boolean value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, int value) {
        paramMap.put(key, value);
    }

    public void addParam(String key, long value) {
        paramMap.put(key, value);
    }

    public void addParam(String key, double value) {
        paramMap.put(key, value);
    }

    /** A query value, percent-encoded as UTF-8. */
    public static String encode(String value) {
        // Every Java platform must support UTF-8, so the wrapped exception is not expected; spaces
        // become "+", not "%20".
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
