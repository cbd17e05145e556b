/*
 * Writes and reads nullable values over Java object streams by putting a one-byte marker before
 * each value that says whether a value follows. Strings, string-keyed property maps and
 * externalizable objects each have a write method and a matching read method. A reader must call
 * the matching read methods in the same order the writer used. Objects are rebuilt on read through
 * RUMObjectFactory from a type code the caller supplies, because the stream does not carry the
 * type.
 */
package com.melsaro.rum.engine.common.utils.externalization;

import com.melsaro.rum.engine.common.sharedobjects.RUMObjectFactory;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ExternalizerHelper {
  /**
   * Readers compare only against the null marker, so any other byte is taken to mean that a value
   * follows.
   */
  private final static int RUM_NULL_MARK = 100;
  private final static int RUM_NOT_NULL_MARK = 200;

  public static Map readExternalPropsMap(ObjectInput in) throws IOException, ClassNotFoundException {
    Map map = null;
    if (!isNullMark(in)) {
      map = new HashMap();
      // Stream layout after the marker: an int count, then for each entry a UTF key followed by
      // the value object.
      int propsQty = in.readInt();
      for (int i = 0; i < propsQty; i++) {
        String key = in.readUTF();
        map.put(key, in.readObject());
      }
    }
    return map;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public static void writeExternalPropsMap(Map propsMap, ObjectOutput out) throws IOException {
    if (propsMap == null) {
      writeNull(out);
    } else {
      writeNotNullIndication(out);
      Set keys = propsMap.keySet();
      out.writeInt(keys.size());
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
        // Every key must be a String because it is written with writeUTF; any other key type
        // throws ClassCastException here.
        String key = (String)iter.next();
        out.writeUTF(key);
        out.writeObject(propsMap.get(key));
      }
    }
  }

  public static void writeExternalRUMObject(Externalizable obj, ObjectOutput out)
      throws IOException {
    if (obj == null) {
      writeNull(out);
    } else {
      writeNotNullIndication(out);
      obj.writeExternal(out);
    }
  }

  public static Externalizable readExternalRUMObject(ObjectInput in, int type) throws IOException,
      ClassNotFoundException {
    Externalizable obj = null;

    if (!isNullMark(in)) {
      // The type code chooses which object the factory builds, and it must match what was written,
      // since only the object's own fields follow the marker.
      obj = RUMObjectFactory.createRUMObject(type);
      obj.readExternal(in);
    }
    return obj;
  }

  public static void writeExternalString(String str, ObjectOutput out) throws IOException {
    if (str == null) {
      writeNull(out);
    } else {
      writeNotNullIndication(out);
      out.writeUTF(str);
    }
  }

  public static String readExternalString(ObjectInput in) throws IOException {
    String str = null;
    if (!isNullMark(in)) {
      str = in.readUTF();
    }
    return str;
  }

  private static void writeNotNullIndication(ObjectOutput out) throws IOException {
    out.writeByte(RUM_NOT_NULL_MARK);
  }

  private static void writeNull(ObjectOutput out) throws IOException {
    out.writeByte(RUM_NULL_MARK);
  }

  private static boolean isNullMark(ObjectInput in) throws IOException {
    // Consumes exactly one byte; callers read the payload only when this returns false.
    return (in.readByte() == RUM_NULL_MARK) ? true : false;
  }
}
