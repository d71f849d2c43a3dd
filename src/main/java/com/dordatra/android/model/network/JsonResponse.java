/*
 * Wraps one server reply parsed from text and reads values from it without throwing. The
 * constructor parses once; each lookup checks for the key first, catches any exception, logs it
 * and falls back to a default. Lookups come in two groups: one reads the top level, the other
 * reads inside the data object fetched again through getData on every call. If parsing failed, the
 * parsed object stays null, isSuccess returns false and every lookup returns its default, so a
 * missing key cannot be told apart from a stored empty string or zero.
 */
package com.dordatra.android.model.network;

import com.dordatra.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {

  private JSONObject jsonObject;
  public JSONObject getJsonObject() {
    return jsonObject;
  }

  /**
   * On malformed text, including a bare JSON array, the exception is logged and jsonObject stays
   * null; the constructor itself does not fail.
   */
  public JsonResponse(String responseString) {
    try {
      jsonObject = new JSONObject(responseString);
    } catch (JSONException e) {
      Logger.error(e.getMessage());
    }
  }

  /**
   * Returns true only when a code field exists and its text equals successCode. {"code":"0"} gives
   * true, {"code":"1001"} gives false, and a reply with no code or one that failed to parse gives
   * false.
   */
  public boolean isSuccess() {
    boolean success = false;
    if (jsonObject != null && jsonObject.has(ApiEndpoints.codeKey)) {
      try {
        String code = jsonObject.getString(ApiEndpoints.codeKey);
        if (code.equals(ApiEndpoints.successCode)) {
          success = true;
        }
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }
    return success;
  }

  public String getCode() {
    String tmpCode = "";
    if (jsonObject != null && jsonObject.has(ApiEndpoints.codeKey)) {
      try {
        tmpCode = jsonObject.getString(ApiEndpoints.codeKey);
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }
    return tmpCode;
  }

  public String getMsg() {
    String msg = "";
    if (jsonObject != null && jsonObject.has(ApiEndpoints.msgKey)) {
      try {
        msg = jsonObject.getString(ApiEndpoints.msgKey);
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }
    return msg;
  }
 
  /**
   * Returns null when data is missing, JSON null or not an object; a non-object value raises
   * JSONException here, which is logged. Every getData* method goes through this, so a reply whose
   * data is an array reads as empty through them, and getDataArray serves that shape.
   */
  public JSONObject getData() {
    if (jsonObject != null &&
            jsonObject.has("data") && !jsonObject.isNull("data")) {
      try {
        return jsonObject.getJSONObject("data");
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }       
    return null;
  }

  public String getDataString(String key) {
    String tmpData = "";
    JSONObject data = getData();
    if (data != null &&  data.has(key)) {
      try {
        tmpData = data.getString(key);
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }         
    return tmpData;  
  }

  public String getString(String key) {
    String tmpData = "";
    if (jsonObject != null &&  jsonObject.has(key)) {
      try {
        tmpData = jsonObject.getString(key);
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }
    return tmpData;
  }

  /**
   * Returns null, not an empty array, when the key is missing or JSON null; an empty JSON array
   * gives a zero-length array. arrayData is set only after the loop, so one unreadable element
   * makes the whole result null.
   */
  public String[] getStringArray(String key) {
    String [] arrayData = null;
    if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
      try {
        JSONArray array = jsonObject.getJSONArray(key);
        if (array != null) {
          String[] values = new String[array.length()];
          for (int i = 0; i < array.length(); i++) {
            values[i] = array.getString(i);
          }
          arrayData = values;
        }
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }
    return arrayData;
  }

  public String[] getDataStringArray(String key) {
    String [] arrayData = null;
    JSONObject data = getData();
    if (data != null &&  data.has(key) && !data.isNull(key)) {
      try {
        JSONArray array = data.getJSONArray(key);
        if (array != null) {
          String[] values = new String[array.length()];
          for (int i = 0; i < array.length(); i++) {
            values[i] = array.getString(i);
          }
          arrayData = values;
        }
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }
    return arrayData;
  }
  
  /**
   * A result of 0 has three possible causes: a missing key, a value that cannot be read as a long,
   * or a stored 0.
   */
  public long getDataLong(String key) {
    long tmpData = 0;
    JSONObject data = getData();
    if (data != null &&  data.has(key)) {
      try {
        tmpData = data.getLong(key);
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }         
    return tmpData;
  }

  public long getLong(String key) {
    long tmpData = 0;
    if (jsonObject != null &&  jsonObject.has(key)) {
      try {
        tmpData = jsonObject.getLong(key);
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }
    return tmpData;
  }

  public int getDataInt(String key) {
    int tmpData = 0;
    JSONObject data = getData();
    if (data != null &&  data.has(key)) {
      try {
        tmpData = data.getInt(key);
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }
    return tmpData;  
  }

  public double getDataDouble(String key) {
    double tmpData = 0;
    JSONObject data = getData();
    if (data != null &&  data.has(key)) {
      try {
        tmpData = data.getDouble(key);
      } catch (JSONException e) {
        Logger.error(e.getMessage());
      }
    }
    return tmpData;
  }
  
  /**
   * Returns null, not an empty list, for a missing key or an empty array. For a three-element
   * array the list holds the passed object at index 0 and two newObject instances at 1 and 2, so
   * the caller's object is filled in place. If any element fails, the list built so far is
   * discarded and null is returned.
   */
  public <T extends ListItem> List<T> getDataList(String key, T object) {
    
    List<T> result= null;
    T obj = object;
    if (obj != null) {
      JSONObject data = getData();
      if (data != null &&  data.has(key)) {
        try {
          JSONArray array = data.getJSONArray(key);
          
          if (array != null && array.length() > 0) {
            List<T> items = new ArrayList<T>();
            for (int i = 0; i < array.length(); i++) {
              // the first element reuses the passed object, later ones get fresh instances
              if (obj == null) {
                obj = (T)object.newObject();
              }  
              obj.parsFromJson(array.getJSONObject(i));
              items.add(obj);
              obj = null;
            }
            result = items;
          }
        } catch (JSONException e) {
          Logger.error(e.getMessage());
        }
      } else {
        Logger.verbose(" jsonobject null or jsonObject no this key");
      }
    }    
    return result;    
  }

  /**
   * Handles elements the same way as getDataList, but reads the key at the top level instead of
   * inside data.
   */
  public <T extends ListItem> List<T> getList(String key, T object) {
    List<T> result= null;
    T obj = object;
    if (obj != null) {
      if (jsonObject != null &&  jsonObject.has(key)) {
        try {
          JSONArray array = jsonObject.getJSONArray(key);
          
          if (array != null && array.length() > 0) {
            List<T> items = new ArrayList<T>();
            for (int i = 0; i < array.length(); i++) {
              if (obj == null) {
                obj = (T)object.newObject();
              }  
              obj.parsFromJson(array.getJSONObject(i));
              items.add(obj);
              obj = null;
            }
            result = items;
          }
        } catch (JSONException e) {
          Logger.error(e.getMessage());
        }
      } else {
        Logger.verbose(" jsonobject null or jsonObject no this key");
      }
    }    
    return result;    
  }

  /**
   * Fills the passed object in place and returns that same instance. It returns null if the key is
   * absent, JSON null or not an object.
   */
  public <T extends ListItem> T getDataObject(String key, T object) {
    T result = null;
    if (object != null) {
      JSONObject data = getData();
      if (data != null && data.has(key) && !data.isNull(key)) {
        try {
          object.parsFromJson(data.getJSONObject(key));
          result = object; 
        } catch (JSONException e) {
          Logger.error(e.getMessage());
        } 
      }
    }
    return result;
  }

  public <T extends ListItem> T getObject(String key, T object) {
    T result = null;
    if (object != null) {
      if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
        try {
          object.parsFromJson(jsonObject.getJSONObject(key));
          result = object;
        } catch (JSONException e) {
          Logger.error(e.getMessage());
        }
      }
    }
    return result;
  }

  /**
   * Returns a Boolean so that null can mean absent or unreadable, whereas getBoolean gives false
   * for both. A JSON null value makes data.getBoolean throw; that is caught here and yields null.
   */
  public Boolean getDataBoolean(String key) {
    Boolean result = null;
    JSONObject data = getData();
    try {
      if (data != null &&  data.has(key)) {
        result = data.getBoolean(key);
      }
    } catch (Exception e) {
      Logger.error(e.getMessage());
    }
    return result;
  }

  public boolean getBoolean(String key) {
    boolean result = false;
    try {
      if (jsonObject != null &&  jsonObject.has(key) && !jsonObject.isNull(key) ) {
        result = jsonObject.getBoolean(key);
      }
    } catch (Exception e) {
      Logger.error(e.getMessage());
    }
    return result;
  }

  /**
   * Counterpart to getData for replies whose data is a list. When data is an object, the
   * JSONException is logged and null is returned.
   */
  public JSONArray getDataArray() {
    JSONArray data = null;
    if (jsonObject != null &&  jsonObject.has("data") && !jsonObject.isNull("data")) {
      try {
        data = jsonObject.getJSONArray("data");
      } catch (JSONException e) {
        Logger.error(e.toString());
      }
    }
    return data;
  }

  /**
   * Looks up data itself rather than calling getData, with the same result: null unless data is an
   * object holding a non-null array under key.
   */
  public JSONArray getNestedDataArray(String key) {
    JSONArray dataArray = null;
    if (jsonObject != null &&  jsonObject.has("data") && !jsonObject.isNull("data")) {
      try {
        JSONObject data = jsonObject.getJSONObject("data");
        if (data != null && data.has(key) &&  !data.isNull(key)) {
           dataArray = data.getJSONArray(key);
        }
      } catch (JSONException e) {
        Logger.error(e.toString());
      }
    }
    return dataArray;
  }
  
  @Override
  public String toString() {
    // String.valueOf gives the text null when parsing failed, so printing a response does not
    // throw.
    return String.valueOf(jsonObject);
  }
}
