/*
 * Turns a Serializable object into Base64 text through Java object serialization, and turns that
 * text back into an object; the two methods are inverses. Failures are printed as stack traces and
 * reach the caller only as a null result.
 */
package com.belvenix.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

public class SerializationUtils {
  
  private static final Base64 base64 = new Base64();
  
  /**
   * 序列化一个对象为字符串.
   */
  public static String serializeObjectToString(Object object) {
    String result = null;
    // A null object skips encoding and returns null.
    if (null != object) {
      ByteArrayOutputStream bos = null;
      ObjectOutputStream oos = null;
      try {
        bos = new ByteArrayOutputStream();
        oos = new ObjectOutputStream(bos);
        oos.writeObject(object);
        
        byte[] bytes = bos.toByteArray();
        
        // Base64 output holds only ASCII characters, so it survives the conversion to String.
        result = new String(base64.encode(bytes));
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (bos != null) {
          try {
            bos.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (oos != null) {
          try {
            oos.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      
    }

    
    return result;
  }
  
  /**
   * 反序列化一个字符串为对象.
   */
  @SuppressWarnings("unchecked")
  public static <T> T deserializeObjectFromString(String serializedString, Class<T> clazz) {
    Object result = null;
    
    // Null or whitespace-only input returns null without decoding.
    if (!StringUtils.isNullOrEmpty(serializedString)) {
      ByteArrayInputStream bis = null;
      ObjectInputStream ois = null;
      try {
        bis = new ByteArrayInputStream(base64.decode(serializedString));
        ois = new ObjectInputStream(bis);
        // readObject needs the object's class on the classpath; otherwise ClassNotFoundException
        // is printed and null is returned.
        result = ois.readObject();
        
      } catch (IOException e) {
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } finally {
        if (bis != null) {
          try {
            bis.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (ois != null) {
          try {
            ois.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      
    }
    
    // The cast is unchecked and clazz is not consulted, so a type mismatch surfaces as
    // ClassCastException where the caller uses the value.
    return (T) result;
  }
}
