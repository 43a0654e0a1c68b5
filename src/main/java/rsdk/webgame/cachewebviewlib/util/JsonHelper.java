/*
 * Moves data between JSON text, string maps and plain objects. The class extends JSONObject, and
 * its helpers fill objects by reflection. parseToMap reads a JSON object into string values.
 * putFields copies an object's declared fields into this JSON object and returns its text, and
 * toObject builds a new instance and fills its fields from matching keys. Reflection covers only
 * the fields declared by the given class, not inherited ones.
 */
package rsdk.webgame.cachewebviewlib.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper extends JSONObject {


    public JsonHelper() {
    }

    public static String toJsonString(Map map) {
        return new JSONObject(map).toString();
    }

    public static HashMap<String, String> parseToMap(String json){
        HashMap<String, String> paramMap = new HashMap<>();
        try {
            JSONObject paramsObject = new JSONObject(json);
            Iterator keyIt = paramsObject.keys();
            // 逐个读取键值，单个失败时跳过
            while (keyIt.hasNext()) {
                try {
                    String key = (String) keyIt.next();
                    // getString turns numbers, booleans and nested values into their text, so
                    // every value comes back as a string; a key that fails is skipped.
                    String value = paramsObject.getString(key);
                    paramMap.put(key, value);
                }catch (Exception exx){}
            }

            return paramMap;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paramMap;
    }
    public JsonHelper(String json) throws JSONException {
        super(json);
    }

    /**
     * 把对象的值全部填入JSONObject
     *
     * @param obj   对象
     * @param clazz 对象反射实例
     * @return 返回字符串json值
     * @throws Exception 异常
     */
    public String putFields(Object obj, Class clazz) throws Exception {
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                String key = fields[i].getName();
                fields[i].setAccessible(true);
                // Only String fields are copied; for other types the cast throws and the field is
                // skipped.
                String value = (String) fields[i].get(obj);
                this.put(key, value);
            } catch (Exception ignored) {
            }
        }
        return this.toString();
    }

    /**
     * 转换为对象
     *
     * @param <T>   模板类型
     * @param clazz 对象反射实例
     * @return 返回对象
     * @throws Exception 异常
     */
    public <T> T toObject(Class<T> clazz) throws Exception {
        // newInstance needs an accessible no-argument constructor.
        T obj = clazz.newInstance();
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            String key = fields[i].getName();
            fields[i].setAccessible((true));
            try {
                Object valObj = this.get(key);
                if (valObj != null) {
                    // Field.set throws when the JSON value's type does not fit the field, and that
                    // field keeps its default value.
                    fields[i].set(obj, valObj);
                }
            } catch (Exception e) {

            }
        }
        return obj;
    }
}
