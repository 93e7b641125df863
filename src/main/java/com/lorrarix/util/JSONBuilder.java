/*
 * Wraps one org.json JSONObject that every method reads or changes in place, and the mutators
 * return this so calls can be chained. The constructors fill it by parsing bytes, a string or a
 * UTF-8 file, or by taking a given object; a parse error prints a trace and leaves the empty
 * object from the field initializer. put turns Java arrays and collections into JSONArray values,
 * and getVal reads a key back as a requested type with a fallback. The toPostString methods write
 * objects, arrays and strings as JSON text by recursing into nested values.
 */
package com.lorrarix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONBuilder {
	private JSONObject json = new JSONObject();
	
	public JSONBuilder() {
		json = new JSONObject();
	}
	
	/**
	 * Null bytes give an empty object. Bytes are decoded with the platform default charset, and
	 * malformed JSON prints the trace and leaves json an empty object.
	 */
	public JSONBuilder(byte[] btJson) {
		if(btJson == null){
			json = new JSONObject();
			return;
		}
		try {
			json = new JSONObject(new String(btJson));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONBuilder(String json) {
		if(json == null){
			this.json = new JSONObject();
			return;
		}
		try {
			// On a JSONException this assignment is skipped, so the empty object from the field
			// initializer remains.
			this.json = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONBuilder(JSONObject json) {
		// The given object itself is stored, so put and remove change the caller's JSONObject. A
		// null stays null until put creates a new object.
		this.json = json;
	}
	
	/**
	 * Reads the whole file as UTF-8. A missing or unreadable file leaves the text empty, which
	 * fails to parse, so json ends up an empty object.
	 */
	public JSONBuilder(File file) {
		StringBuffer sb = new StringBuffer();
		if (file.exists()) {
			InputStreamReader in = null;
			try {
				in = new InputStreamReader(new FileInputStream(file), "UTF-8");
				char[] buffer = new char[1024];
				int count;
				while ((count = in.read(buffer)) > 0) {
					sb.append(buffer, 0, count);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			json = new JSONObject(sb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject getJSONObject(){
		return json;
	}
	
	/**
	 * A null value is skipped, so the key keeps any earlier value. If json is null (a null
	 * JSONObject was given), an empty object is created first.
	 */
	public JSONBuilder put(String key, Object val) {
		if(json == null){
			json = new JSONObject();
		}
		if(val != null){
			try {
				// 此处进行数组到JSONArray的兼容处理
				if(val.getClass().isArray()){
					JSONArray jsArr = new JSONArray();
					// Elements are read through reflection, which also handles primitive arrays,
					// so an int[] {1, 2} becomes [1,2].
					for(int i = 0; i < Array.getLength(val); i++){
						jsArr.put(Array.get(val, i));
					}
					json.put(key, jsArr);
				} else if(val instanceof Collection){
					JSONArray jsArr = new JSONArray((Collection) val);
					json.put(key, jsArr);
				} else {
					json.put(key, val);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this;
	}
	
	public JSONBuilder remove(String key){
		json.remove(key);
		return this;
	}
	
	public <T> T getVal(String key, Class<T> clazz){
		return getVal(key, clazz, null);
	}
	
	/**
	 * Returns def when json is null, the key is absent, the value is JSON null or a conversion
	 * throws. Number classes go through the matching getter, so a stored 3.7 asked for as Integer
	 * gives 3.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getVal(String key, Class<T> clazz, T def){
		if(json != null && json.has(key)){
			try {
				Object val = json.get(key);
				if(JSONObject.NULL.equals(val)){
					return def;
				} else if(clazz == Double.class){
					return (T) (Object) json.getDouble(key);
				} else if(clazz == Float.class){
					return (T) (Object) (float) json.getDouble(key);
				} else if(clazz == Integer.class){
					return (T) (Object) json.getInt(key);
				} else if(clazz == Long.class){
					return (T) (Object) json.getLong(key);
				} else if((val instanceof JSONArray) && (clazz.isArray())) {
					JSONArray jsArr = json.getJSONArray(key);
					// 泛型被擦除，直接使用Object[]替代
					Class<?> clazzEle = clazz.getComponentType();
					// The component type must be a reference type. For Integer[].class and [1,2]
					// this builds Integer[]{1, 2}, while int[].class makes the cast to Object[]
					// throw, and def is returned.
					Object[] retArr = (Object[]) Array.newInstance(clazzEle, jsArr.length());
					for(int i = 0; i < jsArr.length(); i++){
						if(clazzEle == Double.class){
							retArr[i] = jsArr.getDouble(i);
						} else if(clazzEle == Float.class){
							retArr[i] = (float) jsArr.getDouble(i);
						} else if(clazzEle == Integer.class){
							retArr[i] = jsArr.getInt(i);
						} else if(clazzEle == Long.class){
							retArr[i] = jsArr.getLong(i);
						} else {
							retArr[i] = jsArr.get(i);
						}
					}
					return (T)retArr;
				} else {
					// Any other class gets the stored value as is, such as a String or a nested
					// JSONObject. The cast is unchecked, so the value's real type has to match
					// clazz.
					return (T) val;
				}
			} catch (Exception e) {
				// 类型转换错误，直接返回默认值
				e.printStackTrace();
			}
		}
		return def;
	}
	
	/**
	 * Returns the same object as getJSONObject, not a copy.
	 */
	public JSONObject build() {
		return json;
	}
	
	@Override
	public String toString() {
		return json.toString();
	}
	
	public byte[] toBytes() {
		// Encodes with the platform default charset, as the byte[] constructor uses when decoding.
		return toString().getBytes();
	}
	
	public static String toPostString(String str){
		// Quotes, backslashes, slashes and control characters are escaped as JSON requires. For
		// example, a"b\ becomes "a\"b\\" and a line break becomes \n.
		return JSONObject.quote(str);
	}
	
	public static String toPostString(JSONObject json){
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		// names() 对空对象返回 null
		JSONArray names = json.names();
		// The null check in the condition makes an empty object write just {}.
		for(int i=0;names != null && i<names.length();i++){
			if(i>0)
				sb.append(',');
			try{
				String name = names.getString(i);
				Object value = json.get(name);
				
				sb.append(toPostString(name));
				sb.append(':');
				// Values other than objects, arrays and strings are written with toString, so 5
				// stays 5 and JSONObject.NULL becomes null.
				if(value instanceof JSONObject)
					sb.append(toPostString((JSONObject)value));
				else if(value instanceof JSONArray)
					sb.append(toPostString((JSONArray)value));
				else if(value instanceof String)
					sb.append(toPostString((String)value));
				else
					sb.append(value.toString());
			}catch(Exception e){
				
			}
		}
		sb.append('}');
		return sb.toString();
	}
	
	public static String toPostString(JSONArray json){
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		for(int i=0;i<json.length();i++){
			if(i>0)
				sb.append(',');
			
			try{
				// Elements get the same type dispatch as object values, recursing into nested
				// arrays and objects.
				Object value = json.get(i);
				if(value instanceof JSONObject)
					sb.append(toPostString((JSONObject)value));
				else if(value instanceof JSONArray)
					sb.append(toPostString((JSONArray)value));
				else if(value instanceof String)
					sb.append(toPostString((String)value));
				else
					sb.append(value.toString());
			}catch(Exception e){
				
			}
		}
		sb.append(']');
		return sb.toString();
	}
	
	public String toPostString(){
		return toPostString(json);
	}
}
