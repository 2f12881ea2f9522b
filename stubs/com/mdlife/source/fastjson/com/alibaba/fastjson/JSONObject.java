/* Stand-in for the SDK's repackaged fastjson: hands on to com.alibaba:fastjson. */
package com.mdlife.source.fastjson.com.alibaba.fastjson;

import com.alibaba.fastjson.JSON;

public class JSONObject {
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }
}
